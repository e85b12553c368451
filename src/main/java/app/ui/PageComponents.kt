/*
 * Three small composables of the 声音 tab that read the current token set from LocalColors: a
 * full-size page background, a selection dot and a label chip. None of them keeps state; each one
 * redraws from its arguments and the tokens.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.optical.LocalColors
import app.optical.accent
import app.optical.compactTextStyle
import app.optical.divider
import app.optical.outline
import app.optical.textSecondary
import app.optical.toColor

// Small pieces of the 声音 tab's page and rows.

/** A tab page on the theme's canvas. */
@Composable
fun PageContainer(content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize().background(LocalColors.current.canvasBg.toColor())) { content() }
}

/** A round mark, filled when [selected]. */
@Composable
fun SelectionDot(selected: Boolean, modifier: Modifier = Modifier) {
    val tokens = LocalColors.current
    // The order matters. The border is drawn around the full 18dp, and the 4dp padding then insets
    // the fill, so a selected dot shows a 10dp disc inside the ring. The selected flag is also
    // exposed to accessibility services.
    Box(
        modifier.size(18.dp).semantics { this.selected = selected }
            .border(1.5.dp, if (selected) tokens.accent else tokens.outline, CircleShape)
            .padding(4.dp)
            .background(if (selected) tokens.accent else Color.Transparent, CircleShape)
    )
}

/** A small label, e.g. a pack's language or size. */
@Composable
fun TagChip(text: String) {
    val tokens = LocalColors.current
    // compactTextStyle removes font padding and sets the line height to 11sp, so the chip is about
    // as tall as the glyphs plus its 2dp of vertical padding.
    Text(
        text,
        Modifier.background(tokens.divider, RoundedCornerShape(6.dp)).padding(horizontal = 7.dp, vertical = 2.dp),
        color = tokens.textSecondary,
        fontSize = 11.sp,
        style = compactTextStyle(11.sp)
    )
}
