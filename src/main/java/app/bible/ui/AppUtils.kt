package app.bible.ui

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible.AppSettings
import app.bible.Verse
import app.optical.DarkColors
import app.optical.LightColors
import app.optical.LocalColors
import app.optical.SectionCard
import app.optical.accent
import app.optical.textPrimary
import app.optical.textSecondary
import app.optical.toColor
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

    // The study screen's text helpers (app/eldalor).

    /** The reading font: serif when the reader is set to serif. */
    fun verseFontFamily(): FontFamily = if (AppSettings.isSerif()) FontFamily.Serif else FontFamily.Default

    /** The colour original-language words and selected tags are drawn in. */
    fun highlightColor(isDark: Boolean): Color = (if (isDark) DarkColors else LightColors).goldAccent.toColor()

    private val originalRun = Regex("[\\u0370-\\u03FF\\u1F00-\\u1FFF\\u0590-\\u05FF]+(?:[ \\u05BE][\\u0370-\\u03FF\\u1F00-\\u1FFF\\u0590-\\u05FF]+)*")

    /**
     * [text] in [textColor] and [fontFamily]; with [markOriginal], its Hebrew and Greek runs in
     * [highlight] and the default font.
     */
    fun buildRichText(text: String, fontFamily: FontFamily, textColor: Color, highlight: Color, markOriginal: Boolean = true): AnnotatedString =
        buildAnnotatedString {
            withStyle(SpanStyle(color = textColor, fontFamily = fontFamily)) {
                var last = 0
                if (markOriginal) for (run in originalRun.findAll(text)) {
                    append(text, last, run.range.first)
                    withStyle(SpanStyle(color = highlight, fontFamily = FontFamily.Default)) { append(run.value) }
                    last = run.range.last + 1
                }
                append(text, last, text.length)
            }
        }

    /** A card with a heading and a text; with [footnote] and [onAction], the footnote is its action. */
    @Composable
    fun InfoCard(
        head: String,
        body: String,
        modifier: Modifier = Modifier,
        footnote: String? = null,
        actionTag: String? = null,
        onAction: (() -> Unit)? = null,
    ) {
        val tokens = LocalColors.current
        SectionCard(modifier) {
            Column(Modifier.padding(14.dp)) {
                Text(head, color = tokens.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                Text(body, Modifier.padding(top = 6.dp), color = tokens.textSecondary, fontSize = 13.5.sp, lineHeight = 21.sp)
                if (footnote != null) {
                    var action = Modifier.padding(top = 10.dp)
                    if (onAction != null) action = action.testTag(actionTag.orEmpty()).clickable(onClick = onAction)
                    Text(footnote, action, color = tokens.accent, fontSize = 13.5.sp, fontWeight = FontWeight.Medium)
                }
            }
        }
    }

    /**
     * For a verse without its own text: the verse it is printed with (the nearest earlier verse
     * with text) and whether its words stand there as an aside in brackets. A verse with text, or
     * one with no earlier text, has no target.
     */
    fun resolveEmptyVerse(verses: List<Verse>, verse: Int): EmptyVerse {
        if (verses.any { it.verseSn == verse && it.text.isNotBlank() }) return EmptyVerse(null, false)
        val target = verses.lastOrNull { it.verseSn < verse && it.text.isNotBlank() } ?: return EmptyVerse(null, false)
        return EmptyVerse(target.verseSn, target.text.contains('\uFF08'))
    }
}

/** Where an empty verse's words stand: [targetVerse], inside its bracketed aside when [inFootnote]. */
data class EmptyVerse(val targetVerse: Int?, val inFootnote: Boolean)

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
