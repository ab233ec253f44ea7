package com.zenderex.launcherv2.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Label of the cache clear button; shows "OK" once the cache has been cleared.
 */
@Composable
internal fun RowScope.SettingsClearButtonText(cacheClearSuccess: MutableState<Pair<Int, Long>?>) {
    // Any non-null pair counts as cleared, whatever its numbers. Setting it back to null shows
    // "Clear" again.
    Text(if (cacheClearSuccess.value == null) "Clear" else "OK")
}
