/*
 * Holds one chosen layout for the two entry cells: the label texts, the font and line sizes, and
 * the spacing.
 */
package app.eldalor

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

data class CbolEntryLayoutSpec(
    val dictLabel: String,
    val parseLabel: String,
    val labelSp: TextUnit,
    val lineHeightSp: TextUnit,
    val horizontalPad: Dp,
    val iconGap: Dp,
)
