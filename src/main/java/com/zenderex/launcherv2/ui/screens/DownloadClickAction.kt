/*
 * Click handler for a version's download button. It starts the download unless that version is
 * already downloading, in which case it shows a toast instead.
 */
package com.zenderex.launcherv2.ui.screens

import android.content.Context
import com.zenderex.launcherv2.data.models.PUBGVersion
import com.zenderex.launcherv2.utils.ToastUtils

/**
 * isDownloading is fixed when the object is built, so the caller must rebuild it when the download
 * state changes.
 */
internal class DownloadClickAction(
    private val isDownloading: Boolean,
    private val onDownloadClick: (PUBGVersion) -> Unit,
    private val version: PUBGVersion,
    private val context: Context
) : Function0<Unit> {
    override fun invoke() {
        if (!isDownloading) {
            onDownloadClick(version)
            return
        }
        ToastUtils.showInfoToast(
            context,
            "This version is currently downloading, please wait..."
        )
    }
}
