/*
 * Draws the Confirm button of the logout dialog. When clicked, it hides the dialog through the
 * shared flag and then runs the caller's onLogout callback.
 */
package com.zenderex.launcherv2.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

internal class LogoutConfirmButton(
    private val onLogout: () -> Unit,
    private val showLogoutConfirmDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Keyed on onLogout, so a new callback from the caller replaces the remembered lambda.
        val onClick = remember(onLogout) {
            {
                // The dialog is hidden first, so it is already closing when onLogout runs.
                showLogoutConfirmDialog.value = false
                onLogout()
            }
        }

        Button(
            onClick = onClick,
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE53935)),
            content = { Text("Confirm") }
        )
    }
}
