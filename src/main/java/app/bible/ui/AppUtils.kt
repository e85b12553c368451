package app.bible.ui

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.bible.AppSettings
import com.telrivia.bible.player.PlaybackService
import com.telrivia.bible.reminder.ReminderReceiver
import java.util.Calendar

/** Small helpers shared by the player, reminder and data code (Java callers use them as statics). */
object AppUtils {
    /** The failure value runCatching would hold for [t]; callers that only swallow an error discard it. */
    @JvmStatic
    fun createFailure(t: Throwable): Any = Result.failure<Any?>(t)

    /** Same as [createFailure], for Kotlin callers. */
    @JvmStatic
    fun toFailure(t: Throwable): Any = createFailure(t)

    /** Same as [createFailure]: the error of a swallowed step (the poller keeps running). */
    @JvmStatic
    fun reportError(t: Throwable): Any = createFailure(t)

    /** A fixed-size list view over [items]. */
    @JvmStatic
    fun <T> listOf(items: Array<T>): List<T> = items.asList()

    /** Thrown by forEachIndexed-style loops once the index passes Int.MAX_VALUE. */
    @JvmStatic
    fun throwIndexOverflow(): Nothing = throw ArithmeticException("Index overflow has happened.")

    /** Rebuilds the playback notification from the player's current state. */
    @JvmStatic
    fun cancelNotification(context: Context) = PlaybackService.refresh(context)

    @JvmStatic
    fun scheduleReminder(context: Context) = app.bible.ui.scheduleReminder(context)
}

/**
 * Arms the daily reminder for the next reminder_hour:reminder_minute (today if still ahead, else
 * tomorrow). Request code 1001 matches the code the receiver and the settings toggle cancel with.
 * Exact alarms are used where allowed, otherwise an inexact one.
 */
fun scheduleReminder(context: Context) {
    val manager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
    val next = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, AppSettings.getReminderHour())
        set(Calendar.MINUTE, AppSettings.getReminderMinute())
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        if (timeInMillis <= System.currentTimeMillis()) add(Calendar.DAY_OF_YEAR, 1)
    }
    val pi = PendingIntent.getBroadcast(
        context,
        1001,
        Intent(context, ReminderReceiver::class.java),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
    if (Build.VERSION.SDK_INT < 31 || manager.canScheduleExactAlarms()) {
        manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.timeInMillis, pi)
    } else {
        manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.timeInMillis, pi)
    }
}
