/*
 * Turns a per-item content-type lambda into an index-based one for lazy lists.
 */
package com.zenderex.launcherv2.ui.screens

internal class DownloadsItemContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
