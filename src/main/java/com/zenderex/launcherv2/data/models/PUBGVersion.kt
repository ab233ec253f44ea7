/*
 * Describes one version entry; all five fields, including size, are text.
 */
package com.zenderex.launcherv2.data.models

data class PUBGVersion(
    val id: String,
    val version: String,
    val bitType: String,
    val size: String,
    val type: String
)
