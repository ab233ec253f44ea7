/*
 * Renders the "Settings" button of the install-permission dialog, which opens the system screen
 * for allowing this app to install APKs and then closes the dialog through the shared flag.
 */
package com.zenderex.launcherv2.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun InstallSourceButton(context: Context, showPermissionDialog: MutableState<Boolean>) {
    TextButton(onClick = {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                data = Uri.parse("package:${context.packageName}")
            }
            context.startActivity(intent)
        } else {
            context.startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS))
        }
        showPermissionDialog.value = false
    }) { Text("Settings") }
}
