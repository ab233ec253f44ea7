/*
 * Robolectric UI tests for the loader screen, run against a BackendStandIn that serves two APK
 * files from a temporary directory. openLoader puts PUBGMLoaderScreen into MainActivity with a
 * fixed accepted reply, so the key screen is skipped. The tests wait for text, click, then check
 * toasts, started intents and files on disk. UnreachableBackendTest points the backend address at
 * a closed port to check the fallback list and its error.
 */
package com.zenderex.launcherv2

import android.app.AppOpsManager
import android.content.Intent
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenderex.launcherv2.data.models.KeyData
import com.zenderex.launcherv2.data.models.KeyInfo
import com.zenderex.launcherv2.data.models.KeyResponse
import com.zenderex.launcherv2.data.models.PUBGVersion
import com.zenderex.launcherv2.stubs.BackendStandIn
import com.zenderex.launcherv2.ui.screens.DownloadsItemContent
import com.zenderex.launcherv2.ui.screens.InstallDialog
import com.zenderex.launcherv2.ui.screens.PUBGMLoaderScreen
import com.zenderex.launcherv2.ui.screens.PubgApkInstallListener
import com.zenderex.launcherv2.utils.ApkInstallerUtils
import java.io.File
import java.io.RandomAccessFile
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

// The stand-in refuses every key, so these tries begin behind the licence check, with this reply.
val verifiedKey = KeyResponse(
    success = true,
    info = KeyInfo("Key is valid", "active", "29 days"),
    anahtar = "TEST-KEY",
    data = KeyData("1", "game", "TEST-KEY", "30", "2027-01-11", "2", "1", "active", "admin", "2026-12-12", "2026-12-12")
)

/**
 * Each test gets a fresh MainActivity from the rule but shares the class-wide BackendStandIn.
 */
@RunWith(AndroidJUnit4::class)
class LoaderScreenTest {
    companion object {
        // One stand-in for the class, holding a global and a korea APK.
        val standIn = BackendStandIn(Files.createTempDirectory("apks").toFile()).apply {
            // 2L shl 20 is 2 MiB and 3L shl 20 is 3 MiB. The cards read these files as "64-bit, 2
            // MB" and "32-bit, 3 MB". setLength sets the size without writing any content.
            RandomAccessFile(File(apkDir, "global-64.apk"), "rw").use { it.setLength(2L shl 20) }
            RandomAccessFile(File(apkDir, "korea-32.apk"), "rw").use { it.setLength(3L shl 20) }
        }
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    // Robolectric's application, whose shadow records the activities that get started.
    private val application get() = rule.activity.application

    @Before
    fun grantPermissions() {
        // Robolectric has no external storage, which Environment.isExternalStorageManager() reads.
        ShadowEnvironment.addExternalDir("external")
        // Granted by default so the install-source dialog does not cover the screen.
        // installSourceDialogOpensSettingsOrOnlyWarns revokes it.
        shadowOf(rule.activity.packageManager).setCanRequestPackageInstalls(true)
    }

    // A new composition each time, as when the screen is opened again.
    private fun openLoader(onLogout: () -> Unit = {}) {
        // A new object as key makes Compose drop the previous screen's remembered state. Each call
        // therefore reruns the LaunchedEffect with its permission checks and its list load.
        val opening = Any()
        rule.activity.setContent { key(opening) { PUBGMLoaderScreen(verifiedKey, onLogout) } }
    }

    // Polls for up to 10 seconds, because the version list and the download replies arrive
    // asynchronously.
    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun versionCardsComeFromTheStandInsApks() {
        openLoader()
        // Taiwan appears in the fallback list (see UnreachableBackendTest), so its absence shows
        // that the cards came from the served files.
        waitForText("Monster Engine 3.7 - Global")
        listOf("Monster Engine 3.7 - Korea", "64-bit", "2 MB", "32-bit", "3 MB").forEach {
            rule.onNodeWithText(it).assertExists()
        }
        rule.onNodeWithText("Monster Engine 3.7 - Taiwan").assertDoesNotExist()
    }

    @Test
    fun bottomNavigationSwitchesTheContent() {
        openLoader()
        waitForText("Monster Engine 3.7 - Global")
        // Each tab replaces the others' content, which is checked with one text from each tab.
        rule.onNodeWithText("Profile").performClick()
        rule.onNodeWithText("Key: TEST-KEY").assertExists()
        rule.onNodeWithText("Monster Engine 3.7 - Global").assertDoesNotExist()
        rule.onNodeWithText("Settings").performClick()
        rule.onNodeWithText("Clear").assertExists()
        rule.onNodeWithText("Key: TEST-KEY").assertDoesNotExist()
        rule.onNodeWithText("Downloads").performClick()
        rule.onNodeWithText("Monster Engine 3.7 - Global").assertExists()
    }

    @Test
    fun refusedDownloadLinkShowsTheErrorAndEndsTheDownload() {
        openLoader()
        waitForText("Monster Engine 3.7 - Global")
        // [0] is the first card. BackendStandIn refuses the link request, so the listener's
        // onError path runs.
        rule.onAllNodesWithText("DOWNLOAD")[0].performClick()
        val refusal = "İndirme başlatılamadı. Lütfen daha sonra tekrar deneyin."
        // The toast adds "Download error: " in front of the repository message, while the screen
        // shows the bare message through downloadError.
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "Download error: $refusal" }
        rule.onNodeWithText(refusal).assertExists()
        // Both buttons read "DOWNLOAD" again, which shows that the refused card left its
        // downloading state.
        rule.onAllNodesWithText("DOWNLOAD").assertCountEquals(2)
    }

