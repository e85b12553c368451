/*
 * Groups the Dp paddings, minimum slot widths, arrow width and the title and back text styles for
 * a top bar.
 */
package app.eldalor

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

internal data class CbolTopBarLayoutSpec(
    val outerHorizontalPad: Dp,
    val leftSlotMinWidth: Dp,
    val rightSlotMinWidth: Dp,
    val arrowWidth: Dp,
    val titleHorizontalPad: Dp,
    val titleStyle: TextStyle,
    val backStyle: TextStyle,
)
