/*
 * Draws a full-width rounded row with a message that counts the entries of `lines` and a bold
 * action text that, when tapped, writes the first entry of `lines` into `Sep`. `shown` only picks
 * which of two message wordings is displayed. Colours come from the passed SanctuaryTokens through
 * `accent` and the three private extension properties at the end of the file, so the row's look
 * follows whatever palette the caller supplies.
 */
package app.picker

import app.optical.accent
import app.optical.toColor
import androidx.compose.ui.graphics.Color
import app.optical.SanctuaryTokens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Banner telling how many days were missed, with a link to make them up. */
@Composable
fun ListItemContent(palette: SanctuaryTokens, shown: Boolean, lines: List<*>, Sep: MutableIntState) {
    // The one shape is reused for clip, background and border, so all three share the same 13dp
    // corners.
    val shape = RoundedCornerShape(13.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(palette.bannerBackground, shape)
            .border(0.85.dp, palette.bannerBorder, shape)
            .padding(start = 13.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight of 1f lets the message take all width the action text leaves free. The number
        // shown is lines.size in either wording, so three entries show 3.
        Text(
            if (shown) {
                "已过预定结束日，还有 ${lines.size} 天未打卡，可继续补签"
            } else {
                "此前有 ${lines.size} 天漏读，可翻日补签"
            },
            modifier = Modifier.weight(1f),
            color = palette.bodyText,
            fontSize = 12.5.sp,
        )
        // The click lambda is remembered on Sep and lines, so it is rebuilt only when either
        // changes. It requires `lines` to be non-empty with a Number first: first() throws on an
        // empty list, a non-Number fails the cast, and a Long or Double is narrowed by toInt().
        Text(
            "去补签",
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .clickable(onClick = remember(Sep, lines) { { Sep.intValue = (lines.first() as Number).toInt() } })
                .padding(horizontal = 8.dp, vertical = 4.dp),
            color = palette.accent,
            fontSize = 12.5.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

// The colour roles this file draws with, read from the SanctuaryTokens fields.
private val SanctuaryTokens.bannerBackground: Color get() = goldAccent.toColor().copy(alpha = 0.10f)
/**
 * The border uses goldDash at full strength, while the fill above is goldAccent cut to 10% alpha,
 * so a faint fill sits inside a solid edge.
 */
private val SanctuaryTokens.bannerBorder: Color get() = goldDash.toColor()
private val SanctuaryTokens.bodyText: Color get() = ink.toColor()
