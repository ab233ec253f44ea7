/*
 * Robolectric tests of MainActivity's start: the key screen, a blank key, a refused key, and a
 * refused saved key. The companion starts BackendStandIn once, and its requestCount lets a test
 * show that no request was sent. Native graphics mode lets captureToImage render real pixels for
 * the PNG.
 */
package com.zenderex.launcherv2

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenderex.launcherv2.stubs.BackendStandIn
import com.zenderex.launcherv2.utils.KeyManager
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The start, and the licence key screen. startsOnKeyScreen is also the README's start: it leaves a
 * screenshot of the first screen in target/first-screen.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    companion object {
        // One stand-in for the class, started before the activity: RetrofitClient reads its address once.
        val standIn = BackendStandIn(Files.createTempDirectory("apks").toFile())
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun startsOnKeyScreen() {
        rule.onNodeWithText("Enter your licence key").assertExists()
        // The relative path resolves against the test's working directory, and the target
        // directory must already exist for the stream to open.
        File("target/first-screen.png").outputStream().use {
            rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    @Test
    fun blankKeyIsRefusedWithoutARequest() {
        // Equal counts before and after the click show that no request reached BackendStandIn.
        val requests = standIn.requestCount
        rule.onNodeWithText("Verify").performClick()
        rule.onNodeWithText("Please enter a licence key").assertExists()
        assertEquals(requests, standIn.requestCount)
    }

    @Test
    fun refusedKeyShowsTheRepositoryMessage() {
        rule.onNode(hasSetTextAction()).performTextInput("ABCD-1234")
        rule.onNodeWithText("Verify").performClick()
        // The message is the repository's refusal text, shown unchanged. The refused key must not
        // have been saved.
        waitForText("Geçersiz lisans anahtarı.")
        assertFalse(KeyManager.hasKey(rule.activity))
    }

    @Test
    fun savedKeyRefusedAtStartIsDeleted() {
        // Saving and then recreating makes MainActivity find a key at start. The refusal must
        // delete it, show the toast and return to the key screen.
        KeyManager.saveKey(rule.activity, "OLD-KEY")
        rule.activityRule.scenario.recreate()
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "Saved key is no longer valid" }
        assertFalse(KeyManager.hasKey(rule.activity))
        rule.onNodeWithText("Enter your licence key").assertExists()
    }
}
