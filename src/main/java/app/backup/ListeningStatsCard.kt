/*
 * Lays out listening statistics as three labelled columns for today, this week and total, followed
 * by a thin progress bar and a caption row. ListeningStatsCard returns a composable lambda with a
 * ColumnScope receiver that captures its arguments. The receiver is not used, and the content sits
 * in its own padded Column. Today and week are built here as a number with a unit suffix, while
 * the total arrives as a finished AnnotatedString.
 */
package app.backup

import app.optical.accent
import app.optical.background
import app.optical.divider
import app.optical.textSecondary
import androidx.compose.foundation.background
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.optical.SanctuaryTokens

// Content of the listening statistics group card: today, this week and total, then a progress bar.
fun ListeningStatsCard(
    theme: SanctuaryTokens,
    valueStyle: SpanStyle,
    unitStyle: SpanStyle,
    todayDuration: Long,
    weekDuration: Long,
    totalText: AnnotatedString,
    progress: Float,
    title: String,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
    ) {
        // IntrinsicSize.Min sizes the row to its tallest column, which gives the fillMaxHeight
        // dividers a finite height to stretch to.
        Row(
            modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weights 1, 1 and 1.32 sum to 3.32, so after the dividers today and week each get
            // about 30% of the width and the total about 40%.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    buildAnnotatedString {
                        // The number is appended as its plain decimal string with no conversion,
                        // so the caller decides which unit it is in.
                        withStyle(valueStyle) { append(todayDuration.toString()) }
                        withStyle(unitStyle) { append(" 分") }
                    },
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text("今日听读", color = theme.textSecondary, style = MaterialTheme.typography.labelSmall)
            }
            // Padding comes before width, so each divider takes 16.75 dp of row width but paints
            // only the inner 0.75 dp line.
            Box(
                Modifier.padding(horizontal = 8.dp).width(0.75.dp).fillMaxHeight().background(theme.divider)
            )
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    buildAnnotatedString {
                        withStyle(valueStyle) { append(weekDuration.toString()) }
                        withStyle(unitStyle) { append(" 分") }
                    },
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text("本周听读", color = theme.textSecondary, style = MaterialTheme.typography.labelSmall)
            }
            Box(
                Modifier.padding(horizontal = 8.dp).width(0.75.dp).fillMaxHeight().background(theme.divider)
            )
            Column(modifier = Modifier.weight(1.32f)) {
                // All styling of the total comes from the caller's AnnotatedString, and a single
                // line with ellipsis keeps long values from changing the row height.
                Text(totalText, overflow = TextOverflow.Ellipsis, maxLines = 1)
                Spacer(modifier = Modifier.height(2.dp))
                Text("累计听读", color = theme.textSecondary, style = MaterialTheme.typography.labelSmall)
            }
        }
        Spacer(modifier = Modifier.height(9.dp))
        // The 3 dp track is clipped to rounded corners, and the fill is clipped again so that its
        // right end is rounded too.
        Box(
            Modifier.fillMaxWidth().height(3.dp).clip(RoundedCornerShape(3.dp)).background(theme.divider)
        ) {
            // Zero or negative progress draws no fill; otherwise 0.01 is raised to 0.03 of the
            // track width, while 0.5 fills half.
            if (progress > 0f) {
                // Keep a small visible sliver even for very low progress.
                Box(
                    Modifier.fillMaxWidth(progress.coerceAtLeast(0.03f))
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(3.dp))
                        .background(theme.accent)
                )
            }
        }
        Spacer(modifier = Modifier.height(6.dp))
        // SpaceBetween pins the caller's title to the left edge and the fixed note to the right.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(title, color = theme.textSecondary, style = MaterialTheme.typography.labelSmall)
            Text("只统计实际播放时长", color = theme.textSecondary, style = MaterialTheme.typography.labelSmall)
        }
    }
}
