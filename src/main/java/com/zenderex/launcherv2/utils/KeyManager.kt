/*
 * Saves, reads, checks and removes a single licence key string in private SharedPreferences.
 * Writes use apply, so they return before the change reaches disk.
 */
package com.zenderex.launcherv2.utils

import android.content.Context

/**
 * Keeps the one licence key in the app's SharedPreferences.
 */
object KeyManager {
    private const val PREFS_NAME = "launcher_prefs"
    private const val KEY_LICENSE = "license_key"

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun saveKey(context: Context, key: String) = prefs(context).edit().putString(KEY_LICENSE, key).apply()

    fun getKey(context: Context): String? = prefs(context).getString(KEY_LICENSE, null)

    fun hasKey(context: Context): Boolean = prefs(context).contains(KEY_LICENSE)

    fun deleteKey(context: Context) = prefs(context).edit().remove(KEY_LICENSE).apply()
}
