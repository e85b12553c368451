/*
 * Checks the player's rules from the 朗读 tab: the end of a chapter, the stop-after-this-chapter
 * timer, repeated online synthesis failures, and the SSML that EdgeTts builds. PlayerController is
 * read directly, its state flow, its MediaPlayer and its pending resume, alongside what
 * AppSettings and ReadChapterStore hold. Chapter ends are faked by calling the Robolectric
 * MediaPlayer's completion listener, and synthesis failures are forced by pointing Hosts.PROPERTY
 * at a closed port, then restoring it.
 */
package com.telrivia.bible.player

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.bible.AppSettings
import app.bible.ReadChapterStore
import app.narration.EdgeTts
import app.narration.Hosts
import app.player.PlayerController
import com.telrivia.bible.MainActivity
import com.telrivia.bible.player.PlayerTestSupport.narration
import com.telrivia.bible.player.PlayerTestSupport.openTab
import com.telrivia.bible.player.PlayerTestSupport.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Rules the 朗读 jobs rest on: chapter end, stop-after-chapter, synthesis failures, the SSML sent. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PlayerRulesTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Runs after every test, pass or fail, before the next test starts its own player.
     */
    @After
    fun tearDown() = PlayerTestSupport.reset()

    /**
     * Calls the shadow player's completion listener on the UI thread as if the clip had played to
     * its end; !! fails if no player exists yet.
     */
    private fun finishChapter() = compose.runOnUiThread { shadowOf(PlayerController.mediaPlayer!!).invokeCompletionListener() }

    @Test
    fun chapterEndMarksItReadAndGoesOnUnlessStopAfterThisChapterIsSet() {
        // Book 1, chapter 1, verse 1, with narration set up for chapters 1 and 2.
        AppSettings.savePlayPosition(1, 1, 1)
        narration(1, 1)
        narration(1, 2)
        openTab(compose, "朗读")
        compose.onNodeWithContentDescription("播放").performClick()
        waitFor(compose) { PlayerController.state.value.isPlaying }
        finishChapter()
        waitFor(compose) { PlayerController.state.value.let { it.chapter == 2 && it.isPlaying } }
        // Read chapters are kept as "book:chapter" strings, so "1:1" marks Genesis 1 as read.
        assertTrue("1:1" in ReadChapterStore.getReadChapters())

        compose.onNodeWithText("睡眠定时").performClick()
        compose.onNodeWithText("本章结束后停止").performClick()
        finishChapter()
        waitFor(compose) { PlayerController.state.value.paused }
        // Playback stops still on chapter 2, with carriedValue cleared to 0.
        assertEquals(2, PlayerController.state.value.chapter)
        assertEquals(0, PlayerController.state.value.carriedValue)
        // The next chapter waits for resume.
        assertEquals(1 to 3, PlayerController.pendingResume)
    }

    @Test
    fun threeFailedSynthesesInARowStopWithAHint() {
        // commit writes synchronously, so the settings are stored before the tab reads them.
        AppSettings.sp.edit().putString("play_source", "ai").putString("voice_id", "edge_yunxi")
            .putString("tts_override", "on").commit()
        AppSettings.savePlayPosition(1, 1, 1)
        openTab(compose, "朗读")
        val standIn = System.getProperty(Hosts.PROPERTY)
        // Nothing listens on port 9 here: every synthesis fails to connect.
        System.setProperty(Hosts.PROPERTY, "http://127.0.0.1:9 ws://127.0.0.1:9")
        try {
            compose.onNodeWithContentDescription("播放").performClick()
            // Waits until the controller publishes an error, which the hint text below then shows.
            waitFor(compose) { PlayerController.state.value.error != null }
        } finally {
            System.setProperty(Hosts.PROPERTY, standIn)
        }
        compose.onNodeWithText("在线声音合成连续失败", substring = true).assertExists()
    }

    @Test
    fun ssmlCarriesTheSpeedAsASignedPercentAndEscapesTheText() {
        // The text holds all five characters XML escapes: <, >, ", & and '.
        val ssml = EdgeTts.ssml("<主>说 \"要有光\" & 'A'", "zh-CN-YunxiNeural", 0.8f)
        // Speed 0.8 maps to (0.8 - 1) × 100 = -20, written with its sign as "-20%".
        assertTrue(ssml, ssml.contains("rate='-20%'"))
        assertTrue(ssml, ssml.contains("&lt;主&gt;说 &quot;要有光&quot; &amp; &apos;A&apos;"))
        // Speed 1.2 gives +20, and a positive rate carries an explicit plus sign.
        assertTrue(EdgeTts.ssml("x", "v", 1.2f).contains("rate='+20%'"))
    }
}
