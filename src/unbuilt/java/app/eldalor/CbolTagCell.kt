/*
 * Draws one tag as a centered, rounded label that counts as selected when its index equals the
 * selected index. Selection changes the background, text color and font weight together. The inner
 * box carries a per-index test tag, semantics built from the item, and a button click handler over
 * the shared click state.
 */
package app.eldalor

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.actions.ClickHandler
import app.model.TagItem
import app.semantics.TagSemantics
import app.theme.TextStyles
import ui.font.FontFamilies

/**
 * A null selectedIndex never equals index, so no tag is then selected.
 */
internal class CbolTagCell(
    private val selectedIndex: Int?,
    private val index: Int,
    private val startPad: Dp,
    private val endPad: Dp,
    private val selectedBackground: Color,
    private val labelProvider: TagItem,
    private val clickState: MutableState<Any?>,
    private val selectedTextColor: Color,
    private val textColor: Color,
    private val lineHeight: TextUnit,
    private val fontSize: TextUnit,
) {
    @Composable
    operator fun invoke(it: String) {
        // Example: with selectedIndex 3, the cell at index 3 is selected, while index 2 is not.
        val selected = selectedIndex == index
        // The integer overload takes a percent, so the corners are 4% of the smaller side.
        val shape = RoundedCornerShape(4)
        Box(
            modifier = Modifier.fillMaxSize().padding(start = startPad, end = endPad),
            contentAlignment = Alignment.Center,
        ) {
            val bg = if (selected) selectedBackground else Color.Transparent
            // Remembered per item and selection, so the semantics are rebuilt only when either
            // changes.
            val semanticsBlock = remember(labelProvider, selected) { TagSemantics(labelProvider, selected, 2) }
            // Keyed on the state and item but not on selection, so the same handler survives
            // selection changes.
            val onClick = remember(clickState, labelProvider) { ClickHandler(11, labelProvider, clickState) }
            // Clip comes first, so both the fill and the click ripple stay inside the rounded
            // shape.
            Box(
                modifier = Modifier
                    .clip(shape)
                    .background(bg, shape)
                    .testTag("cbolTag_$index")
                    .semantics(mergeDescendants = false, properties = semanticsBlock)
                    .clickable(role = Role.Button, onClick = onClick)
                    .padding(vertical = 2.dp),
                contentAlignment = Alignment.Center,
            ) {
                // A single line without wrapping, so a long title is clipped rather than growing
                // the cell.
                Text(
                    text = labelProvider.title,
                    color = if (selected) selectedTextColor else textColor,
                    fontSize = fontSize,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                    fontFamily = FontFamilies.primary,
                    lineHeight = lineHeight,
                    softWrap = false,
                    maxLines = 1,
                    style = TextStyles.lineHeightStyle(lineHeight),
                )
            }
        }
    }
}
