package com.telrivia.bible

import androidx.compose.runtime.mutableStateOf
import app.bible.AppSettings
import app.bible.BibleDatabase
import app.bible.ReadingStats
import app.picker.PlanCallback
import app.picker.PlanDoneToggle
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The plan maths in ReadingStats and the plan handlers, over the 1189 chapters of the sample bible.db. */
@RunWith(RobolectricTestRunner::class)
class PlanRulesTest {

    private fun start(daysAgo: Long) = LocalDate.now().minusDays(daysAgo).toString()

    @Test
    fun eachPaceSplitsAllChaptersInOrder() {
        for (pace in ReadingStats.WINDOW_DAYS) {
            AppSettings.savePlan(pace, start(0), emptySet())
            val days = (0 until ReadingStats.getPlanLength()).map { ReadingStats.getChunk(it) }
            assertEquals(BibleDatabase.bookCache, days.flatten())
            // The first days take the remainder: 1189 = 365 * 3 + 94.
            assertEquals(1189 / pace + 1, days.first().size)
            assertEquals(1189 / pace, days.last().size)
        }
    }

    @Test
    fun pastTheEndTodayStaysOnTheLastDayAndStrayCheckInsDoNotCount() {
        AppSettings.savePlan(180, start(200), setOf("0", "179", "180", "x"))
        assertEquals(200, ReadingStats.daysSinceStart())
        assertEquals(179, ReadingStats.getPlanPeriod())
        assertEquals(2, ReadingStats.countReadDays())
        // Toggling a day past the plan's end writes nothing: the stray "180" stays.
        PlanDoneToggle(180, true).invoke()
        assertTrue(AppSettings.getPlanDone().contains("180"))
    }

    @Test
    fun changingThePaceKeepsTheShareOfDaysDone() {
        AppSettings.savePlan(180, start(45), (0 until 45).map { it.toString() }.toSet())
        val dialog = mutableStateOf(true)
        PlanCallback(dialog, true, 0).invoke(730)
        // 45 of 180 days is a quarter: a quarter of 730 rounds to 183 days, and the start moves back as far.
        assertEquals(730, AppSettings.getPlanPace())
        assertEquals(183, ReadingStats.countReadDays())
        assertEquals(start(183), AppSettings.planStart)
        assertEquals(183, ReadingStats.getPlanPeriod())
        assertFalse(dialog.value)
    }
}
