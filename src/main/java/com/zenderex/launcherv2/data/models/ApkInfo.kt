/*
 * Holds one region's build entry: a bit value and a size.
 */
package com.zenderex.launcherv2.data.models

data class ApkInfo(
    val bit: Int,
    val size: Int
)
