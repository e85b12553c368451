/*
 * Packs several unrelated one-argument lambdas into one class: kind picks the branch, and captured
 * holds the object that branch closes over, with arg and captured cast to the types that branch
 * expects. The branches cover mark matching, set membership, tag extraction from regex matches,
 * first-message capture, the reminder toggle, a semantics description, a slot assignment and a
 * scrollbar drawn for a LazyListState. Any kind other than 0 to 7 falls through to the scrollbar
 * branch.
 */
package app.bible

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import app.book.CbolText
import app.book.ParseWord
import app.book.PendingTag
import app.bible.ui.scheduleReminder
import app.ui.ToastHelper
import com.telrivia.bible.reminder.ReminderReceiver
import java.util.concurrent.atomic.AtomicReference

/**
 * 按 [kind] 分派的一组单参数回调，[captured] 为各回调捕获的对象。
 */
class ReminderCallback(
    val kind: Int,
    val captured: Any?,
) : (Any?) -> Any? {

    /**
     * A mismatched arg or captured type fails with ClassCastException; branches that act only by
     * side effect return Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            // 是否与捕获的标记为同一节的同类标记
            val mark = arg as Mark
            val target = captured as Mark
            // Compares the same four fields that make up Mark.key(), ignoring text, note, color
            // and createdAt.
            mark.bookSn == target.bookSn && mark.chapter == target.chapter &&
                mark.verse == target.verse && mark.type == target.type
        }
        1 -> (captured as Set<String>).contains(arg as String)
        2 -> {
            // 将匹配到的标记记入列表，并以占位符替换原文
            val m = arg as MatchResult
            val flag = m.groupValues[1]
            val code = m.groupValues[2]
            val altFlag = m.groupValues[3]
            val altCode = m.groupValues[4]
            val plainCode = m.groupValues[5]
            // Groups 1–2 give a braced form: flag T in any case yields {(code)}, anything else
            // {<code>}; groups 3–4 yield (code) or <code>; group 5 alone is treated as T and shown
            // as (code).
            val tag = if (code.length > 0) {
                val isT = flag.equals("T", ignoreCase = true)
                val notT = !isT
                val normalized = CbolText.normalizeCode(code)
                val open: String
                val close: String
                if (isT) {
                    open = "{("
                    close = ")}"
                } else {
                    open = "{<"
                    close = ">}"
                }
                PendingTag(isT, notT, code, normalized, "$open$code$close")
            } else if (altCode.length > 0) {
                val isT = altFlag.equals("T", ignoreCase = true)
                val normalized = CbolText.normalizeCode(altCode)
                val display = if (isT) "($altCode)" else "<$altCode>"
                PendingTag(isT, false, altCode, normalized, display)
            } else {
                val normalized = CbolText.normalizeCode(plainCode)
                PendingTag(true, false, plainCode, normalized, "($plainCode)")
            }
            val list = captured as ArrayList<PendingTag>
            // The index is taken before adding, so it is the tag's position: the third tag returns
            // U+E000, then 2, then U+E001.
            val index = list.size
            list.add(tag)
            "\ue000" + index + "\ue001"
        }
        3 -> {
            // 只保留第一条消息
            val msg = arg as String
            val reference = captured as AtomicReference<String?>
            // Stores msg only while the reference is still null; once any message is set,
            // compareAndSet fails, get() is non-null and the loop ends, so later messages are
            // dropped.
            while (!reference.compareAndSet(null, msg) && reference.get() == null) {
            }
            Unit
        }
        4 -> (captured as HashSet<String?>).contains(arg as String?)
        5 -> {
            // 到点提醒开关：保存设置，开启时排定提醒，关闭时取消已排的闹钟
            val enabled = arg as Boolean
            val context = captured as Context
            // POST_NOTIFICATIONS is a runtime permission only from API 33; a missing grant only
            // shows a toast, and the setting is still saved.
            if (enabled && Build.VERSION.SDK_INT >= 33 &&
                context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED
            ) {
                ToastHelper.show(context, "请在系统设置中允许「示例应用」发送通知，否则到点无法弹出提醒", true)
            }
            // apply() writes to disk asynchronously; listeners are notified right after the
            // in-memory change.
            AppSettings.sp.edit().putBoolean("reminder_on", enabled).apply()
            AppSettings.notifyChanged()
            if (enabled) {
                val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val sdk = Build.VERSION.SDK_INT
                // From API 31 exact alarms need user consent; the settings page is offered, yet
                // scheduleReminder runs in either case.
                if (sdk >= 31 && !manager.canScheduleExactAlarms()) {
                    ToastHelper.show(context, "请授权精确闹钟以准时提醒", true)
                    if (sdk >= 31) {
                        // 先打开本应用的精确闹钟授权页，失败时退回不带包名的设置页
                        val result = runCatching {
                            val intent = Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM")
                            intent.data = Uri.fromParts("package", context.packageName, null)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                        }
                        // If the package-specific page cannot be launched, the generic page is
                        // tried, and a failure there is also swallowed.
                        if (result.exceptionOrNull() != null) {
                            runCatching {
                                context.startActivity(
                                    Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM")
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                )
                            }
                        }
                    }
                }
                scheduleReminder(context)
            } else {
                val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // AlarmManager.cancel removes only an alarm whose PendingIntent matches this
                // request code and receiver intent.
                val broadcast = PendingIntent.getBroadcast(
                    context,
                    1001,
                    Intent(context, ReminderReceiver::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )
                manager.cancel(broadcast)
            }
            Unit
        }
        6 -> {
            val config = arg as SemanticsConfiguration
            config.contentDescription = "查考原文字典 " + (captured as ParseWord).word
            Unit
        }
        // Stores arg in slot 0 of the captured array, replacing any earlier value.
        7 -> {
            (captured as Array<(() -> Unit)?>)[0] = arg as (() -> Unit)?
            Unit
        }
        else -> {
            // 在列表右侧绘制滚动条
            val scope = arg as DrawScope
            val state = captured as LazyListState
            val total = state.layoutInfo.totalItemsCount
            val visible = state.layoutInfo.visibleItemsInfo.size
            // Drawn only when some items are off screen, which also keeps totalF above zero in the
            // divisions below.
            if (total > visible && total != 0) {
                with(scope) {
                    val first = state.firstVisibleItemIndex.toFloat()
                    val height = size.height
                    val totalF = total.toFloat()
                    val barWidth = 4.dp
                    val radius = 2.dp.toPx()
                    // Bar position and length are proportions of the item count: 100 items, 10
                    // visible, first index 30 and a 1000 px height give a bar starting at y=300
                    // that is 100 px long.
                    drawRoundRect(
                        color = Color(0x44888888),
                        topLeft = Offset(size.width - barWidth.toPx(), first / totalF * height),
                        size = Size(barWidth.toPx(), visible / totalF * height),
                        cornerRadius = CornerRadius(radius, radius),
                    )
                }
            }
            Unit
        }
    }
}
