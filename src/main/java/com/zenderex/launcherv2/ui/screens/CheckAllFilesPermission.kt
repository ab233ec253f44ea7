/*
 * Runs the install-permission check first, then asks for all-files access on Android 11 or later
 * when that access is missing.
 */
package com.zenderex.launcherv2.ui.screens

import android.os.Build
import android.os.Environment
import androidx.compose.runtime.MutableState

internal suspend fun checkAllFilesPermission(
    checkInstallPermission: () -> Unit,
    showAllFilesPermissionDialog: MutableState<Boolean>
) {
    checkInstallPermission()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
        // Only ever sets the flag to true; the dialog's own buttons must reset it.
        showAllFilesPermissionDialog.value = true
    }
}
