/*
 * Renders the "OK" button that turns down the install-permission dialog.
 */
package com.zenderex.launcherv2.ui.screens

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.zenderex.launcherv2.utils.ToastUtils

@Composable
internal fun InstallSourceErrorButton(context: Context, showPermissionDialog: MutableState<Boolean>) {
    // Shows an error toast saying why the permission is needed, then clears the shared flag to
    // close the dialog.
    TextButton(onClick = {
        ToastUtils.showErrorToast(context, "Permission is required to install APKs")
        showPermissionDialog.value = false
    }) { Text("OK") }
}
