/*
 * Holds a message plus two further String fields, api_servisi and kalan_sure.
 */
package com.zenderex.launcherv2.data.models

data class KeyInfo(
    val message: String,
    val api_servisi: String,
    val kalan_sure: String
)
