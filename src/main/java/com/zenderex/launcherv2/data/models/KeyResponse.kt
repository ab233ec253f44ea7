/*
 * Result of a key check; every field except success is optional.
 */
package com.zenderex.launcherv2.data.models

data class KeyResponse(
    val success: Boolean,
    val info: KeyInfo? = null,
    val anahtar: String? = null,
    val data: KeyData? = null
)
