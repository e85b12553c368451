/*
 * Supplies a single lazy-list item that renders every parsed word of a verse through ParsingBody.
 * It passes the group's words and testament flag along with the selection id, spacing, colors and
 * tap callback unchanged.
 */
package app.eldalor

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.book.CbolVerseParsing
import cbol.ui.ParsingComposables.ParsingBody

class WordChipsItemContent(
    val group: CbolVerseParsing,
    val selectedId: Int?,
    val spacing: Float,
    val chipColor: Color,
    val chipTextColor: Color,
    val indicatorColor: Color,
    val onClick: (Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ParsingBody(
            group.words,
            group.isOldTestament,
            selectedId,
            spacing,
            chipColor,
            chipTextColor,
            indicatorColor,
            onClick
        )
    }
}
