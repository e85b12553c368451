/*
 * Renders one lazy-list row: it looks up the clause at index and hands it to ClauseRow, together
 * with the book's isOldTestament flag and the selection and styling values.
 */
package app.eldalor

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import app.book.CbolAlignedClause
import app.book.CbolVerseParsing
import app.optical.SanctuaryTokens
import app.optical.textPrimary
import cbol.ui.ParsingComposables.ClauseRow

/**
 * items[index] throws when index is outside items. Only palette.textPrimary is passed on to
 * ClauseRow.
 */
@Composable
internal fun LazyItemScope.VerseItemContent(
    index: Int,
    items: List<CbolAlignedClause>,
    book: CbolVerseParsing,
    selectedIndex: Int?,
    contentPadding: Float,
    fontFamily: FontFamily,
    palette: SanctuaryTokens,
    lineHeight: Color,
    verseSize: Color,
    verseText: Color,
    onItemClick: (Int) -> Unit
) {
    // The arguments are positional, so their order must match ClauseRow's parameter order.
    // selectedIndex, including null, and onItemClick are forwarded unchanged.
    ClauseRow(
        items[index],
        book.isOldTestament,
        selectedIndex,
        contentPadding,
        fontFamily,
        palette.textPrimary,
        lineHeight,
        verseSize,
        verseText,
        onItemClick
    )
}
