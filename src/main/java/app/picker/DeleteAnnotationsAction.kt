/*
 * Removes the selected marks from the shared bookmark store, then clears the selection and action
 * mode and shows a toast. The store is locked while it is read, filtered and replaced, so other
 * code that synchronizes on it cannot change it in between. The selection is reset even when
 * nothing was selected.
 */
package app.picker

import androidx.compose.runtime.snapshots.SnapshotStateList
import android.content.Context
import androidx.compose.runtime.MutableState
import app.bible.BookmarkStore
import app.bible.Mark
import app.ui.ToastHelper

class DeleteAnnotationsAction(
    val selectedItems: List<Mark>,
    val context: Context,
    val isBookmark: Int,
    val isHighlight: Int,
    val selectionState: MutableState<Any?>,
    val actionModeState: MutableState<Boolean>,
    val selectionHolder: SnapshotStateList<*>
) : () -> Unit {

    override operator fun invoke() {
        val store = BookmarkStore
        synchronized(store) {
            if (!selectedItems.isEmpty()) {
                // A hash set gives constant-time lookups; any stored entry whose key matches a
                // selected mark is dropped, duplicates included.
                val deleteKeys = selectedItems.map { it.key() }.toHashSet()
                val all = store.getAll()
                val remaining = ArrayList<Mark>()
                // Keep only the stored entries whose key is not among the selected items
                for (element in all) {
                    if (!deleteKeys.contains(element.key())) remaining.add(element)
                }
                BookmarkStore.replaceAll(remaining)
            }
        }
        selectionState.value = emptyList<Any>()
        val inActionMode = actionModeState.value
        // The holder is cleared only when action mode was on.
        if (inActionMode) {
            actionModeState.value = false
            selectionHolder.clear()
        }
        // The singular bookmark or highlight text needs exactly one item and its flag equal to 1;
        // otherwise the count is shown.
        ToastHelper.showToast(
            context,
            if (selectedItems.size == 1 && isBookmark == 1) "已取消书签"
            else if (selectedItems.size == 1 && isHighlight == 1) "已取消高亮"
            else "已删除 ${selectedItems.size} 项",
            false
        )
    }
}
