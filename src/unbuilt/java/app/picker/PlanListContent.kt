/*
 * Fills a lazy list with up to three groups, taken from the bookmark, note and highlight lists;
 * each group is a header item followed by one row per entry. An empty list adds neither a header
 * nor rows. Header keys are fixed strings, and row keys come from an IndexedItemMapper over that
 * group's list. Bookmark and highlight rows use PickerRowContent with only the edit state, while
 * note rows use PickerListContent, which also receives the delete state.
 */
package app.picker

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.bible.Mark
import app.bible.collect.ComposeEmpty
import app.optical.SanctuaryTokens

/** LazyColumn 内容：书签、笔记、高亮三个分组 */
class PlanListContent(
    val todayItems: List<Mark>,
    val noteItems: List<Mark>,
    val highlightItems: List<Mark>,
    val theme: SanctuaryTokens,
    val onBookmark: MutableState<Boolean>,
    val listState: X.s_2,
    val onAction: (Mark, Boolean) -> Unit,
    val colors: e0.g_2,
    val onEdit: MutableState<Boolean>,
    val onDelete: MutableState<Boolean>
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        if (todayItems.isNotEmpty()) {
            scope.item(key = "header_bookmark") {
                // JListContent gets 0 for this header, 1 for the note header and 2 for the
                // highlight header.
                JListContent(todayItems, theme, onBookmark, listState, 0)(this)
            }
            // Each group's rows are keyed through IndexedItemMapper with its own ComposeEmpty
            // number and final argument: 13 and 1 here, 14 and 2 for notes, and 15 and 0 for
            // highlights.
            scope.items(
                count = todayItems.size,
                key = IndexedItemMapper(ComposeEmpty(13), todayItems, 1),
                contentType = { null },
                itemContent = { index ->
                    PickerRowContent(todayItems, listState, onAction, colors, onBookmark, onEdit, 1)(this, index)
                }
            )
        }
        if (noteItems.isNotEmpty()) {
            scope.item(key = "header_note") {
                JListContent(noteItems, theme, onBookmark, listState, 1)(this)
            }
            // Note rows use the same index-based row content as the other groups, but with
            // PickerListContent, which also receives onDelete.
            scope.items(
                count = noteItems.size,
                key = IndexedItemMapper(ComposeEmpty(14), noteItems, 2),
                contentType = { null },
                itemContent = { index ->
                    PickerListContent(noteItems, listState, onAction, colors, onBookmark, onDelete, onEdit)(this, index)
                }
            )
        }
        if (highlightItems.isNotEmpty()) {
            scope.item(key = "header_highlight") {
                JListContent(highlightItems, theme, onBookmark, listState, 2)(this)
            }
            // The final argument 0 is passed both to this group's key mapper and to
            // PickerRowContent, where bookmarks pass 1.
            scope.items(
                count = highlightItems.size,
                key = IndexedItemMapper(ComposeEmpty(15), highlightItems, 0),
                contentType = { null },
                itemContent = { index ->
                    PickerRowContent(highlightItems, listState, onAction, colors, onBookmark, onEdit, 0)(this, index)
                }
            )
        }
    }
}
