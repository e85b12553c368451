/*
 * Handles the daily reminder alarm broadcast: it either cancels a leftover alarm or re-arms the
 * next one, refreshes the home-screen widgets and then posts a reading notification. The settings
 * in AppSettings decide whether anything happens at all. The notification text is built from the
 * stored reminder time and ReadingStats. Tapping the notification opens MainActivity with an
 * autoplay flag.
 */
package com.telrivia.bible.reminder

import app.bible.AppSettings
import app.bible.ReadingStats
import app.bible.ui.AppUtils
import app.bible.ui.refreshWidgets
import com.telrivia.bible.MainActivity
import android.Manifest
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat

/** 每日阅读提醒接收器，由 AlarmManager 在设定时间触发 */
class ReminderReceiver : BroadcastReceiver() {

    /**
     * Rescheduling and the widget refresh run before the permission and NotificationManager
     * checks, so the daily chain continues even when no notification can be posted.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        // 提醒已关闭：顺手取消可能残留的定时，不再发出通知
        if (!AppSettings.isReminderOn()) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // This cancel only removes the pending alarm if it matches the scheduling
            // PendingIntent in request code and target component.
            val cancelPi = PendingIntent.getBroadcast(
                context, REMINDER_REQUEST_ID,
                Intent(context, ReminderReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            alarmManager.cancel(cancelPi)
            return
        }

        // 重新排定下一次提醒
        AppUtils.scheduleReminder(context)

        // 发通知前先刷新桌面小部件
        refreshWidgets(context)

        // On Android 13 and later, posting needs the runtime permission; without it the method
        // returns after the next alarm has already been set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED) return

        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE)
                as? NotificationManager ?: return
        // Re-creating a channel with an existing ID does not reset it, so this is harmless on
        // every firing.
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "每日朗读提醒", NotificationManager.IMPORTANCE_HIGH)
        )

        val pi = PendingIntent.getActivity(
            context, CONTENT_REQUEST_ID,
            Intent(context, MainActivity::class.java).apply {
                // 落到已存在的 MainActivity 上，而不是再起一份新的
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("autoplay_today", true)   // 点开后自动朗读今日内容
            },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Locale.US keeps ASCII digits, so hour 7 and minute 5 give "07:05".
        val remindTime = String.format(java.util.Locale.US, "%02d:%02d",
            AppSettings.getReminderHour(), AppSettings.getReminderMinute())
        val body = if (ReadingStats.hasStartDate()) {
            // The plan period is shown one-based: a period of 0 reads as day 1.
            val todayDay = ReadingStats.getPlanPeriod() + 1
            "现在是您设定的朗读时间（$remindTime），今日计划第 $todayDay 天，点开即开始朗读。"
        } else {
            "现在是您设定的朗读时间（$remindTime），点开开始今天的圣经朗读。"
        }

        val noti = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
            .setContentTitle("灵听圣经 · 朗读时间到")
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentIntent(pi)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()

        // Fixed ID, so a new reminder replaces an unread one rather than stacking.
        nm.notify(NOTIFICATION_ID, noti)
    }

    companion object {
        const val CHANNEL_ID = "daily_reminder"
        const val NOTIFICATION_ID = 2001
        /**
         * Distinct request codes keep the alarm PendingIntent and the tap PendingIntent from
         * matching each other.
         */
        private const val REMINDER_REQUEST_ID = 1001
        private const val CONTENT_REQUEST_ID = 200
    }
}
