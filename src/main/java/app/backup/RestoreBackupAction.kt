/*
 * Reads a backup file off the main thread and, on success, syncs runtime state with the restored
 * settings: theme mode, the reminder alarm and the reader states. It then toasts a summary and
 * bumps the refresh counter. On failure it toasts the error, or an invalid-format fallback.
 */
package app.backup

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import app.bible.AppSettings
import app.bible.RestoreSummary
import app.optical.DarkModeHelper
import app.ui.ToastHelper
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.telrivia.bible.reminder.ReminderReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

suspend fun restoreBackupAction(
    context: Context,
    uri: Uri,
    fontSizeState: MutableFloatState,
    lineSpacingState: MutableFloatState,
    readMarginDpState: MutableFloatState,
    restoreRefresh: MutableIntState,
) {
    val result = withContext(Dispatchers.IO) {
        backupFileReader(context, uri)
    }

    result.onSuccess { summary: RestoreSummary ->
        // 同步各设置状态
        DarkModeHelper.themeModeState.value = AppSettings.getThemeMode()
        // AlarmManager.cancel removes only an alarm whose PendingIntent has the same request code
        // and an equal Intent.
        if (AppSettings.isReminderOn()) {
            app.bible.ui.scheduleReminder(context)
        } else {
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val cancelPi = PendingIntent.getBroadcast(
                context, 1001,
                Intent(context, ReminderReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            am.cancel(cancelPi)
        }
        fontSizeState.floatValue = AppSettings.getFontSize()
        // Uses the same one-decimal snapping and clamp as the screen's initial value, so both
        // paths agree.
        lineSpacingState.floatValue = (AppSettings.getLineSpacing() * 10f).roundToInt().coerceIn(-1, 10) / 10f
        readMarginDpState.floatValue = AppSettings.getReadMarginDp().toFloat()

        // 构建恢复内容摘要
        val parts = buildList {
            add("${summary.marksCount} 条书签/笔记/高亮")
            add("${summary.readChaptersCount} 章已读记录")
            if (summary.planRestored) add("读经计划")
            if (summary.statsDaysCount > 0) add("${summary.statsDaysCount} 天听读统计")
        }
        ToastHelper.showToast(context, "恢复成功：${parts.joinToString("、")}", true)
        // 通知依赖此计数的界面刷新
        restoreRefresh.intValue++
    }.onFailure { e ->
        ToastHelper.showToast(context, "恢复失败：${e.message ?: "文件格式无效"}", true)
    }
}
