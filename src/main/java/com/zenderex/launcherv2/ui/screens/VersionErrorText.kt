/*
 * Shows a download error message inside a column. The text is centered and medium weight, at 14sp
 * with 16dp padding, in a fixed reddish color.
 */
package com.zenderex.launcherv2.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class VersionErrorText(private val downloadError: String) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Text(
            text = downloadError,
            color = Color(0xFFF88C8C),
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(16.dp)
        )
    }
}
