package cbol.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible.AppSettings
import app.bible.ui.AppUtils
import app.optical.LocalColors
import app.optical.SanctuaryTokens
import app.optical.SectionCard
import app.optical.toColor
import app.picker.ReadingProgressCard
import app.picker.ReminderCard

/** The plan tab's cards that the picker pieces call by name. */
object ComposeHelpers {

    /** The card before a plan starts: "开启读经旅程" and the button that opens the pace dialog. */
    @Composable
    fun planButton(onClick: () -> Unit) {
        val colors = LocalColors.current
        SectionCard {
            Column(modifier = Modifier.padding(16.dp)) {
                Text("开启读经旅程", color = colors.ink.toColor(), fontSize = 17.sp, fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Serif)
                Spacer(Modifier.height(6.dp))
                Text(
                    "把全本 1189 章按顺序分配到每一天，配合真人或在线朗读，按自己的节奏从容读完一遍圣经。",
                    color = colors.inkMuted.toColor(), fontSize = 13.5.sp, lineHeight = 21.sp
                )
                Spacer(Modifier.height(14.dp))
                val shape = RoundedCornerShape(12.dp)
                Box(
                    modifier = Modifier.fillMaxWidth().clip(shape).background(colors.goldAccent.toColor(), shape)
                        .clickable(onClick = onClick).padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text("选择读经节奏", color = colors.onPrimary.toColor(), fontSize = 14.5.sp, fontWeight = FontWeight.Medium)
                }
            }
        }
    }

    /**
     * The progress card of a running plan: done days, days left, and the share of the plan done
     * ([done] of [total] days); the title names the pace.
     */
    @Composable
    fun planRow(done: Int, total: Int, remaining: Int, today: Int, onPace: () -> Unit, onExit: () -> Unit) {
        val colors = LocalColors.current
        val title = when (total) {
            180 -> "半年读完"
            365 -> "一年读完"
            730 -> "两年读完"
            else -> "$total 天读完"
        }
        val progress = if (total > 0) (done.toFloat() / total).coerceIn(0f, 1f) else 0f
        SectionCard {
            ReadingProgressCard(title, colors, done, remaining, progress, (progress * 100).toInt(), total, onPace, onExit)
        }
    }

    /** A big number with its unit, over a small caption. */
    @Composable
    fun statItem(value: String, unit: String, label: String, modifier: Modifier) {
        val colors = LocalColors.current
        Column(modifier) {
            Row(verticalAlignment = Alignment.Bottom) {
                Text(value, color = colors.ink.toColor(), fontSize = 22.sp, fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Serif)
                Spacer(Modifier.width(2.dp))
                Text(unit, color = colors.inkMuted.toColor(), fontSize = 12.sp, modifier = Modifier.padding(bottom = 3.dp))
            }
            Text(label, color = colors.inkMuted.toColor(), fontSize = 11.5.sp)
        }
    }

    /** The card shown once every day of the plan is checked in. */
    @Composable
    fun planAllDone(tokens: SanctuaryTokens) {
        SectionCard {
            Column(Modifier.padding(18.dp)) {
                Text("全本读完了", color = tokens.primary.toColor(), fontSize = 18.sp, fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Serif)
                Spacer(Modifier.height(6.dp))
                Text("全本 1189 章已全部完成打卡，愿主的话常存在你心里。", color = tokens.ink.toColor(), fontSize = 14.sp, lineHeight = 22.sp)
            }
        }
    }

    /**
     * The plan list's first item: the daily reminder card (switch and time chip) and the time
     * picker dialog its chip opens.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    val planReminder: @Composable LazyItemScope.() -> Unit = {
        val context = LocalContext.current
        val tokens = LocalColors.current
        val showPicker = remember { mutableStateOf(false) }
        val on = AppSettings.isReminderOn()
        val hour = AppSettings.getReminderHour()
        val minute = AppSettings.getReminderMinute()
        SectionCard {
            ReminderCard(on, "%02d:%02d".format(hour, minute), tokens, context, showPicker)(this)
        }
        if (showPicker.value) {
            val pickerState = rememberTimePickerState(hour, minute, true)
            AlertDialog(
                onDismissRequest = { showPicker.value = false },
                title = { Text("设置每日朗读时间", fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Serif) },
                text = { TimePicker(pickerState) },
                confirmButton = {
                    TextButton(onClick = { saveReminderTime(context, pickerState.hour, pickerState.minute); showPicker.value = false }) {
                        Text("确定")
                    }
                },
                dismissButton = { TextButton(onClick = { showPicker.value = false }) { Text("取消") } }
            )
        }
    }

    /** Stores the reminder time, then re-arms the alarm for it. */
    fun saveReminderTime(context: Context, hour: Int, minute: Int) {
        AppSettings.sp.edit().putInt("reminder_hour", hour).apply()
        AppSettings.notifyChanged()
        AppSettings.sp.edit().putInt("reminder_minute", minute).apply()
        AppSettings.notifyChanged()
        AppUtils.scheduleReminder(context)
    }
}
