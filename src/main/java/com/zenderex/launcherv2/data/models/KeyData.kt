/*
 * One key record; every field, counts and dates included, is a String that callers must parse
 * before comparing.
 */
package com.zenderex.launcherv2.data.models

data class KeyData(
    val id_keys: String,
    val game: String,
    val user_key: String,
    val duration: String,
    val expired_date: String,
    val max_devices: String,
    val devices: String,
    val status: String,
    val registrator: String,
    val created_at: String,
    val updated_at: String
)
