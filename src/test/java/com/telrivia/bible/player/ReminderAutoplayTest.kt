package com.telrivia.bible.player

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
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
        val today = ReadingStats.getChunk(ReadingStats.getPlanPeriod()).first()
        narration(today.first, today.second)
        // The reminder notification's intent (ReminderReceiver).
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val tap = Intent(context, MainActivity::class.java).putExtra("autoplay_today", true)
        ActivityScenario.launch<MainActivity>(tap).use {
            compose.onNodeWithText("标准模式", substring = true).performClick()
            waitFor(compose) { PlayerController.state.value.isPlaying }
            assertEquals(today, PlayerController.state.value.let { it.book to it.chapter })
            compose.onNodeWithText("语速", substring = true).assertExists()
        }
    }
}
