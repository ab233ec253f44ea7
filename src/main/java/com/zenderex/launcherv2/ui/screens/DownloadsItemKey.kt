package com.zenderex.launcherv2.ui.screens

/**
 * Turns a per-item key lambda into an index-based key.
 */
internal class DownloadsItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
