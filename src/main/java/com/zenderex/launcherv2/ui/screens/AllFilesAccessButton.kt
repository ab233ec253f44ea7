/*
 * Renders the "Allow" button of the all-files permission dialog, which opens the system screen for
 * granting this app all-files access and then closes the dialog through the shared flag.
 */
package com.zenderex.launcherv2.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun AllFilesAccessButton(context: Context, showAllFilesPermissionDialog: MutableState<Boolean>) {
    TextButton(onClick = {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // The package URI points the settings screen at this app's own entry.
                intent.data = Uri.parse("package:${context.packageName}")
                context.startActivity(intent)
            } catch (e: Exception) {
                Log.e("PUBGMLoaderScreen", "Failed to open settings: ${e.message}")
                // Falls back to the general all-files access list, which takes no package URI; an
                // exception here is not caught.
                context.startActivity(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
            }
        }
        showAllFilesPermissionDialog.value = false
    }) { Text("Allow") }
}
