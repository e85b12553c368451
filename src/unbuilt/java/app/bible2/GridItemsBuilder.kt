/*
 * Lazy-grid content lambda that emits one ChapterListItem2 per Int in items, keyed by the value
 * itself, and passes every cell the same spans, theme, padding state and compact flag.
 */
package app.bible2

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.MutableIntState
import app.optical.SanctuaryTokens

class GridItemsBuilder(
    val items: List<Int>,
    val itemSpans: Map<Int, Int>,
    val theme: SanctuaryTokens,
    val contentPadding: MutableIntState,
    val compact: Boolean
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        scope.items(items, key = { it }) { item ->
            ChapterListItem2(item, itemSpans, theme, contentPadding, compact)
        }
    }
}
