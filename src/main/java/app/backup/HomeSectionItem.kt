/*
 * Draws either the home list's header or its version footer, chosen by kind. The header shows a
 * title and a version pill, then reads per-date listening seconds from ListeningStats under its
 * lock and sums today, the last seven days and all time. It passes those sums to
 * ListeningStatsCardFooter, converting only today and the week to whole minutes.
 */
package app.backup

import app.optical.background
import app.optical.textPrimary
import app.optical.textSecondary
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontFamily
import app.bible.ui.ColorDot as AppLogo
import app.bible.ui.AppVersionFooter
import app.bible.ui.ReadingTimeLabel as ListeningStatsCardFooter
import app.bible.ListeningStats
import app.optical.LocalSanctuaryTokens
import app.optical.compactTextStyle as labelTextStyle
import java.time.LocalDate
import java.time.format.DateTimeFormatter

// kind 0 is the header with the listening statistics, any other kind is the version footer.
@Composable
internal fun HomeSectionItem(label: String, kind: Int) {
    when (kind) {
        0 -> {
            val theme = LocalSanctuaryTokens.current
            // A 999 dp corner radius is more than half of the pill's 26 dp height, so both ends
            // become full semicircles.
            val pillShape = RoundedCornerShape(999.dp)
            Column(modifier = Modifier.fillMaxWidth()) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "我的",
                        color = theme.textPrimary,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Serif,
                        letterSpacing = 1.sp,
                    )
                    Row(
                        modifier = Modifier
                            .height(26.dp)
                            .clip(pillShape)
                            .background(theme.pillBackground, pillShape)
                            .border(0.75.dp, theme.pillBorder, pillShape)
                            .padding(start = 5.dp, end = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        AppLogo(18.dp)
                        Spacer(modifier = Modifier.width(6.dp))
                        // A label of "2.1" shows as "v2.1"; an empty or whitespace-only label
                        // falls back to the fixed app text instead of a bare "v".
                        val versionText = if (label.isNotBlank()) "v" + label else "灵听圣经"
                        Text(
                            versionText,
                            color = theme.textSecondary,
                            fontSize = 11.5.sp,
                            fontWeight = FontWeight.Medium,
                            softWrap = false,
                            maxLines = 1,
                            style = labelTextStyle(11.5.sp),
                        )
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                // Listening time is stored in seconds per ISO date.
                val todayDuration = synchronized(ListeningStats) {
                    // ISO_LOCAL_DATE gives year-month-day keys, and a day with no entry counts as
                    // 0.
                    val key = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
                    ListeningStats.secondsByDate()[key] ?: 0
                }
                val weekDuration = synchronized(ListeningStats) {
                    val byDate = ListeningStats.secondsByDate()
                    val today = LocalDate.now()
                    (0..6).sumOf { offset -> byDate[today.minusDays(offset.toLong()).format(DateTimeFormatter.ISO_LOCAL_DATE)] ?: 0 }
                }
                val totalDuration = synchronized(ListeningStats) {
                    // Sums every stored day, so an empty map gives 0.
                    ListeningStats.secondsByDate().values.sum().toLong()
                }
                // Today and week are integer-divided to minutes, so 150 seconds becomes 2 and
                // anything under 60 becomes 0, while the total is passed on still in seconds.
                ListeningStatsCardFooter(
                    todayDuration / 60L,
                    weekDuration / 60L,
                    totalDuration,
                )
            }
        }
        else -> {
            // Any kind other than 0 lands here, and the 18 dp spacer leaves room below the footer
            // at the end of the list.
            AppVersionFooter(label)
            Spacer(modifier = Modifier.height(18.dp))
        }
    }
}
