/*
 * When invoked, flips whether one Mark's string key is in a SelectionSet: a present key is removed
 * and an absent one is added. Starting from an empty set, the first invoke adds the key and the
 * second removes it again.
 */
package app.picker;

import app.bible.Mark;
import ui.selection.SelectionSet;

public final class ToggleItemAction implements e2.a_2 {
    public final int index;
    public final SelectionSet selection;
    public final Mark item;

    public ToggleItemAction(SelectionSet selectionSet, Mark mark, int i) {
        this.index = i;
        this.selection = selectionSet;
        this.item = mark;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        Mark mark = this.item;
        SelectionSet selectionSet = this.selection;
        switch (i) {
            case 0:
                // mark.key() is called again for remove or add instead of reusing key, so the
                // toggle relies on key() returning an equal string each time.
                String key = mark.key();
                if (selectionSet.contains(key)) {
                    selectionSet.remove(mark.key());
                } else {
                    selectionSet.add(mark.key());
                }
                break;
            case 1:
                String key2 = mark.key();
                if (selectionSet.contains(key2)) {
                    selectionSet.remove(mark.key());
                } else {
                    selectionSet.add(mark.key());
                }
                break;
            // Every index, including values beyond 1, runs the same toggle, so the index does not
            // change the outcome.
            default:
                String key3 = mark.key();
                if (selectionSet.contains(key3)) {
                    selectionSet.remove(mark.key());
                } else {
                    selectionSet.add(mark.key());
                }
                break;
        }
        return Q1.x_2.a;
    }
}
