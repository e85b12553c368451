/*
 * Draws the full-width check-in button at the bottom of a plan day; its colours, icon and label
 * all follow isDone. Tapping it runs a PlanDoneToggle built from the day index and the done state.
 * The label compares dayIndex with currentDay and isMarkedToday to choose between today's wording
 * and the catch-up wording.
 */
package app.picker

import app.optical.toColor
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import app.bible.ui.getRadioButtonUncheckedIcon
import app.optical.SanctuaryTokens

/** 底部"标记今日完成"按钮 */
class PlanCheckInButton(
    val isDone: Boolean,
    val theme: SanctuaryTokens,
    val dayIndex: Int,
    val currentDay: Int,
    val isMarkedToday: Boolean
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val shape = RoundedCornerShape(13.dp)
        // The toggle is remembered with dayIndex and isDone as keys, so a new PlanDoneToggle is
        // made whenever either changes and a click never acts on stale values.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(if (isDone) theme.doneTint.toColor() else theme.primary.toColor(), shape)
                // The border is only drawn once the day is done
                .then(if (isDone) Modifier.border(0.9.dp, theme.done.toColor(), shape) else Modifier)
                .clickable(onClick = remember(dayIndex, isDone) { PlanDoneToggle(dayIndex, isDone) })
                .padding(vertical = 13.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon carries no description; the Text in the same row gives the label.
            Icon(
                imageVector = if (isDone) Icons.Filled.CheckCircle else getRadioButtonUncheckedIcon(),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = if (isDone) theme.done.toColor() else theme.onPrimary.toColor()
            )
            Spacer(Modifier.width(7.dp))
            Text(
                text = when {
                    // Labels are tried in order, and the day numbers shown are dayIndex + 1. For
                    // example, dayIndex 2, not done and not the current day gives "补签第 3 天"; the
                    // same day once done gives "第 3 天已完成".
                    isDone && dayIndex == currentDay && !isMarkedToday -> "今日已完成"
                    isDone -> "第 ${dayIndex + 1} 天已完成"
                    dayIndex == currentDay && !isMarkedToday -> "标记今日为已完成"
                    else -> "补签第 ${dayIndex + 1} 天"
                },
                color = if (isDone) theme.done.toColor() else theme.onPrimary.toColor(),
                fontSize = 14.5.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}
