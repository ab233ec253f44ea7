/*
 * Receives callbacks from the APK installer and mirrors them into shared Compose state. Every
 * callback keys its updates by currentDownloadingId.value, so the caller must set that id before a
 * download starts and leave it unchanged until the download ends. On completion the listener
 * stores the file and version name and raises the install dialog. On error it drops the progress
 * entry and reports the message.
 */
package com.zenderex.launcherv2.ui.screens

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.zenderex.launcherv2.data.models.PUBGVersion
import com.zenderex.launcherv2.utils.ApkInstallerUtils
import com.zenderex.launcherv2.utils.ToastUtils
import java.io.File

/**
 * Download Listener
 */
internal class PubgApkInstallListener(
    private val downloadingStates: SnapshotStateMap<String, Boolean>,
    private val downloadProgressMap: SnapshotStateMap<String, Int>,
    private val currentDownloadingId: MutableState<String>,
    private val currentApkFile: MutableState<File?>,
    private val pubgVersions: MutableState<List<PUBGVersion>>,
    private val currentVersionName: MutableState<String>,
    private val showInstallDialog: MutableState<Boolean>,
    private val context: Context,
    private val downloadError: MutableState<String?>
) : ApkInstallerUtils.ApkInstallListener {

    override fun onDownloadComplete(apkFile: File) {
        // Marks the download finished and pins its progress at 100 before the install dialog reads
        // the stored file.
        downloadingStates[currentDownloadingId.value] = false
        downloadProgressMap[currentDownloadingId.value] = 100
        currentApkFile.value = apkFile
        // Looks up the version string by the current id, and falls back to an empty string if no
        // entry matches.
        currentVersionName.value = pubgVersions.value.find {
            it.id == currentDownloadingId.value
        }?.version ?: ""
        showInstallDialog.value = true
        Log.d("PUBGMLoaderScreen", "APK downloaded: ${apkFile.absolutePath}")
        Log.d("PUBGMLoaderScreen", "File exists: ${apkFile.exists()}")
        Log.d("PUBGMLoaderScreen", "File size: ${apkFile.length()} bytes")
    }

    override fun onError(message: String) {
        downloadingStates[currentDownloadingId.value] = false
        // Removes the progress entry rather than setting it to 0, so the failed entry has no
        // progress value at all.
        downloadProgressMap.remove(currentDownloadingId.value)
        downloadError.value = message
        ToastUtils.showErrorToast(context, "Download error: $message")
        Log.e("PUBGMLoaderScreen", "Download error: $message")
    }

    override fun onProgressUpdate(progress: Int) {
        // Overwrites the entry with each call, so only the latest percentage is kept.
        downloadProgressMap[currentDownloadingId.value] = progress
        Log.d("PUBGMLoaderScreen", "Download progress: $progress%")
    }
}
