/*
 * Adapts ActionMode.Callback2 to a SelectionActionCallback host. Item clicks and menu creation go
 * straight to the host. Preparing binds four menu items to the host's copy, paste, cut and
 * select-all callbacks, and ending the mode runs the owner callback. The content rect that
 * positions the floating toolbar comes from the host's state rectangle.
 */
package app.actionmode;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import geometry.RectF2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionModeCallback extends ActionMode.Callback2 {
    public final SelectionActionCallback host;

    public ActionModeCallback(SelectionActionCallback host) {
        this.host = host;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return host.onActionItemClicked(mode, item);
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Always returning true lets the mode start once the host has filled the menu.
        host.populateMenu(mode, menu);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        Function0<Unit> function0 = host.getOwner();
        // Ending the mode runs the host's owner callback.
        if (function0 != null) {
            function0.invoke();
        }
    }

    @Override
    public final void onGetContentRect(ActionMode mode, View view, Rect outRect) {
        RectF2 rectF = host.getState();
        if (outRect != null) {
            // The float bounds are truncated toward zero by the int casts, so a left edge of 10.7
            // becomes 10.
            outRect.set((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        }
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false without touching the menu tells the framework nothing was updated.
        if (mode == null || menu == null) {
            return false;
        }
        // Menu item ids 1 to 4 are bound to the host's four action callbacks.
        SelectionActionCallback.Companion.updateItem(menu, 1, host.getOnCopy());
        SelectionActionCallback.Companion.updateItem(menu, 2, host.getOnPaste());
        SelectionActionCallback.Companion.updateItem(menu, 3, host.getOnCut());
        SelectionActionCallback.Companion.updateItem(menu, 4, host.getOnSelectAll());
        return true;
    }

}
