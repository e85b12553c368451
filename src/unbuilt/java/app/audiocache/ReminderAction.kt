/*
 * A function object whose behaviour is chosen by kind, with value as captured data and p1 as the
 * call argument; most kinds return Unit. Kind 1 and the default test string membership in a set,
 * and kind 7 compares two Marks and returns a Boolean. Kind 2 turns the reminder on or off. Kind 4
 * shows a dialog and returns a DisposeResult wrapping it. Kind 5 reports the bottom-centre point
 * of a laid-out element, and kind 6 draws a scrollbar for a list. The casts assume each kind is
 * paired with matching value and argument types.
 */
package app.audiocache

import app.action.ToastHelper
import app.bible.Mark
import app.bible.Prefs
import app.pour.WaveParams
import app.thread.ComposeHelpers
import com.telrivia.bible.reminder.ReminderReceiver
import dialog.ComposeDialog
import drawing.DrawSupport
import geometry.OffsetUtils
import geometry.SizeUtils
import graphics.ColorUtils
import holder.DisposeResult
import layout.PositionInfo
import scroll.ChartState
import state.ObservableState
import support.LoadCallback
import support.OffsetPacking

import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import java.util.concurrent.atomic.AtomicReference

class ReminderAction(val kind: Int, val value: Any?) : (Any?) -> Any {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any {
        val unit = Unit
        when (kind) {
            0 -> {
                val msg = p1 as String
                do {
                    val atomicReference = value as AtomicReference<String?>
                } while (!atomicReference.compareAndSet(null, msg) && atomicReference.get() == null)
                return unit
            }
            1 -> return (value as HashSet<String>).contains(p1 as String)
            2 -> {
                val enabled = p1 as Boolean
                val context = value as Context
                // On API 33 and later, enabling without notification permission shows a warning,
                // but the code still saves the setting and schedules the alarm.
                if (enabled && Build.VERSION.SDK_INT >= 33 &&
                    context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != 0
                ) {
                    ToastHelper.show(
                        context,
                        "请在系统设置中允许「示例应用」发送通知，否则到点无法弹出提醒",
                        true
                    )
                }
                // The preference is saved first and Prefs.refresh is called, so the in-memory
                // settings match before scheduling or cancelling.
                Prefs.sp.edit().putBoolean("reminder_on", enabled).apply()
                Prefs.refresh()
                if (enabled) {
                    val alarmManager = context.getSystemService("alarm") as AlarmManager
                    // On API 31 and later without exact-alarm permission, the user is warned and
                    // sent to the exact-alarm settings for this package. If that start throws, the
                    // same action is retried without the package URI. Scheduling still proceeds
                    // either way.
                    if (Build.VERSION.SDK_INT >= 31 && !alarmManager.canScheduleExactAlarms()) {
                        ToastHelper.show(context, "请授权精确闹钟以准时提醒", true)
                        if (Build.VERSION.SDK_INT >= 31) {
                            val openResult = runCatching {
                                val alarmIntent = Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM")
                                alarmIntent.setData(Uri.fromParts("package", context.getPackageName(), null as String?))
                                alarmIntent.addFlags(268435456)
                                context.startActivity(alarmIntent)
                            }
                            if (openResult.exceptionOrNull() != null) {
                                runCatching {
                                    context.startActivity(Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM").addFlags(268435456))
                                }
                            }
                        }
                    }
                    ComposeHelpers.scheduleReminder(context)
                } else {
                    val alarmManager2 = context.getSystemService("alarm") as AlarmManager
                    // Cancelling finds the alarm through an equal PendingIntent, so the receiver
                    // class and request code 1001 must match those used when the reminder was
                    // scheduled.
                    val alarmIntent2 = Intent(context, ReminderReceiver::class.java)
                    alarmManager2.cancel(PendingIntent.getBroadcast(context, 1001, alarmIntent2, 201326592))
                }
                return unit
            }
            3 -> {
                ((value as ObservableState<*>).getValue() as () -> Any?).invoke()
                return unit
            }
            4 -> {
                val dialog: Dialog = value as ComposeDialog
                dialog.show()
                return DisposeResult(2, dialog)
            }
            5 -> {
                val coordinates = p1 as PositionInfo
                val windowOffset = coordinates.toWindowOffset(0L)
                val sizePacked = coordinates.packedSize()
                // The packed size holds width in the high 32 bits and height in the low 32 bits.
                // Nothing is reported unless both are positive.
                val width = (sizePacked shr 32).toInt()
                if (width > 0) {
                    val height = (sizePacked and 0xFFFFFFFFL).toInt()
                    if (height > 0) {
                        // For example, width 200 at window x 40 and height 60 at window y 100 give
                        // the point (140, 160), the bottom centre of the element.
                        val waveParams = WaveParams(width * 0.5f + OffsetUtils.x(windowOffset), OffsetUtils.y(windowOffset) + height)
                        (value as (Any?) -> Any?).invoke(waveParams)
                    }
                }
                return unit
            }
            6 -> {
                val drawSupport = p1 as DrawSupport
                val chartState = value as ChartState
                val totalCount = chartState.layoutInfo().totalCount
                val visibleCount = chartState.layoutInfo().visibleItems.size
                // The bar is drawn only when some items are off screen.
                if (totalCount > visibleCount && totalCount != 0) {
                    val firstIndex = chartState.position.firstIndex.floatValue()
                    val height = SizeUtils.height(drawSupport.size())
                    val total = totalCount.toFloat()
                    val color = ColorUtils.fromArgb(1149798536)
                    val width = SizeUtils.width(drawSupport.size())
                    val barWidth = 4f
                    // The bar's top is firstIndex / total × height, and its length is visibleCount
                    // / total × height. For example, 100 items, 10 visible, first index 30 and
                    // height 1000 px give a bar starting at 300 px that is 100 px long. The bar is
                    // 4 dp wide at the right edge.
                    val topLeft = OffsetPacking.pack(width - drawSupport.toPx(barWidth), firstIndex / total * height)
                    val barSize = LoadCallback.sizeOf(drawSupport.toPx(barWidth), visibleCount / total * height)
                    val radius = drawSupport.toPx(2f)
                    DrawSupport.drawRoundRect(
                        drawSupport,
                        color,
                        topLeft,
                        barSize,
                        LoadCallback.cornerRadiusOf(radius, radius),
                        null,
                        240
                    )
                }
                return unit
            }
            7 -> {
                val mark = p1 as Mark
                val other = value as Mark
                // Two Marks are equal only when book, chapter, verse and type all match; other
                // fields are ignored.
                return if (mark.bookSn == other.bookSn &&
                    mark.chapter == other.chapter && mark.verse == other.verse && mark.type == other.type
                ) java.lang.Boolean.TRUE else java.lang.Boolean.FALSE
            }
            else -> return (value as Set<String>).contains(p1 as String)
        }
    }
}
