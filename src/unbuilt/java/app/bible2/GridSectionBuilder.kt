/*
 * Lazy-grid content lambda for a chapter picker: each Int in items becomes one ChapterPickerItem,
 * and all cells share the same selection set, layout values, counts, theme, enabled flag, onSelect
 * and padding state.
 */
package app.bible2

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.MutableIntState
import app.optical.SanctuaryTokens

class GridSectionBuilder(
    val items: List<Int>,
    val selectedIds: Set<Int>,
    val columns: Int,
    val spacing: Int,
    val counts: Map<Int, Int>,
    val theme: SanctuaryTokens,
    val enabled: Boolean,
    val onSelect: (Int, Int) -> Unit,
    val contentPadding: MutableIntState
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        // Keys are the chapter values themselves, so items must hold no repeats.
        scope.items(items, key = { it }) { ch ->
            ChapterPickerItem(
                ch,
                selectedIds,
                columns,
                spacing,
                counts,
                theme,
                enabled,
                onSelect,
                contentPadding
            )
        }
    }
}
