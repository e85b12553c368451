/*
 * Holds the colors and font weights for the entry bar: the container, border and divider colors,
 * plus separate idle and active cell styles.
 */
package app.eldalor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

data class CbolEntryPalette(
    val containerBg: Color,
    val borderColor: Color,
    val dividerColor: Color,
    val idleCellBg: Color,
    val idleContentColor: Color,
    val idleFontWeight: FontWeight,
    val activeCellBg: Color,
    val activeContentColor: Color,
    val activeFontWeight: FontWeight,
)
