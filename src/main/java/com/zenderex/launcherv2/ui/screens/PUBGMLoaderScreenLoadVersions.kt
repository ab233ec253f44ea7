/*
 * Fills the shared version-list state from the repository's APK info and clears the loading flag
 * when the request ends. On success it builds one entry per region present in the response. On
 * failure it records the error message and falls back to a fixed list. Nothing here sets the
 * loading flag to true, so the caller has to do that before calling.
 */
package com.zenderex.launcherv2.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.zenderex.launcherv2.data.models.PUBGVersion
import com.zenderex.launcherv2.data.repository.AppRepository

/**
 * Helper function to load PUBG versions from API
 */
internal suspend fun loadPubgVersions(
    repository: AppRepository,
    pubgVersions: MutableState<List<PUBGVersion>>,
    isLoadingVersions: MutableState<Boolean>,
    versionLoadError: MutableState<String?>
) {
    // Both branches clear the loading flag. Only the failure branch writes versionLoadError, so a
    // message left over from an earlier failure stays after a later success.
    repository.getApkInfo().fold(
        onSuccess = { apkInfo ->
            val versions = mutableListOf<PUBGVersion>()

            apkInfo.global?.let {
                // Regions are added in the fixed order global, korea, vietnam, taiwan, and a null
                // region is skipped, so an empty response gives an empty list. For example, bit 64
                // and size 103 become "64-bit" and "103 MB".
                versions.add(PUBGVersion(
                    "global",
                    "Monster Engine 3.7 - Global",
                    "${it.bit}-bit",
                    "${it.size} MB",
                    "global"
                ))
            }
            apkInfo.korea?.let {
                versions.add(PUBGVersion(
                    "korea",
                    "Monster Engine 3.7 - Korea",
                    "${it.bit}-bit",
                    "${it.size} MB",
                    "korea"
                ))
            }
            apkInfo.vietnam?.let {
                versions.add(PUBGVersion(
                    "vietnam",
                    "Monster Engine 3.7 - Vietnam",
                    "${it.bit}-bit",
                    "${it.size} MB",
                    "vietnam"
                ))
            }
            apkInfo.taiwan?.let {
                versions.add(PUBGVersion(
                    "taiwan",
                    "Monster Engine 3.7 - Taiwan",
                    "${it.bit}-bit",
                    "${it.size} MB",
                    "taiwan"
                ))
            }

            pubgVersions.value = versions
            isLoadingVersions.value = false
        },
        onFailure = { error ->
            isLoadingVersions.value = false
            versionLoadError.value = error.message
            Log.e("PUBGMLoaderScreen", "Failed to load version info: ${error.message}")

            // Fall back to a default version list when the request fails
            pubgVersions.value = listOf(
                PUBGVersion("global", "Monster Engine 3.7 - Global", "64-bit", "103 MB", "global"),
                PUBGVersion("korea", "Monster Engine 3.7 - Korea", "64-bit", "103 MB", "korea"),
                PUBGVersion("taiwan", "Monster Engine 3.7 - Taiwan", "64-bit", "103 MB", "taiwan")
            )
        }
    )
}
