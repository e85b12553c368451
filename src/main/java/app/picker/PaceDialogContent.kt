/*
 * Builds the two text parts of the reading-pace dialog's header as composable function objects.
 * Which part an instance draws is fixed by a private kind code, chosen only by the order of the
 * constructor arguments. (palette, adjusting) gives kind 1, the explanatory note, and (adjusting,
 * palette) gives kind 0, the title row. In both parts the adjusting flag swaps the wording, and in
 * the title row it also adds a pill beside the title. Colours come from the SanctuaryTokens
 * palette passed in, converted with toColor.
 */
package app.picker

import app.optical.toColor
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import app.optical.SanctuaryTokens
import app.optical.compactTextStyle
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

class PaceDialogContent private constructor(
    private val kind: Int,
    private val palette: SanctuaryTokens,
    private val adjusting: Boolean
) : @Composable () -> Unit {

    /**
     * Putting palette first selects kind 1, the note under the title, so swapping the two
     * arguments quietly switches to the title row instead.
     */
    constructor(palette: SanctuaryTokens, adjusting: Boolean) : this(1, palette, adjusting)

    constructor(adjusting: Boolean, palette: SanctuaryTokens) : this(0, palette, adjusting)

    @Composable
    override fun invoke() {
        // Only 0 draws the title row; every other kind falls to the note, and the constructors
        // produce just 0 or 1.
        when (kind) {
            0 -> {
                Row(
                    modifier = Modifier.fillMaxWidth(1.0f),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val title = if (adjusting) "\u8c03\u6574\u8bfb\u7ecf\u8282\u594f" else "\u9009\u62e9\u8bfb\u7ecf\u8282\u594f"
                    // weight with fill = false lets the title shrink to leave room for the pill
                    // but never stretch, and the single unwrapped line ends in an ellipsis rather
                    // than pushing the pill out of the row.
                    Text(
                        text = title,
                        modifier = Modifier.weight(1.0f, fill = false).testTag("paceDialogTitle"),
                        color = palette.ink.toColor(),
                        fontSize = 19.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.Serif,
                        lineHeight = 25.sp,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1
                    )
                    // The pill appears only in adjust mode, with an 8 dp gap after the title.
                    if (adjusting) {
                        Spacer(modifier = Modifier.width(8.dp))
                        // Pill shown next to the title while an existing plan is being adjusted
                        Box(
                            modifier = Modifier.height(22.dp)
                                .clip(CircleShape)
                                .background(palette.doneSoft, CircleShape)
                                .border(0.75.dp, palette.done.toColor().copy(alpha = 0.3f), CircleShape)
                                .padding(horizontal = 9.dp)
                                .testTag("paceKeepProgressPill"),
                            contentAlignment = Alignment.Center
                        ) {
                            // compactTextStyle(11.sp) serves as the base style, while the explicit
                            // colour, size and weight arguments take precedence over it.
                            Text(
                                text = "\u4fdd\u7559\u8fdb\u5ea6",
                                color = palette.done.toColor(),
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Medium,
                                softWrap = false,
                                maxLines = 1,
                                style = compactTextStyle(11.sp)
                            )
                        }
                    }
                }
            }
            else -> {
                // Delegates to PaceDialogNote with the same palette and flag, so the note keeps no
                // state of its own.
                PaceDialogNote(palette, adjusting)
            }
        }
    }
}

// The colour roles this file draws with, read from the SanctuaryTokens fields.
private val SanctuaryTokens.doneSoft: Color get() = doneTint.toColor()

/**
 * The line under the pace dialog's title: what a new plan does, or that a changed pace keeps the
 * share of days already read.
 */
@Composable
private fun PaceDialogNote(palette: SanctuaryTokens, adjusting: Boolean) {
    // Muted ink at 13 sp sets the note visually below the 19 sp serif title, and the text is
    // chosen only by adjusting.
    Text(
        text = if (adjusting) "按已完成的比例换算到新节奏，已读进度保留" else "全本 1189 章按顺序分配到每一天",
        color = palette.inkMuted.toColor(),
        fontSize = 13.sp
    )
}
