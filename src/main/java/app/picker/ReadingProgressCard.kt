/*
 * Draws the progress summary card of a reading plan. All figures arrive precomputed from the
 * caller: progress feeds the bar and percent feeds the stat, and neither is derived from the other
 * here. The header links only invoke onChangePace and onExit. The footer reads the start date
 * straight from AppSettings.planStart and reformats it when it parses.
 */
package app.picker

import app.optical.accent
import app.optical.line
import app.optical.toColor
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible.AppSettings
import app.optical.SanctuaryTokens
import cbol.ui.ComposeHelpers
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/* ── 进度卡片 ── */
@Composable
fun ColumnScope.ReadingProgressCard(
    title: String,
    colors: SanctuaryTokens,
    completedDays: Int,
    remainingDays: Int,
    progress: Float,
    percent: Int,
    totalDays: Int,
    onChangePace: () -> Unit,
    onExit: () -> Unit,
) {
    // The card's inner padding is fixed here; the surrounding surface comes from the caller's
    // ColumnScope.
    Column(modifier = Modifier.padding(horizontal = 15.dp, vertical = 13.dp)) {
        // SpaceBetween pushes the title to the left edge and the two action links to the right.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(title, color = colors.primary.toColor(), fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // "换节奏" is drawn in the accent colour. The clip before clickable keeps its ripple
                // inside the rounded corners.
                Text(
                    "换节奏",
                    modifier = Modifier.clip(RoundedCornerShape(6.dp)).clickable(onClick = onChangePace).padding(horizontal = 4.dp, vertical = 2.dp),
                    color = colors.accent,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // "退出" is drawn muted and not bold, so it looks secondary to the pace link.
                Text(
                    "退出",
                    modifier = Modifier.clip(RoundedCornerShape(6.dp)).clickable(onClick = onExit).padding(horizontal = 4.dp, vertical = 2.dp),
                    color = colors.inkMuted.toColor(),
                    fontSize = 12.5.sp,
                )
            }
        }
        Spacer(modifier = Modifier.height(12.dp))
        // Intrinsic height lets the vertical dividers fill the row
        Row(
            modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The first stat has no start padding so it lines up with the card's left edge.
            ComposeHelpers.statItem(completedDays.toString(), "天", "已完成", Modifier.weight(1f))
            // colors.line is passed as-is, while the other tokens go through toColor().
            Box(modifier = Modifier.width(0.75.dp).fillMaxHeight().background(colors.line, RectangleShape))
            // Padding after the weight keeps the numbers 12dp clear of the divider to their left.
            ComposeHelpers.statItem(remainingDays.toString(), "天", "剩余天数", Modifier.weight(1f).padding(start = 12.dp))
            Box(modifier = Modifier.width(0.75.dp).fillMaxHeight().background(colors.line, RectangleShape))
            // The percent stat shows the caller's integer as given, with "%" as its unit.
            ComposeHelpers.statItem(percent.toString(), "%", "全本进度", Modifier.weight(1f).padding(start = 12.dp))
        }
        Spacer(modifier = Modifier.height(12.dp))
        // Butt caps, a zero gap and an empty stop indicator give a flat bar with no break or dot
        // where fill meets track. The testTag lets UI tests find it as "planProgress".
        LinearProgressIndicator(
            progress = { progress },
            modifier = Modifier.fillMaxWidth().height(3.5.dp).clip(RoundedCornerShape(3.dp)).testTag("planProgress"),
            color = colors.done.toColor(),
            trackColor = colors.line,
            strokeCap = StrokeCap.Butt,
            gapSize = 0.dp,
            drawStopIndicator = {},
        )
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // Stored start date is ISO (yyyy-MM-dd); shown as 年/月/日 when it parses
            var startLabel = AppSettings.planStart
            // An empty setting stays empty, so the footer then reads only " 开始".
            if (startLabel.isEmpty()) {
                startLabel = ""
            } else {
                // runCatching turns a parse failure into null. Any unparseable stored text is then
                // shown unchanged.
                val date = runCatching { LocalDate.parse(startLabel, DateTimeFormatter.ISO_LOCAL_DATE) }.getOrNull()
                if (date != null) {
                    // monthValue and dayOfMonth are ints, so leading zeros drop. A stored month
                    // "03" and day "07" show as 3月7日.
                    startLabel = "${date.year}年${date.monthValue}月${date.dayOfMonth}日"
                }
            }
            Text("$startLabel 开始", color = colors.inkMuted.toColor(), fontSize = 12.sp)
            // For example, 12 completed of 30 gives "已完成 12 / 30 天".
            Text("已完成 $completedDays / $totalDays 天", color = colors.inkMuted.toColor(), fontSize = 12.sp)
        }
    }
}

// The colour roles this file draws with, read from the SanctuaryTokens fields.
