/*
 * Fills a lazy list with one WordChipItem per word of the verse parsing. It passes the selected
 * verse, paddings, text style, background, header and footer builders and semantics key through
 * unchanged.
 */
package app.eldalor

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import app.book.CbolVerseParsing

class LazyListContent(val state: CbolVerseParsing, val selectedVerse: Int?, val paddingStart: androidx.compose.ui.unit.Dp, val paddingEnd: androidx.compose.ui.unit.Dp, val textStyle: androidx.compose.ui.text.TextStyle, val backgroundColor: androidx.compose.ui.graphics.Color, val headerContent: androidx.compose.foundation.lazy.LazyListScope.() -> Unit?, val footerContent: androidx.compose.foundation.lazy.LazyListScope.() -> Unit?, val listState: androidx.compose.ui.semantics.SemanticsPropertyKey<*>) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Compose requires these keys to be unique across the list, and a duplicate key fails at
        // run time.
        scope.items(state.words, key = { word -> state.keyOf(word) }) { word ->
            WordChipItem(word, state, selectedVerse, paddingStart, paddingEnd, textStyle, backgroundColor, headerContent, footerContent, listState)
        }
    }
}
