/*
 * Fills a lazy list in one of two layouts chosen by mode, keeping each mode's data in untyped
 * fields that invoke casts back. Only the public constructors set mode, so each cast matches what
 * that constructor stored.
 */
package app.bible2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import app.optical.SanctuaryTokens
import app.ui.ChapterHeader

/** Mode 0 fills a LazyRow, mode 1 fills a LazyColumn with chapter groups and their items. */
class ListItemsBuilder private constructor(
    val mode: Int,
    val items: List<*>,
    val extra: Any?,
    val selectable: Boolean,
    val handler: Function<*>
) : (LazyListScope) -> Unit {
    /**
     * Mode 1: extra holds the click callback and handler holds the long-click callback.
     */
    constructor(
        groups: List<ChapterGroup>,
        onItemClick: (ReaderItem) -> Unit,
        selectable: Boolean,
        onItemLongClick: (ReaderItem) -> Unit
    ) : this(1, groups, onItemClick, selectable, onItemLongClick)

    /**
     * Mode 0: extra holds the theme and handler holds the (Int, Int) select callback.
     */
    constructor(
        items: List<Int>,
        selectable: Boolean,
        theme: SanctuaryTokens,
        onSelect: (Int, Int) -> Unit
    ) : this(0, items, theme, selectable, onSelect)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyListScope) {
        when (mode) {
            0 -> {
                val rowItems = items as List<Int>
                val theme = extra as SanctuaryTokens
                val onSelect = handler as (Int, Int) -> Unit
                scope.items(rowItems, key = { it }) { rowItem ->
                    ChapterListItem(rowItem, selectable, theme, onSelect)
                }
            }

            else -> {
                for (group in items as List<ChapterGroup>) {
                    // The header key joins book, chapter and first verse, e.g. bookSn 1, chapter 3
                    // and first verseSn 16 give "hdr_1_3_16"; an empty group puts "null" in the
                    // verse part.
                    val headerKey = "hdr_" + group.bookSn + "_" + group.chapter + "_" + group.items.firstOrNull()?.verseSn
                    scope.item(key = headerKey) {
                        ChapterHeader(group)
                    }
                    for (item in group.items) {
                        // Item keys rely on summarize() giving each item a distinct string,
                        // because a lazy list rejects duplicate keys.
                        val itemKey = "itm_" + item.summarize()
                        val onItemLongClick = handler as (ReaderItem) -> Unit
                        val onItemClick = extra as (ReaderItem) -> Unit
                        scope.item(key = itemKey) {
                            ReaderItemRow(onItemClick, item, selectable, onItemLongClick)
                        }
                    }
                }
            }
        }
    }
}
