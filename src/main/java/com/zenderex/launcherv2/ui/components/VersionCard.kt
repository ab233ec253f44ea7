/*
 * Draws one version as a card: its name, two chips for bit type and size, a progress bar only
 * while a download runs, and a full-width button. The card keeps no state of its own. The caller
 * passes the downloading flag, the percent and the button label, and it receives taps through
 * onDownloadClick. What a tap does during a download is therefore the caller's choice.
 */
package com.zenderex.launcherv2.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenderex.launcherv2.data.models.PUBGVersion

@Composable
fun VersionCard(
    version: PUBGVersion,
    cardColor: Color,
    primaryColor: Color,
    accentColor: Color,
    isDownloading: Boolean,
    downloadProgress: Int,
    buttonText: String,
    onDownloadClick: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        colors = CardDefaults.cardColors(containerColor = cardColor)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(version.version, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Row(
                modifier = Modifier.padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Both chips show the model's strings unchanged, for example "64-bit" in the
                // primary colour and "2 MB" in the accent colour.
                Chip(text = version.bitType, color = primaryColor)
                Chip(text = version.size, color = accentColor)
            }
            if (isDownloading) {
                // downloadProgress is a whole percent, so 45 draws as 0.45 of the bar. The lambda
                // form reads the value at draw time.
                LinearProgressIndicator(
                    progress = { downloadProgress / 100f },
                    modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                    color = accentColor
                )
            }
            // Stays enabled while downloading, so that a tap can say the download is running.
            Button(
                onClick = onDownloadClick,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = primaryColor, contentColor = Color.Black)
            ) {
                // The label comes from the caller, so the card cannot tell a download label from a
                // progress label.
                Text(buttonText, fontWeight = FontWeight.Bold)
            }
        }
    }
}
