/*
 * Renders the daily-reminder settings row: a title and subtitle on the left, then a chip showing
 * the time once a reminder is set, and a switch at the end. isMarked drives everything shown, and
 * title is the time text used in both the subtitle and the chip. Tapping the chip sets
 * timePickerState to true, and toggling the switch passes the new value to a ReminderCallback made
 * from the context. The switch is controlled by isMarked, so its position changes only when the
 * caller recomposes this card with a new value.
 */
package app.picker

import app.optical.outline
import app.optical.surface
import app.optical.toColor
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.content.Context
import app.bible.ReminderCallback
import app.optical.SanctuaryTokens

class ReminderCard(
    val isMarked: Boolean,
    val title: String,
    val theme: SanctuaryTokens,
    val context: Context,
    val timePickerState: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(15.dp, 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the text column take the space left after the chip and switch, which
            // keep their natural widths.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "\u6bcf\u65e5\u6717\u8bfb\u63d0\u9192",
                    color = theme.ink.toColor(),
                    fontSize = 14.5.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(Modifier.height(2.dp))
                Text(
                    text = if (isMarked) {
                        // When a reminder is set, the time in title is styled in the primary
                        // colour and SemiBold between two fixed strings; otherwise a single fixed
                        // prompt is shown.
                        buildAnnotatedString {
                            append("\u6bcf\u5929 ")
                            withStyle(SpanStyle(color = theme.primary.toColor(), fontWeight = FontWeight.SemiBold)) {
                                append(title)
                            }
                            append(" \u5230\u70b9\u63d0\u9192")
                        }
                    } else {
                        buildAnnotatedString {
                            append("\u9009\u62e9\u6bcf\u5929\u7684\u6717\u8bfb\u65f6\u95f4\uff0c\u5230\u70b9\u81ea\u52a8\u63d0\u9192")
                        }
                    },
                    color = theme.inkSecondary,
                    fontSize = 12.sp
                )
            }
            if (isMarked) {
                // The chip's click lambda is remembered without keys, so it is made once and keeps
                // the timePickerState captured in the first composition.
                TimeChip(
                    text = title,
                    containerColor = theme.surface,
                    borderColor = theme.outline,
                    contentColor = theme.goldAccent.toColor(),
                    onClick = remember { { timePickerState.value = true } }
                )
                Spacer(Modifier.width(10.dp))
            }
            // The callback is rebuilt only when context changes. The wrapper passes the checked
            // value to it and returns Unit, because a Switch expects a (Boolean) -> Unit.
            Switch(
                checked = isMarked,
                onCheckedChange = remember(context) { ReminderCallback(5, context).let { cb -> { on: Boolean -> cb(on); Unit } } }
            )
        }
    }
}

// The colour roles this file draws with, read from the SanctuaryTokens fields.
private val SanctuaryTokens.inkSecondary: Color get() = inkMuted.toColor()

/** A small rounded chip showing a time; tapping it opens the time picker. */
@Composable
private fun TimeChip(text: String, containerColor: Color, borderColor: Color, contentColor: Color, onClick: () -> Unit) {
    val shape = androidx.compose.foundation.shape.RoundedCornerShape(8.dp)
    // clip comes before background and clickable so the fill and the touch ripple stay inside the
    // rounded shape; padding comes last so the padded area is still part of the click target.
    Text(
        text = text,
        modifier = Modifier
            .clip(shape)
            .background(containerColor, shape)
            .border(0.85.dp, borderColor, shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 5.dp),
        color = contentColor,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold
    )
}
