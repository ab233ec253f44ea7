package com.zenderex.launcherv2.ui.screens

/**
 * Content type function that always returns null, whatever item it receives.
 */
internal object DownloadsNullContentType : Function1<Any?, Any?> {
    /**
     * A null content type puts every row into one shared pool for item reuse.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
