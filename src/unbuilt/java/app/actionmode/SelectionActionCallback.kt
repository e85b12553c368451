/*
 * Shows a text-selection action menu in which each of four optional callbacks (copy, paste, cut,
 * select all) has an item only while it is set. populateMenu adds items when the mode is created,
 * updateItem adds or removes one item later, and onActionItemClicked routes a tapped item's id
 * back to its callback.
 */
package app.actionmode

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import geometry.RectF2
import actionmenu.MenuOptions
import kotlin.jvm.functions.Function0

class SelectionActionCallback(val owner: Function0<Unit>) {
    companion object {
        fun addItem(i: Int, menu: Menu) {
            // item id and order both come from the option's ordinal
            val itemId = MenuOptions.ordinal(i)
            menu.add(
                0, itemId, MenuOptions.ordinal(i),
                when (MenuOptions.ordinal(i)) {
                    0 -> android.R.string.copy
                    1 -> android.R.string.paste
                    2 -> android.R.string.cut
                    3 -> android.R.string.selectAll
                    else -> throw NoWhenBranchMatchedException()
                }
            ).setShowAsAction(1)
        }

        /**
         * Adds the item only when an action exists and the item is missing, and removes it only
         * when the action is null and the item is present, so repeated calls never add duplicates.
         */
        fun updateItem(menu: Menu, i: Int, action: Function0<Unit>?) {
            if (action != null && menu.findItem(MenuOptions.ordinal(i)) == null) {
                addItem(i, menu)
            } else if (action == null && menu.findItem(MenuOptions.ordinal(i)) != null) {
                menu.removeItem(MenuOptions.ordinal(i))
            }
        }
    }

    var onCopy: Function0<Unit>? = null
    var onCut: Function0<Unit>? = null
    var onPaste: Function0<Unit>? = null
    var onSelectAll: Function0<Unit>? = null
    var state: RectF2 = RectF2.DEFAULT

    /**
     * Returns false for ids outside 0 to 3 so the click is left to other handlers; for a known id
     * it finishes the mode even when that callback is null.
     */
    fun onActionItemClicked(actionMode: ActionMode?, menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            0 -> {
                val action = onCopy
                if (action != null) action()
            }
            1 -> {
                val action = onPaste
                if (action != null) action()
            }
            2 -> {
                val action = onCut
                if (action != null) action()
            }
            3 -> {
                val action = onSelectAll
                if (action != null) action()
            }
            else -> return false
        }
        actionMode?.finish()
        return true
    }

    fun populateMenu(actionMode: ActionMode?, menu: Menu?) {
        if (menu == null) {
            throw IllegalArgumentException("onCreateActionMode requires a non-null menu".toString())
        } else if (actionMode == null) {
            throw IllegalArgumentException("onCreateActionMode requires a non-null mode".toString())
        } else {
            // Only callbacks already set at this point get items; later changes go through
            // updateItem.
            if (onCopy != null) {
                addItem(1, menu)
            }
            if (onPaste != null) {
                addItem(2, menu)
            }
            if (onCut != null) {
                addItem(3, menu)
            }
            if (onSelectAll != null) {
                addItem(4, menu)
            }
            return
        }
    }
}
