/*
 * When invoked, runs ShareHelpers.selectAll with a captured selection set and item list. Every
 * index, including ones beyond 1, makes the same call.
 */
package app.picker;

import app.share.ShareHelpers;
import ui.selection.SelectionSet;

import java.util.List;

public final class SelectionUpdateAction implements e2.a_2 {
    public final int index;
    public final List items;
    public final SelectionSet selection;

    /**
     * The arguments come in the order index, selection, list. The list is only assigned, not
     * copied, so changes made to it before invoke are seen at invoke time.
     */
    public SelectionUpdateAction(int i, SelectionSet selectionSet, List list) {
        this.index = i;
        this.items = list;
        this.selection = selectionSet;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                ShareHelpers.selectAll(this.selection, this.items);
                break;
            case 1:
                ShareHelpers.selectAll(this.selection, this.items);
                break;
            default:
                ShareHelpers.selectAll(this.selection, this.items);
                break;
        }
        return Q1.x_2.a;
    }
}
