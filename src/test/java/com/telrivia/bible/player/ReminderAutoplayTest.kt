/*
 * Checks that tapping the reminder while MainActivity is running starts today's plan chapter and
 * opens the player. The test saves a plan starting today and reads that day's first chapter. It
 * registers the chapter's narration with the shadowed MediaPlayer, then starts the activity and
 * dismisses the first-run prompt. Finally it delivers the SINGLE_TOP intent carrying the autoplay
 * extra, waits for playback and compares the book and chapter.
 */
package com.telrivia.bible.player

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.bible.AppSettings
import app.bible.ReadingStats
import app.player.PlayerController
import com.telrivia.bible.MainActivity
import com.telrivia.bible.player.PlayerTestSupport.narration
import com.telrivia.bible.player.PlayerTestSupport.waitFor
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ReminderAutoplayTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun tearDown() = PlayerTestSupport.reset()

    @Test
    fun reminderTapStartsTodaysPlanChapterAndOpensThePlayer() {
        AppSettings.savePlan(1, LocalDate.now().toString(), emptySet())
        // today is a (book, chapter) pair, the first of the current plan period's chunk; it is
        // read after savePlan so it comes from the plan just saved.
        val today = ReadingStats.getChunk(ReadingStats.getPlanPeriod()).first()
        // The narration must be registered before the tap, or the shadowed MediaPlayer has no
        // length for the chapter's data source.
        narration(today.first, today.second)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.onNodeWithText("标准模式", substring = true).performClick()
        // The reminder notification's tap: ReminderReceiver's intent (SINGLE_TOP) reaches the running MainActivity.
        val tap = Intent(activity.get(), MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("autoplay_today", true)
        activity.newIntent(tap)
        waitFor(compose) { PlayerController.state.value.isPlaying }
        assertEquals(today, PlayerController.state.value.let { it.book to it.chapter })
        // The node showing this text only exists once the player screen is open.
        compose.onNodeWithText("语速", substring = true).assertExists()
        // Ends the activity's life cycle; tearDown then releases the player session that outlives
        // it.
        activity.pause().stop().destroy()
    }
}
