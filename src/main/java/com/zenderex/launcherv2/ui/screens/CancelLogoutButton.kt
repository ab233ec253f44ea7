/*
 * Draws the Cancel button of the logout confirmation dialog. It closes the dialog by setting the
 * shared flag to false and never logs out. Its remembered click lambda reads the flag's state
 * object when clicked.
 */
package com.zenderex.launcherv2.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

internal class CancelLogoutButton(
    private val showLogoutConfirmDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        val onClick = remember {
            {
                // Setting the flag to false is enough to hide the dialog, because it is the same
                // state object the caller watches.
                showLogoutConfirmDialog.value = false
            }
        }

        Button(
            onClick = onClick,
            colors = ButtonDefaults.buttonColors(containerColor = Color.Gray),
            content = { Text("Cancel") }
        )
    }
}
