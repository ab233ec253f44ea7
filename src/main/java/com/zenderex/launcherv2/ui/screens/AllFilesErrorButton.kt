/*
 * Renders the "OK" button that turns down the all-files permission dialog.
 */
package com.zenderex.launcherv2.ui.screens

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.zenderex.launcherv2.utils.ToastUtils

@Composable
internal fun AllFilesErrorButton(context: Context, showAllFilesPermissionDialog: MutableState<Boolean>) {
    // Shows an error toast explaining why the permission matters, then clears the shared flag to
    // close the dialog.
    TextButton(onClick = {
        ToastUtils.showErrorToast(context, "Permission is required for file management")
        showAllFilesPermissionDialog.value = false
    }) { Text("OK") }
}
