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
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerTabTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = PlayerTestSupport.reset()

    @Test
    fun playsAChapterShowsTitleAndProgressPausesAndResumes() {
        AppSettings.savePlayPosition(1, 1, 1)
        narration(1, 1)
        openTab(compose, "朗读")
        compose.onNodeWithContentDescription("播放").performClick()
        waitFor(compose) { PlayerController.state.value.isPlaying }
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
}
