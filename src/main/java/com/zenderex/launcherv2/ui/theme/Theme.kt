/*
 * Wraps content in MaterialTheme with its default colours, type and shapes.
 */
package com.zenderex.launcherv2.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun BwictyLauncherTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
