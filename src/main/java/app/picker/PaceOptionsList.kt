/*
 * Draws the pace choices as a vertical stack of tappable cards, one for each day count in
 * ReadingStats.WINDOW_DAYS, in that order. Each card derives a chapters-per-day range from the
 * 1189-chapter total, a fixed label for the span, and highlight colours when its day count equals
 * selectedDays. A tap only reports the day count through onDaysSelected. The list holds no state,
 * so the caller must supply a new selectedDays for the highlight to move.
 */
package app.picker

import app.optical.toColor
import app.bible.ReadingStats
import androidx.compose.ui.unit.sp
import androidx.compose.material.icons.filled.RadioButtonChecked
import app.optical.SanctuaryTokens
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Lists one selectable card for each entry in ReadingStats.WINDOW_DAYS and reports the tapped value
 * through onDaysSelected.
 */
class PaceOptionsList(
    private val selectedDays: Int,
    private val palette: SanctuaryTokens,
    private val onDaysSelected: (Int) -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            for (days in ReadingStats.WINDOW_DAYS) {
                // Chapters per day out of 1189, rounded up when the split is not even
                val perDay = 1189 / days
                // Example: for 365 days, 1189 / 365 = 3 with remainder 94, so the text shows 3–4
                // chapters; a split with no remainder shows a single number.
                val perDayCeil = if (1189 % days > 0) perDay + 1 else perDay
                val perDayText = if (perDay == perDayCeil) {
                    "\u6bcf\u5929 $perDay \u7ae0"
                } else {
                    "\u6bcf\u5929 $perDay\u2013$perDayCeil \u7ae0"
                }
                // Only cards whose day count equals selectedDays are highlighted, and a value
                // absent from the list highlights none.
                val selected = days == selectedDays
                // The 12 is reused as the vertical padding below, so changing it alters both the
                // corner radius and the card height.
                val cardRadius = 12
                val cardShape = RoundedCornerShape(cardRadius.dp)
                val rowBg = if (selected) palette.primarySoft.toColor() else palette.paperBg.toColor()
                val rowBorder = if (selected) palette.primary.toColor() else palette.cardBorder.toColor()
                // clickable sits on the whole row, so the entire card is the tap target, and clip
                // before it keeps the ripple inside the rounded shape.
                Row(
                    modifier = Modifier.fillMaxWidth(1.0f)
                        .clip(cardShape)
                        .background(rowBg, cardShape)
                        .border(0.85.dp, rowBorder, cardShape)
                        .clickable { onDaysSelected(days) }
                        .padding(14.dp, cardRadius.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the text column all leftover width, keeping the radio mark
                    // at the row's end.
                    Column(
                        modifier = Modifier.weight(1.0f)
                    ) {
                        // Only 180 and 365 get their own labels; every other day count gets the
                        // two-year label.
                        val paceLabel = if (days != 180) { if (days != 365) "两年读完" else "一年读完" } else "半年读完"
                        Text(
                            text = paceLabel,
                            color = if (selected) palette.primary.toColor() else palette.ink.toColor(),
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = FontFamily.Serif
                        )
                        Spacer(modifier = Modifier.height(2.dp))
                        Text(
                            text = "$perDayText \u00b7 \u5171 $days \u5929",
                            color = palette.inkMuted.toColor(),
                            fontSize = 12.sp
                        )
                    }
                    // Adds the trailing radio mark, filled for the selected card.
                    ProgressBar(selected)
                }
            }
        }
    }
}

/** The radio mark at a pace card's end: filled in the primary colour when selected. */
@Composable
private fun ProgressBar(selected: Boolean) {
    // Colours here come from LocalColors rather than the palette given to PaceOptionsList, so the
    // mark follows whatever tokens the composition provides.
    val tokens = app.optical.LocalColors.current
    // The icon has no content description, so it adds nothing for screen readers; the card's text
    // carries the meaning.
    androidx.compose.material3.Icon(
        imageVector = if (selected) androidx.compose.material.icons.Icons.Filled.RadioButtonChecked
        else app.bible.ui.getRadioButtonUncheckedIcon(),
        contentDescription = null,
        modifier = Modifier.padding(start = 8.dp),
        tint = if (selected) tokens.primary.toColor() else tokens.inkDim.toColor()
    )
}
