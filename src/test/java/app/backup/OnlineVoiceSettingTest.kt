/*
 * Checks how the online-voice switch and the region chips on the settings tab decide which source
 * the player uses. Preferences are first seeded with the "ai" play source and a saved voice. The
 * test then flips ttsVisibleSwitch and picks the cn and intl region chips in turn. After each step
 * it reads back AppSettings, RegionDetector.state and PlayerController.currentPlaySource.
 */
package app.backup

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import app.bible.AppSettings
import app.bible.RegionDetector
import app.player.PlayerController
import com.telrivia.bible.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnlineVoiceSettingTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Scrolls the tagged node into view before clicking it. onNode(hasScrollAction()) needs
     * exactly one scrollable node on screen, or it fails. waitForIdle lets the click's setting
     * writes finish before the asserts read them.
     */
    private fun tap(tag: String) {
        compose.onNode(hasScrollAction()).performScrollToNode(hasTestTag(tag))
        compose.onNodeWithTag(tag).performClick()
        compose.waitForIdle()
    }

    @Test
    fun onlineVoiceSwitchAndRegionModeDecideWhetherTheSavedOnlineVoicePlays() {
        // commit writes synchronously, so both values are stored before the first click.
        AppSettings.sp.edit().putString("play_source", "ai").putString("voice_id", "edge_xiaoxiao").commit()
        compose.onNodeWithText("标准模式", substring = true).performClick()
        compose.onNodeWithText("我的", useUnmergedTree = true).performClick()
        tap("ttsVisibleSwitch")
        assertEquals("off", AppSettings.getTtsOverride())
        // The default of true means this passes only if false was actually stored.
        assertFalse(AppSettings.sp.getBoolean("show_tts", true))
        // With online voices hidden, the 朗读 tab's play falls back to the narration packs.
        assertEquals("narration", PlayerController.currentPlaySource())

        // A region chooses again: 国内 hides them, 国际 shows them; the manual switch follows the region.
        tap("regionChip_cn")
        // Choosing a region resets the manual override to "auto". The label then names the manual
        // choice, and the redetect button is hidden.
        assertEquals("cn", AppSettings.getRegionMode())
        assertEquals("auto", AppSettings.getTtsOverride())
        compose.onNodeWithText("手动指定：国内网络", substring = true).assertExists()
        compose.onNodeWithTag("regionRedetectBtn").assertDoesNotExist()
        assertFalse(RegionDetector.state.value.ttsVisible)
        tap("regionChip_intl")
        assertTrue(RegionDetector.state.value.ttsVisible)
        // Once the region shows online voices again, the seeded "ai" source plays again.
        assertEquals("ai", PlayerController.currentPlaySource())
    }
}
