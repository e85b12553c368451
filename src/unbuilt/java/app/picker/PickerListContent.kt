/*
 * Renders one entry of a lazy list at a given index, in one of two layouts chosen by kind. The
 * private constructor keeps loosely typed fields. Each public constructor fixes kind and the
 * matching field types, and invoke casts the fields back according to kind. Kind 0 builds
 * remembered action objects and passes them, with selection flags, to MarkRow. Kind 1 draws its
 * own row (a state-dependent icon, the label and a remove button) followed by a divider.
 */
package app.picker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckBox
import androidx.compose.material.icons.filled.CheckBoxOutlineBlank
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.bible.Mark
import app.bible2.RemoveItemAction
import app.bible2.WordToggleAction
import app.marks.MarkRow
import app.ui.theme.AppPalette

// Kind 0 shows a mark row, kind 1 a row for a plain text entry.
class PickerListContent private constructor(
    val kind: Int,
    val items: List<*>,
    val selectedSet: Any?,
    val onChange: Any?,
    val actionTarget: Any?,
    val itemState: MutableState<Boolean>,
    val onShareAction: MutableState<*>,
    val labelState: MutableState<*>
) {
    /**
     * Fixes kind to 0. Invoke later casts items to Mark, selectedSet to X.s_2, onChange to the
     * (Mark, Boolean) callback and actionTarget to e0.g_2, so these parameter types must match
     * that branch.
     */
    constructor(
        items: List<Mark>,
        selectedSet: X.s_2,
        onChange: (Mark, Boolean) -> Unit,
        actionTarget: e0.g_2,
        itemState: MutableState<Boolean>,
        onShareAction: MutableState<*>,
        labelState: MutableState<*>
    ) : this(0, items, selectedSet, onChange, actionTarget, itemState, onShareAction, labelState)

    /**
     * Fixes kind to 1. Here onChange carries the AppPalette used for colors, and onShareAction
     * must hold a Set because invoke casts its value to Set<*> to choose the checkbox icon.
     */
    constructor(
        items: List<String>,
        selectedSet: y0.N0_2,
        onChange: AppPalette,
        itemState: MutableState<Boolean>,
        onShareAction: MutableState<Set<String>>,
        labelState: MutableState<*>,
        actionTarget: N.j0_2
    ) : this(1, items, selectedSet, onChange, actionTarget, itemState, onShareAction, labelState)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        when (kind) {
            0 -> {
                val mark = items[index] as Mark
                val inSelection = itemState.value
                val keys = selectedSet as X.s_2
                // Selection is looked up by the mark's key, not by the Mark object, so marks with
                // equal keys show the same selected state.
                val isSelected = keys.contains(mark.key())
                val onToggle = onChange as (Mark, Boolean) -> Unit
                // With these keys, remember reuses the action object across recompositions and
                // builds a new one only when a key changes.
                val itemClick = remember(onToggle, mark) { MarkOpenAction(onToggle, mark, 1) }
                val selectionToggle = remember(mark) { MarkSelectionToggle(keys, mark, 1) }
                val longPressTarget = actionTarget as e0.g_2
                val itemLongClick = remember(longPressTarget, mark) {
                    MarkLongPressAction(longPressTarget, keys, mark, itemState, 1)
                }
                val shareAction = remember(mark) { MarkStateAction(mark, onShareAction, 1) }
                // The same action class is built with a different state and trailing number, so
                // the share and label actions are separate objects.
                val labelAction = remember(mark) { MarkStateAction(mark, labelState, 2) }
                MarkRow(mark, inSelection, isSelected, itemClick, selectionToggle, itemLongClick, shareAction, labelAction)
            }
            else -> {
                val label = items[index] as String
                val colors = onChange as AppPalette
                // The click action is rebuilt only when the label or selectedSet changes.
                // Otherwise the remembered instance keeps the same state objects.
                val rowClick = remember(label, selectedSet as y0.N0_2) {
                    WordToggleAction(label, selectedSet, itemState, onShareAction, labelState)
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = rowClick)
                        .padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Reading itemState.value here makes the row recompose when that value
                    // changes. When it is true, the CheckBox icon is filled if onShareAction's set
                    // contains the label. For example, with the set {"a"} and the label "a", the
                    // filled CheckBox is shown. When it is false, a History icon is shown.
                    if (itemState.value) {
                        val icon = if ((onShareAction.value as Set<*>).contains(label)) {
                            Icons.Filled.CheckBox
                        } else {
                            Icons.Filled.CheckBoxOutlineBlank
                        }
                        Icon(icon, contentDescription = null, tint = colors.accentIcon)
                    } else {
                        Icon(Icons.Filled.History, contentDescription = null, tint = colors.secondaryIcon)
                    }
                    Spacer(Modifier.width(8.dp))
                    // weight(1f) gives the text all the width left after the icon and spacer,
                    // which pushes the close button to the end of the row.
                    Text(
                        text = label,
                        modifier = Modifier.weight(1f),
                        color = colors.text,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // This action is keyed on the label only. It receives onShareAction and
                    // actionTarget, cast to N.j0_2.
                    val removeClick = remember(label) {
                        RemoveItemAction(label, onShareAction, actionTarget as N.j0_2)
                    }
                    IconButton(onClick = removeClick) {
                        Icon(Icons.Filled.Close, contentDescription = null, tint = colors.secondaryIcon)
                    }
                }
                // Drawn after the Row rather than inside it, so the divider sits below each entry.
                HorizontalDivider(color = colors.divider)
            }
        }
    }
}
