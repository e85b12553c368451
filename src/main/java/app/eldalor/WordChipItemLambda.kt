/*
 * Renders the lazy-list row for one word. It takes the word at the given index and marks it
 * selected when its id equals selectedId. It then passes the word, the group's testament flag and
 * the spacing, font and color settings to ParseCard and draws a thin divider below it. A tap
 * reports the word's id, while long presses hand ParseCard's string straight to onChipLongClick.
 */
package app.eldalor

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import app.book.CbolVerseParsing
import app.book.ParseWord
import app.optical.SanctuaryTokens
import app.optical.divider
import cbol.ui.ParsingComposables.ParseCard

class WordChipItemLambda(
    val words: ArrayList<ParseWord>,
    val group: CbolVerseParsing,
    val selectedId: Int?,
    val horizontalSpacing: Float,
    val verticalSpacing: Float,
    val fontFamily: FontFamily,
    val chipTextColor: Color,
    val onChipClick: (Int) -> Unit,
    val onChipLongClick: (String) -> Unit,
    val indicator: SanctuaryTokens
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within words; an index out of range throws.
        val item = words[index]
        val isOldTestament = group.isOldTestament
        val isSelected = selectedId != null && item.wid == selectedId
        ParseCard(
            item,
            isOldTestament,
            isSelected,
            horizontalSpacing,
            verticalSpacing,
            fontFamily,
            chipTextColor,
            { onChipClick(item.wid) },
            onChipLongClick
        )
        HorizontalDivider(Modifier, 0.75.dp, indicator.divider)
    }
}
