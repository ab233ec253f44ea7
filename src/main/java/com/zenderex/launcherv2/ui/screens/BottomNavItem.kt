/*
 * Lists the bottom navigation destinations, each pairing a display title with a Material icon, in
 * declaration order: Downloads, Profile, Settings.
 */
package com.zenderex.launcherv2.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Titles are fixed English strings held on each constant rather than loaded from resources.
 */
enum class BottomNavItem(val title: String, val icon: ImageVector) {
    DOWNLOADS("Downloads", Icons.Default.List),
    PROFILE("Profile", Icons.Default.Person),
    SETTINGS("Settings", Icons.Default.Settings)
}
