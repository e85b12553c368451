/*
 * Drives the plan tab of a freshly launched MainActivity with Compose test finders, and checks
 * both what the screen shows and what AppSettings stores. Most tests call openPlanTab first, which
 * leaves the first-run mode screen through the standard-mode button; the senior-mode test picks
 * the other mode and never reaches the tab. runningPlan writes a plan straight into AppSettings
 * after the tab is already shown, and the assertions that follow rely on the tab recomposing from
 * that stored plan. The reminder test also reads Robolectric shadows of AlarmManager,
 * NotificationManager and the application to follow the alarm, the notification and the activity
 * it starts.
 */
package com.telrivia.bible

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.bible.AppSettings
import app.bible.ReadingStats
import com.telrivia.bible.reminder.ReminderReceiver
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager

/** The 灵修 tab's jobs, each from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class PlanTabTest {
    /**
     * Launches MainActivity before each test, so every test begins on the first-run screen of a
     * new app.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each use reads the application Robolectric created for the current test.
     */
    private val context: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * Precondition: the app is still on the mode-choice screen, because the first tap expects the
     * "标准模式" button.
     */
    private fun openPlanTab() {
        // substring = true because the button's text holds more than these four characters.
        compose.onNodeWithText("标准模式", substring = true).performClick()
        // The tab label sits merged inside its tab item, so only the unmerged tree exposes it as
        // its own text node.
        compose.onNodeWithText("灵修", useUnmergedTree = true).performClick()
        // Lets the tab's content compose before any assertion looks for it.
        compose.waitForIdle()
    }

    /** A plan of [pace] days started [daysAgo] days ago with [done] checked in. */
    private fun runningPlan(pace: Int, daysAgo: Long, done: Set<String>) {
        // Runs on the main thread once the UI is idle. Today is day daysAgo + 1, and the done keys
        // are zero-based day indexes: daysAgo = 3 makes today day 4, so "1" marks day 2 and "3"
        // would mark today.
        compose.runOnIdle { AppSettings.savePlan(pace, LocalDate.now().minusDays(daysAgo).toString(), done) }
    }

    @Test
    fun startAPlanWithAPaceAndSeeTodaysChapters() {
        openPlanTab()
        compose.onNodeWithText("选择读经节奏").performClick()
        compose.onNodeWithText("半年读完").performClick()
        compose.onNodeWithText("开始").performClick()
        // Choosing "半年读完" and pressing start stores a pace of 180 days and today's ISO date as the
        // plan start.
        assertEquals(180, AppSettings.getPlanPace())
        assertEquals(LocalDate.now().toString(), AppSettings.planStart)
        // 1189 chapters over 180 days: day 1 holds 7 chapters, Genesis 1-7, and is today.
        compose.onNodeWithText("今日朗读", substring = true).assertExists()
        compose.onNodeWithText("创世记 第 7 章").assertExists()
        compose.onNodeWithText("创世记 第 8 章").assertDoesNotExist()
        // "后一天" moves the view to day 2, whose list starts at Genesis 8, one past day 1's last
        // chapter.
        compose.onNodeWithContentDescription("后一天").performClick()
        compose.onNodeWithText("第 2 天朗读", substring = true).assertExists()
        compose.onNodeWithText("创世记 第 8 章").assertExists()
    }

    @Test
    fun openADayThenAChapterInTheReader() {
        openPlanTab()
        runningPlan(365, 0, emptySet())
        // Opens day 1 on its own page, titled "读经计划", and the back button below returns to the
        // tab.
        compose.onNodeWithText("单独打开第 1 天").performClick()
        compose.onNodeWithText("读经计划").assertExists()
        compose.onNodeWithContentDescription("返回").performClick()
        compose.onNodeWithText("单独打开第 1 天").assertExists()
        compose.onNodeWithText("单独打开第 1 天").performClick()
        // Tapping a chapter in the day's list opens it in the reader.
        compose.onNodeWithText("创世记 第 2 章").performClick()
        compose.waitForIdle()
        // The reader's top bar, its saved chapter and the selected bottom tab ("阅读") all have to
        // agree on chapter 2.
        compose.onNodeWithTag("readTopChapterLabel", useUnmergedTree = true).assertTextEquals("第 2 章")
        assertEquals(2, AppSettings.getReadChapter())
        compose.onNode(hasText("阅读") and isSelected()).assertExists()
    }

    @Test
    fun checkInADayAndUndoIt() {
        openPlanTab()
        // Day 4 of the plan; day 2 was read, days 1 and 3 were missed.
        runningPlan(365, 3, setOf("1"))
        // The hint counts only the missed days before today: days 1 and 3, so 2.
        compose.onNodeWithText("此前有 2 天漏读，可翻日补签").assertExists()
        compose.onNodeWithText("标记今日为已完成").performClick()
        // Today is day 4, so its zero-based key is "3".
        assertTrue(AppSettings.getPlanDone().contains("3"))
        // Two done days now: key "1" (day 2) and key "3" (today).
        compose.onNodeWithText("已完成 2 / 365 天").assertExists()
        // After check-in the same button reads "今日已完成", and tapping it again removes today's key.
        compose.onNodeWithText("今日已完成").performClick()
        assertFalse(AppSettings.getPlanDone().contains("3"))
        // With days 1 and 3 missed again, "去补签" leads to day 1, the earliest missed day.
        compose.onNodeWithText("去补签").performClick()
        compose.onNodeWithText("补签第 1 天").assertExists()
    }

    @Test
    fun changeThePaceKeepingProgressThenResetThePlan() {
        openPlanTab()
        // Started 9 days ago, so today is day 10, and keys "0" to "9" mark days 1 to 10 as done.
        runningPlan(365, 9, (0 until 10).map { it.toString() }.toSet())
        compose.onNodeWithText("换节奏").performClick()
        compose.onNodeWithText("保留进度").assertExists()
        // "保留进度" shows that the pace dialog keeps progress by default; the new pace is 730 days.
        compose.onNodeWithText("两年读完").performClick()
        compose.onNodeWithText("确定").performClick()
        // 10 of 365 days is the same share as 20 of 730.
        assertEquals(730, AppSettings.getPlanPace())
        // The count of read days follows the rescaled plan, not the 10 check-ins made before the
        // change.
        assertEquals(20, ReadingStats.countReadDays())
        compose.onNodeWithText("已完成 20 / 730 天").assertExists()
        // Leaving takes two taps, "退出" then the confirming "退出计划", which clears the stored start
        // date.
        compose.onNodeWithText("退出").performClick()
        compose.onNodeWithText("退出计划").performClick()
        assertEquals("", AppSettings.planStart)
        // With no start date the tab falls back to its empty state and offers to begin a plan.
        compose.onNodeWithText("开启读经旅程").assertExists()
    }

    @Test
    fun dailyReminderSchedulesAnExactAlarmAndNotifies() {
        // Allows exact alarms and grants the notification permission up front, so turning the
        // reminder on needs no further prompt.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The shadow lists the alarms the app has scheduled.
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        openPlanTab()
        // onNode fails unless exactly one node matches, so this tab must hold a single toggleable
        // control: the reminder switch.
        compose.onNode(isToggleable()).performClick()
        compose.onNode(isToggleable()).assertIsOn()
        assertTrue(AppSettings.isReminderOn())
        // The time chip opens the picker; choosing 8 o'clock saves 08:00 and re-arms the alarm.
        compose.onNodeWithText("07:00").performClick()
        // "8 hours" is the content description of the 8 on the time picker's clock face.
        compose.onNodeWithContentDescription("8 hours").performClick()
        compose.onNodeWithText("确定").performClick()
        assertEquals(8, AppSettings.getReminderHour())
        compose.onNodeWithText("08:00").assertExists()
        // single() fails if the earlier 07:00 alarm was still scheduled next to the new one, so
        // re-arming must replace it.
        val alarm = alarms.scheduledAlarms.single()
        // WINDOW_EXACT shows the alarm was scheduled as an exact alarm rather than an inexact
        // window.
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.windowLengthMs)
        // The PendingIntent's saved intent is what the alarm would deliver, and it must target
        // ReminderReceiver.
        val fired = shadowOf(alarm.operation).savedIntent
        assertEquals(ReminderReceiver::class.java.name, fired.component!!.className)
        // The alarm fires: the notification shows, and its tap opens MainActivity with autoplay_today.
        ReminderReceiver().onReceive(context, fired)
        // single() requires exactly one notification to be posted.
        val note = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        note.contentIntent.send()
        // Sending the content intent records an activity start, which the shadow hands back here.
        val opened = shadowOf(context).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.getBooleanExtra("autoplay_today", false))
        // Turning the switch off clears the stored flag and cancels the alarm, leaving no
        // scheduled alarms.
        compose.onNode(isToggleable()).performClick()
        assertFalse(AppSettings.isReminderOn())
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun seniorModeHidesThePlanTab() {
        // Choosing senior mode on the first-run screen replaces the standard tab bar.
        compose.onNodeWithText("长辈模式").performClick()
        compose.waitForIdle()
        // "我的" still shows, so the tab bar is present and only the plan tab is missing.
        compose.onNodeWithText("我的", useUnmergedTree = true).assertExists()
        compose.onNodeWithText("灵修", useUnmergedTree = true).assertDoesNotExist()
    }
}
