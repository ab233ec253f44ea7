/*
 * Main screen shown after a key is accepted: a bottom bar switches between the version list, the
 * key's profile and a settings page. All state lives in remembered holders created here. Those
 * holders are passed by reference to PubgApkInstallListener and DownloadsItemContent, so changes
 * made through them show on this screen. A download goes from a card's button through
 * getDownloadLink, then ApkInstallerUtils.downloadApk, whose listener callbacks feed the progress
 * map and finally the install dialog. On each new composition the two permission checks run first,
 * then the version list loads.
 */
package com.zenderex.launcherv2.ui.screens

import android.content.Context
import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.zenderex.launcherv2.data.models.KeyResponse
import com.zenderex.launcherv2.data.models.PUBGVersion
import com.zenderex.launcherv2.data.repository.AppRepository
import com.zenderex.launcherv2.utils.ApkInstallerUtils
import java.io.File
import kotlinx.coroutines.launch

/**
 * Dark palette shared by the navigation bar, the cards, the buttons and the spinner of this
 * screen.
 */
private val BackgroundColor = Color(0xFF121212)
private val CardColor = Color(0xFF1E1E1E)
private val PrimaryColor = Color(0xFFFFB300)
private val AccentColor = Color(0xFF4FC3F7)

@Composable
fun PUBGMLoaderScreen(keyData: KeyResponse, onLogout: () -> Unit) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val repository = remember { AppRepository() }
    // Kept only in composition, so a fresh composition opens on the downloads tab again.
    val selectedItem = remember { mutableStateOf(BottomNavItem.DOWNLOADS) }

    val pubgVersions = remember { mutableStateOf<List<PUBGVersion>>(emptyList()) }
    val isLoadingVersions = remember { mutableStateOf(true) }
    val versionLoadError = remember { mutableStateOf<String?>(null) }
    // Both maps are keyed by version id. A state map lets a change to one entry recompose whatever
    // reads it.
    val downloadingStates = remember { mutableStateMapOf<String, Boolean>() }
    val downloadProgressMap = remember { mutableStateMapOf<String, Int>() }
    // Empty until the first download tap. Each tap replaces it with that version's id.
    val currentDownloadingId = remember { mutableStateOf("") }
    val currentApkFile = remember { mutableStateOf<File?>(null) }
    val currentVersionName = remember { mutableStateOf("") }
    val downloadError = remember { mutableStateOf<String?>(null) }
    val showInstallDialog = remember { mutableStateOf(false) }
    val showPermissionDialog = remember { mutableStateOf(false) }
    val showAllFilesPermissionDialog = remember { mutableStateOf(false) }
    val showLogoutConfirmDialog = remember { mutableStateOf(false) }
    // File count and total bytes of the last clear, e.g. two 1024-byte files give (2, 2048). It
    // stays null until Clear is tapped and is read by SettingsClearButtonText.
    val cacheClearSuccess = remember { mutableStateOf<Pair<Int, Long>?>(null) }

    // Created once per composition, so the listener keeps these holders and the context from its
    // first pass.
    val installListener = remember {
        PubgApkInstallListener(
            downloadingStates, downloadProgressMap, currentDownloadingId, currentApkFile, pubgVersions,
            currentVersionName, showInstallDialog, context, downloadError
        )
    }
    // Rebuilt only when keyData changes. Its identity is also a key of the remembered item content
    // below, so a stable lambda keeps that content from being rebuilt.
    val onDownloadClick: (PUBGVersion) -> Unit = remember(keyData) {
        { version ->
            currentDownloadingId.value = version.id
            // The version is marked busy and its percent set to 0 before any network call, so its
            // card switches to the downloading look at once.
            downloadingStates[version.id] = true
            downloadProgressMap[version.id] = 0
            coroutineScope.launch {
                // A null key is sent as an empty string. On success the file goes to the app's
                // external files dir as "<type>.apk", e.g. global.apk. On failure onError receives
                // the exception's message, or an empty string when it has none.
                repository.getDownloadLink(version.type, keyData.anahtar ?: "").fold(
                    onSuccess = {
                        val apkFile = File(context.getExternalFilesDir(null), "${version.type}.apk")
                        ApkInstallerUtils.downloadApk(it.download_url!!, apkFile, installListener)
                    },
                    onFailure = { installListener.onError(it.message ?: "") }
                )
            }
        }
    }
    // Only from Android O (API 26) does installing need the per-app unknown-sources grant, so
    // older versions skip this dialog.
    val checkInstallPermission = {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.packageManager.canRequestPackageInstalls()) {
            showPermissionDialog.value = true
        }
    }

    // Runs once per composition. checkAllFilesPermission receives the install check, and the
    // version load starts only after that call returns.
    LaunchedEffect(Unit) {
        checkAllFilesPermission(checkInstallPermission, showAllFilesPermissionDialog)
        loadPubgVersions(repository, pubgVersions, isLoadingVersions, versionLoadError)
    }

    Scaffold(
        containerColor = BackgroundColor,
        bottomBar = {
            NavigationBar(containerColor = CardColor) {
                // entries keeps the declaration order, which is the order of the bar.
                BottomNavItem.entries.forEach { item ->
                    NavigationBarItem(
                        selected = selectedItem.value == item,
                        onClick = { selectedItem.value = item },
                        icon = { Icon(item.icon, contentDescription = null) },
                        label = { Text(item.title) }
                    )
                }
            }
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            when (selectedItem.value) {
                // The spinner fills the tab until loadPubgVersions clears isLoadingVersions.
                // Errors and the list appear only after that.
                BottomNavItem.DOWNLOADS -> if (isLoadingVersions.value) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = PrimaryColor)
                    }
                } else {
                    // VersionErrorText returns a content lambda that is invoked with this Column
                    // scope. Both errors can show at once, the list-load error first.
                    versionLoadError.value?.let { VersionErrorText(it)(this) }
                    downloadError.value?.let { VersionErrorText(it)(this) }
                    val versions = pubgVersions.value
                    // Rebuilt only when the list or the click handler changes. The maps are passed
                    // as live holders, so progress updates need no rebuild.
                    val itemContent = remember(versions, onDownloadClick) {
                        DownloadsItemContent(
                            versions, downloadingStates, downloadProgressMap, CardColor, PrimaryColor,
                            AccentColor, onDownloadClick, context
                        )
                    }
                    // DownloadsItemKey is given each version's id as the key source, and the
                    // content-type wrapper gets DownloadsNullContentType.
                    LazyColumn {
                        items(
                            versions.size,
                            DownloadsItemKey({ it.id }, versions),
                            DownloadsItemContentType(DownloadsNullContentType, versions)
                        ) { index -> itemContent(this, index) }
                    }
                }
                // Missing fields show as "-". Devices reads, for example, "1 / 2" when data is
                // present and "-" when data is null.
                BottomNavItem.PROFILE -> {
                    listOf(
                        "Key" to keyData.anahtar,
                        "Status" to keyData.data?.status,
                        "Expires" to keyData.data?.expired_date,
                        "Devices" to keyData.data?.let { "${it.devices} / ${it.max_devices}" },
                        "Remaining" to keyData.info?.kalan_sure
                    ).forEach { (label, value) ->
                        Text("$label: ${value ?: "-"}", color = Color.White, modifier = Modifier.padding(vertical = 4.dp))
                    }
                    // This button only raises the confirmation dialog; onLogout runs from that
                    // dialog's confirm button.
                    Button(
                        onClick = { showLogoutConfirmDialog.value = true },
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE53935)),
                        modifier = Modifier.padding(top = 16.dp)
                    ) { Text("Logout") }
                }
                BottomNavItem.SETTINGS -> Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text("Delete downloaded APKs", color = Color.White, modifier = Modifier.weight(1f))
                    // The .apk files are counted and sized before deletion, so the result reports
                    // what was there. A null external dir gives (0, 0).
                    Button(onClick = {
                        val apkFiles = context.getExternalFilesDir(null)?.listFiles { file -> file.extension == "apk" }.orEmpty()
                        cacheClearSuccess.value = apkFiles.size to apkFiles.sumOf { it.length() }
                        apkFiles.forEach { it.delete() }
                    }) { SettingsClearButtonText(cacheClearSuccess) }
                }
            }
        }
    }

    // Dialogs sit outside the Scaffold, so each one shows whichever tab is open.
    InstallDialog(context, currentVersionName, currentApkFile, showInstallDialog)
    if (showLogoutConfirmDialog.value) {
        AlertDialog(
            onDismissRequest = { showLogoutConfirmDialog.value = false },
            title = { Text("Log out?") },
            text = { Text("The saved key will be deleted.") },
            confirmButton = { LogoutConfirmButton(onLogout, showLogoutConfirmDialog)() },
            dismissButton = { CancelLogoutButton(showLogoutConfirmDialog)() }
        )
    }
    // Raised by checkInstallPermission. Both buttons receive the flag, and dismissing outside the
    // dialog only clears it.
    if (showPermissionDialog.value) {
        AlertDialog(
            onDismissRequest = { showPermissionDialog.value = false },
            title = { Text("Install permission") },
            text = { Text("Allow this app to install APKs from unknown sources.") },
            confirmButton = { InstallSourceButton(context, showPermissionDialog) },
            dismissButton = { InstallSourceErrorButton(context, showPermissionDialog) }
        )
    }
    if (showAllFilesPermissionDialog.value) {
        AlertDialog(
            onDismissRequest = { showAllFilesPermissionDialog.value = false },
            title = { Text("All files access") },
            text = { Text("Allow this app to manage all files.") },
            confirmButton = { AllFilesAccessButton(context, showAllFilesPermissionDialog) },
            dismissButton = { AllFilesErrorButton(context, showAllFilesPermissionDialog) }
        )
    }
}

/**
 * Shown when a download completes: names the version and offers its installation.
 */
@Composable
internal fun InstallDialog(
    context: Context,
    currentVersionName: MutableState<String>,
    currentApkFile: MutableState<File?>,
    showInstallDialog: MutableState<Boolean>
) {
    // The name and the file come from holders that the install listener fills. "Later" only hides
    // the dialog and leaves the file on disk.
    if (showInstallDialog.value) {
        AlertDialog(
            onDismissRequest = { showInstallDialog.value = false },
            title = { Text("Download complete") },
            text = { Text("Install ${currentVersionName.value}?") },
            confirmButton = { InstallApkConfirmButton(context, currentApkFile, showInstallDialog)() },
            dismissButton = {
                TextButton(onClick = { showInstallDialog.value = false }) { Text("Later") }
            }
        )
    }
}
