package app.actionmode;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import functions.Callback;
import geometry.Bounds;

/**
 * Bridges a floating text-selection action mode to the host. Every callback reads the host's
 * fields when it runs, so changes to the host show up on the next refresh of the mode.
 */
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
        host.populateMenu(mode, menu);
        // Returning true always lets the action mode start.
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        Callback function0 = host.onClearSelection;
        // onClearSelection may be null, and then ending the mode does nothing.
        if (function0 != null) {
            function0.invoke();
        }
    }

    @Override
    public final void onGetContentRect(ActionMode mode, View view, Rect outRect) {
        Bounds rectF = host.bounds;
        if (outRect != null) {
            // The casts truncate toward zero, so a left edge of 10.7 becomes 10. A null outRect is
            // left alone.
            outRect.set((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        }
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false here means the menu was not changed.
        if (mode == null || menu == null) {
            return false;
        }
        // Menu item ids 1 to 4 are bound to the host's four action callbacks.
        SelectionActionCallback.updateMenuItem(menu, 1, host.onCopyRequested);
        SelectionActionCallback.updateMenuItem(menu, 2, host.onPasteRequested);
        SelectionActionCallback.updateMenuItem(menu, 3, host.onCutRequested);
        SelectionActionCallback.updateMenuItem(menu, 4, host.onSelectAllRequested);
        return true;
    }

}
