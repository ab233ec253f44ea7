package com.zenderex.launcherv2.ui.screens

/**
 * Key function that always returns null, whatever item it receives.
 */
internal object DownloadsNullKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