    @Test
    fun downloadShowsProgressThenInstallHandsTheFileToTheInstaller() {
        val context = rule.activity
        // Drives the download path directly, without the whole screen, so a real served file is
        // downloaded.
        val version = PUBGVersion("global", "Monster Engine 3.7 - Global", "64-bit", "2 MB", "global")
        // What PUBGMLoaderScreen holds for a version once the backend has given its link.
        val downloadingStates = mutableStateMapOf("global" to true)
        val downloadProgressMap = mutableStateMapOf("global" to 0)
        val currentApkFile = mutableStateOf<File?>(null)
        val currentVersionName = mutableStateOf("")
        val showInstallDialog = mutableStateOf(false)
        // Same holders as the screen passes, with the current id fixed to global and no earlier
        // error.
        val listener = PubgApkInstallListener(
            downloadingStates, downloadProgressMap, mutableStateOf("global"), currentApkFile,
            mutableStateOf(listOf(version)), currentVersionName, showInstallDialog, context, mutableStateOf(null)
        )
        // Counts calls to the click handler. A tap during the download must leave it at 0.
        var downloadClicks = 0
        val apkFile = File(context.getExternalFilesDir(null), "global.apk")
        context.setContent {
            val itemContent = DownloadsItemContent(
                listOf(version), downloadingStates, downloadProgressMap, Color.DarkGray, Color.Yellow, Color.Cyan,
                { downloadClicks++ }, context
            )
            // items(1) without a key is enough for a single row.
            LazyColumn { items(1) { itemContent(this, it) } }
            InstallDialog(context, currentVersionName, currentApkFile, showInstallDialog)
            // Started inside composition, so the listener's callbacks arrive on the main thread
            // where the holders are read.
            LaunchedEffect(Unit) { ApkInstallerUtils.downloadApk("${standIn.url}files/global-64.apk", apkFile, listener) }
        }

        // Waits for a middle percent such as "DOWNLOADING... 37%" on the button, so the click
        // below lands during the download. 0 or 100 would mean before the download or after it.
        rule.waitUntil(10_000) {
            val progress = downloadProgressMap["global"] ?: 0
            progress in 1..99 && rule.onAllNodesWithText("DOWNLOADING... $progress%").fetchSemanticsNodes().isNotEmpty()
        }
        // The tap must show the "please wait" toast and leave the handler uncalled.
        rule.onNodeWithText("DOWNLOADING...", substring = true).performClick()
        assertEquals("This version is currently downloading, please wait...", ShadowToast.getTextOfLatestToast())
        assertEquals(0, downloadClicks)

        waitForText("Install Monster Engine 3.7 - Global?")
        // The size equals the served 2 MiB, so the whole body was written.
        assertEquals(2L shl 20, apkFile.length())
        rule.onNodeWithText("Install").performClick()
        val intent = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The "apks" segment is the name that the FileProvider path config gives the external
        // files directory.
        assertEquals("content://com.zenderex.launcherv2.fileprovider/apks/global.apk", intent.data.toString())
        // Only the read-grant bit is masked in, because NEW_TASK is set too.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    // The dialog shows at opening; its settings button opens the page, and its OK only warns.
    private fun assertPermissionDialog(title: String, settingsButton: String, warning: String): Intent {
        // First opening: the dialog's settings button is clicked and the intent it starts is
        // captured.
        openLoader()
        rule.onNode(hasText(settingsButton) and hasAnyAncestor(isDialog())).performClick()
        val intent = shadowOf(application).nextStartedActivity
        // A second opening is needed because the first click closed the dialog. OK must warn by
        // toast, close the dialog and start nothing.
        openLoader()
        rule.onNode(hasText("OK") and hasAnyAncestor(isDialog())).performClick()
        assertEquals(warning, ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText(title).assertDoesNotExist()
        assertNull(shadowOf(application).nextStartedActivity)
        return intent
    }

    @Test
    fun installSourceDialogOpensSettingsOrOnlyWarns() {
        // Revoked before opening, because the check runs in the screen's LaunchedEffect.
        shadowOf(rule.activity.packageManager).setCanRequestPackageInstalls(false)
        val intent = assertPermissionDialog("Install permission", "Settings", "Permission is required to install APKs")
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, intent.action)
        // The settings page is addressed to this package through a "package:" URI.
        assertEquals("package:com.zenderex.launcherv2", intent.dataString)
    }

    @Test
    fun allFilesDialogOpensSettingsOrOnlyWarns() {
        // Denies the manage-external-storage app op so the all-files check fails and its dialog
        // appears.
        shadowOf(application.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, application.applicationInfo.uid, application.packageName,
            AppOpsManager.MODE_ERRORED
        )
        val intent = assertPermissionDialog("All files access", "Allow", "Permission is required for file management")
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, intent.action)
        assertEquals("package:com.zenderex.launcherv2", intent.dataString)
    }

