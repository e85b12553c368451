/*
 * Renders one reading-plan entry and the day-switching header above a day's reading.
 * ReadingPlanItem picks between a plan button and a plan summary row based on isDownloaded. Its
 * callbacks only set the caller's pacePickerVisible or exitConfirmVisible flag to true.
 * ReadingDayHeader builds a title and subtitle from the zero-based dayIndex. Its arrows and "今天"
 * link write the new day into the shared selectedDay state rather than changing dayIndex, so the
 * caller must recompose it with the new value.
 */
package app.picker

import app.optical.accent
import app.optical.toColor
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.optical.SanctuaryTokens
import cbol.ui.ComposeHelpers
import java.time.LocalDate

/* ── 计划日条目 ── */
// Composable: dispatches to planButton or planRow based on state
@Composable
fun LazyItemScope.ReadingPlanItem(
    isDownloaded: Boolean,
    dayIndex: Int,
    today: Int,
    totalDays: Int,
    minutesPerDay: Int,
    pacePickerVisible: MutableState<Boolean>,
    exitConfirmVisible: MutableState<Boolean>,
) {
    // When isDownloaded is false, only the plan button is drawn and none of the day figures are
    // used.
    if (!isDownloaded) {
        // Nothing in this file sets either flag back to false.
        ComposeHelpers.planButton({ pacePickerVisible.value = true })
    } else {
        // 计划详情（简要）
        ComposeHelpers.planRow(
            dayIndex,
            today,
            totalDays,
            minutesPerDay,
            { pacePickerVisible.value = true },
            { exitConfirmVisible.value = true },
        )
    }
}

/* ── 日期切换栏 ── */
@Composable
fun LazyItemScope.ReadingDayHeader(
    dayIndex: Int,
    selectedDay: MutableIntState,
    today: Int,
    isFinished: Boolean,
    colors: SanctuaryTokens,
    totalDays: Int,
    minutesPerDay: Int,
) {
    // Left to right: the titles take the free width, then the back arrow, the optional "今天" link
    // and the forward arrow.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            // dayIndex is zero-based, so the label is offset by one. For example, viewing index 4
            // while today is 6 gives "第 5 天朗读". Once the plan is finished, even today's index uses
            // the numbered form.
            val title = if (dayIndex == today && !isFinished) {
                "今日朗读（约 $minutesPerDay 分钟）"
            } else {
                "第 ${dayIndex + 1} 天朗读（约 $minutesPerDay 分钟）"
            }
            Text(title, color = colors.accent, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
            Spacer(modifier = Modifier.height(2.dp))
            // The calendar prefix appears only under the same condition as the "今日" title.
            val datePrefix = if (dayIndex == today && !isFinished) {
                // The date comes from the device clock at composition time, not from the today
                // index. A seventh of March renders as "3月7日 · ".
                val date = LocalDate.now()
                "${date.monthValue}月${date.dayOfMonth}日" + " · "
            } else {
                ""
            }
            // For example, index 6 of 30 while it is today gives "3月7日 · 第 7 / 30 天".
            Text("${datePrefix}第 ${dayIndex + 1} / $totalDays 天", color = colors.inkMuted.toColor(), fontSize = 12.sp)
        }
        // The back arrow is disabled at index 0, so selectedDay cannot be set below zero from
        // here.
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .clickable(enabled = dayIndex > 0) { selectedDay.intValue = dayIndex - 1 },
            contentAlignment = Alignment.Center,
        ) {
            // A disabled arrow is drawn in ink at 35% alpha instead of the primary colour.
            Icon(
                Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                "前一天",
                Modifier.size(20.dp),
                tint = if (dayIndex > 0) colors.primary.toColor() else colors.ink.toColor().copy(alpha = 0.35f),
            )
        }
        // The shortcut back to today shows only while viewing another day of an unfinished plan.
        if (dayIndex != today && !isFinished) {
            Text(
                "今天",
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .clickable { selectedDay.intValue = today }
                    .padding(horizontal = 6.dp, vertical = 4.dp),
                color = colors.accent,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        // With totalDays of 0, lastDay is -1, so the forward arrow stays disabled for every index.
        val lastDay = totalDays - 1
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .clickable(enabled = dayIndex < lastDay) {
                    // The next index is capped at the last day. For example, index 28 of 30 goes
                    // to 29.
                    selectedDay.intValue = (dayIndex + 1).coerceAtMost(totalDays - 1)
                },
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                Icons.AutoMirrored.Filled.KeyboardArrowRight,
                "后一天",
                Modifier.size(20.dp),
                tint = if (dayIndex < lastDay) colors.primary.toColor() else colors.ink.toColor().copy(alpha = 0.35f),
            )
        }
    }
}

// The colour roles this file draws with, read from the SanctuaryTokens fields.
