/*
 * Starts the app's only activity, which draws edge to edge and shows the Compose MainScreen
 * wrapped in BwictyLauncherTheme.
 */
package com.zenderex.launcherv2

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.zenderex.launcherv2.ui.screens.MainScreen
import com.zenderex.launcherv2.ui.theme.BwictyLauncherTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Runs before setContent so content is laid out behind the system bars, which leaves inset
        // handling to MainScreen.
        enableEdgeToEdge()
        
        setContent {
            BwictyLauncherTheme {
                MainScreen()
            }
        }
    }
}
