/*
 * Result of getDownloadLink: a success flag, a message and an optional download URL.
 */
package com.zenderex.launcherv2.data.models

data class DownloadResponse(
    val success: Boolean,
    val message: String,
    val download_url: String? = null
)
