package com.zenderex.launcherv2.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.zenderex.launcherv2.data.models.PUBGVersion
import com.zenderex.launcherv2.ui.components.VersionCard

/**
 * Renders one row of a lazy downloads list. It looks up the row's version by index and reads its
 * download state and percentage by id. It then builds the button label and a remembered
 * DownloadClickAction, and passes everything to VersionCard.
 */
internal class DownloadsItemContent(
    private val items: List<PUBGVersion>,
    private val downloadingStates: Map<String, Boolean>,
    private val downloadProgressMap: Map<String, Int>,
    private val cardColor: Color,
    private val primaryColor: Color,
    private val accentColor: Color,
    private val onDownloadClick: (PUBGVersion) -> Unit,
    private val context: Context
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val version = items[index]
        // An id missing from either map counts as not downloading with 0 percent progress.
        val isDownloading = downloadingStates[version.id] ?: false
        val progress = downloadProgressMap[version.id] ?: 0
        // For example, progress 42 while downloading gives "DOWNLOADING... 42%".
        val buttonText = if (isDownloading) {
            "DOWNLOADING... $progress%"
        } else {
            "DOWNLOAD"
        }
        // Keyed on isDownloading, so the action is rebuilt when a download starts or ends. Without
        // this, it would keep the old captured state.
        val onClick = remember(isDownloading, onDownloadClick, version, context) {
            DownloadClickAction(isDownloading, onDownloadClick, version, context)
        }

        VersionCard(
            version = version,
            cardColor = cardColor,
            primaryColor = primaryColor,
            accentColor = accentColor,
            isDownloading = isDownloading,
            downloadProgress = progress,
            buttonText = buttonText,
            onDownloadClick = onClick
        )
    }
}
