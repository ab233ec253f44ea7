/*
 * Draws the Install button of the APK install dialog. When clicked, it hands the file held in
 * currentApkFile to ApkInstallerUtils.installApk and then closes the dialog. On Android 11 or
 * later, it first logs the file path and whether the file exists.
 */
package com.zenderex.launcherv2.ui.screens

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.zenderex.launcherv2.utils.ApkInstallerUtils
import java.io.File

internal class InstallApkConfirmButton(
    private val context: Context,
    private val currentApkFile: MutableState<File?>,
    private val showInstallDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Keyed only on context, but it reads currentApkFile.value when clicked, so it always uses
        // the latest file.
        val onClick = remember(context) {
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Log.d(
                        "PUBGMLoaderScreen",
                        "Starting APK installation, file: ${currentApkFile.value?.absolutePath}"
                    )
                    Log.d(
                        "PUBGMLoaderScreen",
                        "File exists: ${currentApkFile.value?.exists()}"
                    )
                }
                // Expects currentApkFile to hold a file by the time the button is clicked.
                ApkInstallerUtils.installApk(context, currentApkFile.value!!)
                // The dialog closes only after installApk returns.
                showInstallDialog.value = false
            }
        }

        TextButton(
            onClick = onClick,
            content = { Text("Install") }
        )
    }
}
