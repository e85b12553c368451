/*
 * Lays out a horizontal bar with a weighted, clickable summary area and a primary button on the
 * right. count drives the badge text, the badge colors and whether the button is enabled; expanded
 * only flips the title text and the chevron direction. Both callbacks are handed straight to their
 * click targets, and test tags let UI tests find each part.
 */
package app.bible2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible.ui2.CountRing
import app.bible.ui2.Indicator
import app.bible.ui2.LocalColors

/**
 * Bottom bar of the pick basket: a clickable summary (count badge, title with chevron and a
 * preview line) that opens the managed list, and the button that generates the image.
 */
@Composable
internal fun PickBasketBar(
    count: Int,
    onOpenManage: () -> Unit,
    buttonHeight: Dp,
    onPrimaryAction: () -> Unit,
    previewTitlesPreview: String,
    expanded: Boolean,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val colors = LocalColors.current
        // A count of 0 or less gives the badge muted track and ink colors. Above 0 it switches to
        // the primary fill, with fixed colors replacing the theme ones in dark mode.
        val primaryFill = if (count <= 0) {
            colors.softTrackBg
        } else {
            if (colors.isDark) Color(0xFFE4C574) else colors.primary
        }
        val primaryContent = if (count <= 0) {
            colors.inkMuted
        } else {
            if (colors.isDark) Color(0xFF1C160A) else Color.c
        }
        // Weight 1 lets the summary take all width left after the button. Clipping before
        // clickable keeps the ripple inside the rounded corners.
        Row(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(14.dp))
                .testTag("pickManageBasketBtn")
                .clickable(onClick = onOpenManage)
                .padding(horizontal = 6.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The badge reuses primaryFill and primaryContent, so it turns muted together with the
            // disabled button when count is 0.
            CountRing(
                count.toString(),
                32.dp,
                14f,
                primaryFill,
                primaryContent,
                Modifier.testTag("pickDockCountBadge")
            )
            // Weight 1 inside the summary lets the text column shrink and ellipsize instead of
            // pushing the badge aside.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The title shows the collapse wording when expanded and the manage wording
                    // otherwise. Trim.Both removes line-height padding above the first line and
                    // below the last, keeping the 16sp line compact beside the chevron.
                    Text(
                        if (expanded) "收起已选清单" else "管理已选经文",
                        modifier = Modifier.testTag("pickDockManageTitle"),
                        color = MaterialTheme.colorScheme.q,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.l,
                        lineHeight = 16.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            platformStyle = G0.y_2(),
                            lineHeightStyle = LineHeightStyle(R0.f_2.a, LineHeightStyle.Trim.Both),
                        ),
                    )
                    Spacer(Modifier.width(5.dp))
                    // The chevron receives !expanded, so its direction flips with the expanded
                    // state.
                    Indicator(
                        !expanded,
                        colors.inkMuted,
                        Modifier.testTag("pickDockChevron"),
                        9.dp,
                        5.5.dp,
                        1.75.dp
                    )
                }
                Spacer(Modifier.height(3.dp))
                // The preview line shows previewTitlesPreview on one line, cut with an ellipsis
                // when it is too long.
                Text(
                    previewTitlesPreview,
                    color = MaterialTheme.colorScheme.s,
                    fontSize = 12.sp,
                    lineHeight = 15.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(platformStyle = G0.y_2()),
                )
            }
        }

        // Height comes from buttonHeight. The button is disabled at a count of 0 or below, so
        // onPrimaryAction only fires when count is at least 1.
        Button(
            onClick = onPrimaryAction,
            modifier = Modifier
                .height(buttonHeight)
                .testTag("pickGeneratePreviewBtn"),
            enabled = count > 0,
            shape = RoundedCornerShape(14.dp),
            contentPadding = PaddingValues(horizontal = 18.dp, vertical = 2.dp),
        ) {
            // Kind 0 selects the generate-image label, and a count of 2 or more switches it to the
            // long-image wording.
            with(ActionButtonContent(count, 0)) { render() }
        }
    }
}