    @Test
    fun profileShowsTheKeyAndLogoutAsksFirst() {
        var logouts = 0
        openLoader { logouts++ }
        rule.onNodeWithText("Profile").performClick()
        // Values come from verifiedKey. devices "1" and max_devices "2" make "1 / 2".
        listOf("Status: active", "Expires: 2027-01-11", "Devices: 1 / 2", "Remaining: 29 days").forEach {
            rule.onNodeWithText(it).assertExists()
        }
        // Cancel must close the dialog without calling onLogout, and Confirm must then call it
        // exactly once.
        rule.onNodeWithText("Logout").performClick()
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithText("Log out?").assertDoesNotExist()
        assertEquals(0, logouts)
        rule.onNodeWithText("Logout").performClick()
        rule.onNodeWithText("Confirm").performClick()
        assertEquals(1, logouts)
    }

    @Test
    fun clearDeletesTheDownloadedApks() {
        // Two 1 KB files are written before opening. After Clear they must be gone and the button
        // must read OK.
        val apkFiles = listOf("global.apk", "korea.apk").map { File(rule.activity.getExternalFilesDir(null), it) }
        apkFiles.forEach { it.writeBytes(ByteArray(1024)) }
        openLoader()
        rule.onNodeWithText("Settings").performClick()
        rule.onNodeWithText("Clear").performClick()
        rule.onNodeWithText("OK").assertExists()
        apkFiles.forEach { assertFalse(it.exists()) }
    }
}

@RunWith(AndroidJUnit4::class)
class UnreachableBackendTest {
    /**
     * Set in init, before the rule starts the activity, because the backend address is read only
     * once.
     */
    init {
        // Nothing listens on port 1 of this machine.
        System.setProperty("launcher.backendUrl", "http://127.0.0.1:1/")
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun fallbackVersionsAndTheErrorShow() {
        // Needed here too, because the screen's all-files check reads external storage.
        ShadowEnvironment.addExternalDir("external")
        rule.activity.setContent { PUBGMLoaderScreen(verifiedKey) {} }
        rule.waitUntil(10_000) {
            rule.onAllNodesWithText("Monster Engine 3.7 - Global").fetchSemanticsNodes().isNotEmpty()
        }
        rule.onNodeWithText("Monster Engine 3.7 - Korea").assertExists()
        // Taiwan is the third fallback row and can lie off screen, so the list is scrolled to
        // index 2 first.
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(2)
        rule.onNodeWithText("Monster Engine 3.7 - Taiwan").assertExists()
        // The list-load error shows above the fallback rows.
        rule.onNodeWithText("APK bilgileri alınamadı. Lütfen internet bağlantınızı kontrol edin.").assertExists()
    }
}
