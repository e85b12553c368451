package com.telrivia.bible.player

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import android.os.Looper
import app.bible.AppSettings
import app.player.PlayerController
import com.telrivia.bible.MainActivity
import com.telrivia.bible.player.PlayerTestSupport.narration
import com.telrivia.bible.player.PlayerTestSupport.openTab
import com.telrivia.bible.player.PlayerTestSupport.waitFor
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import java.util.concurrent.RunnableFuture
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PlayerTabTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = PlayerTestSupport.reset()

    /** Starts Genesis 1 from the 朗读 tab's play button. */
    private fun playGenesis1() {
        AppSettings.savePlayPosition(1, 1, 1)
        narration(1, 1)
        openTab(compose, "朗读")
        compose.onNodeWithContentDescription("播放").performClick()
        waitFor(compose) { PlayerController.state.value.isPlaying }
    }

    @Test
    fun playsAChapterShowsTitleAndProgressPausesAndResumes() {
        playGenesis1()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor(compose) { PlayerController.state.value.position > 0 }
        compose.onNodeWithText("第1节 / 共5节").assertExists()
        compose.onNodeWithText("国语标准朗读版").assertExists()
        compose.onNodeWithContentDescription("暂停").performClick()
        waitFor(compose) { PlayerController.state.value.paused }
        compose.onNodeWithContentDescription("播放").performClick()
        waitFor(compose) { PlayerController.state.value.isPlaying }
        assertTrue(PlayerController.mediaPlayer!!.isPlaying)
    }

    @Test
    fun nextAndPreviousChapterSpeedAndSleepTimer() {
        narration(1, 2)
        playGenesis1()
        compose.onNodeWithContentDescription("下一章").performClick()
        waitFor(compose) { PlayerController.state.value.let { it.chapter == 2 && it.isPlaying } }
        compose.onNodeWithContentDescription("上一章").performClick()
        waitFor(compose) { PlayerController.state.value.let { it.chapter == 1 && it.isPlaying } }

        compose.onNodeWithText("语速 1.0×").performClick()
        compose.onNodeWithText("1.2×").performClick()
        compose.onNodeWithText("语速 1.2×").assertExists()
        assertEquals(1.2f, AppSettings.getSpeed())

        compose.onNodeWithText("睡眠定时").performClick()
        compose.onNodeWithText("15分钟").performClick()
        compose.onNodeWithText("睡眠定时 15分钟").assertExists()
        // The timer is BackgroundTask(3) on the hub's scheduler, 15 minutes out: fire it now.
        (PlayerController.positionFuture as RunnableFuture<*>).run()
        waitFor(compose) { PlayerController.state.value.paused }
        compose.onNodeWithText("睡眠定时").assertExists()
        assertFalse(PlayerController.state.value.toString(), PlayerController.mediaPlayer!!.isPlaying)
    }

    @Test
    fun miniPlayerShowsDuringASessionOpensThePlayerAndToggles() {
        playGenesis1()
        compose.onNodeWithText("阅读", useUnmergedTree = true).performClick()
        val toggle = hasClickAction() and hasAnyAncestor(hasText("创世记 第一章"))
        compose.onNode(toggle).performClick()
        waitFor(compose) { PlayerController.state.value.paused }
        compose.onNode(toggle).performClick()
        waitFor(compose) { PlayerController.state.value.isPlaying }
        compose.onNodeWithText("语速", substring = true).assertDoesNotExist()
        compose.onNodeWithText("创世记 第一章").performClick()
        compose.onNodeWithText("语速", substring = true).assertExists()
    }
}
