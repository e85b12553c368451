/*
 * Renders one Mark entry of a lazy list at an index. It passes MarkRow the mark, two selection
 * flags and remembered action objects, and kind selects the variant number given to each action.
 */
package app.picker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.bible.Mark
import app.marks.MarkRow

class PickerRowContent(
    val items: List<Mark>,
    val selectedSet: X.s_2,
    val onToggle: (Mark, Boolean) -> Unit,
    val itemState: e0.g_2,
    val onShareAction: MutableState<Boolean>,
    val contextMenu: MutableState<*>,
    val kind: Int
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val m = items[index]
        // The value of onShareAction is read during composition, so a change to that state
        // recomposes this row.
        val inSelection = onShareAction.value
        val k = m.key()
        val isSelected = selectedSet.contains(k)
        // Kind 0 uses its own variants of the row actions.
        val itemClick = remember(onToggle, m) { MarkOpenAction(onToggle, m, if (kind == 0) 2 else 0) }
        val selectionToggle = remember(m) { MarkSelectionToggle(selectedSet, m, if (kind == 0) 2 else 0) }
        val itemLongClick = remember(itemState, m) {
            MarkLongPressAction(itemState, selectedSet, m, onShareAction, if (kind == 0) 2 else 0)
        }
        val menuAction = remember(m) { MarkStateAction(m, contextMenu, if (kind == 0) 3 else 0) }
        // Null fills the share-action slot, so unlike kind 0 of PickerListContent this row gets no
        // share action.
        MarkRow(m, inSelection, isSelected, itemClick, selectionToggle, itemLongClick, null, menuAction)
    }
}
