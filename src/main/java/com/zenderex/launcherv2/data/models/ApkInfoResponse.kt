/*
 * Result of getApkInfo: a success flag, an optional message and nullable per-region ApkInfo
 * entries.
 */
package com.zenderex.launcherv2.data.models

data class ApkInfoResponse(
    val success: Boolean,
    val message: String? = null,
    val global: ApkInfo? = null,
    val korea: ApkInfo? = null,
    val vietnam: ApkInfo? = null,
    val taiwan: ApkInfo? = null
)
