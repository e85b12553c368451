package app.eldalor

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import app.book.AlignedClause
import app.model.BookSn
import app.ui.theme.Sanctuary
import app.verse.VerseRow

/**
 * items[index] throws when index is outside items. Only palette.textPrimary is passed on to
 * VerseRow.
 */
@Composable
internal fun LazyItemScope.VerseItemContent(
    index: Int,
    items: List<AlignedClause>,
    book: BookSn,
    selectedIndex: Int?,
    contentPadding: Dp,
    fontFamily: FontFamily,
    palette: Sanctuary,
    lineHeight: Color,
    verseSize: Color,
    verseText: Color,
    onItemClick: (Int?) -> Unit
) {
    VerseRow(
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
