/*
 * Holds a three-argument callback and a Mark. When invoked, it splits the Mark into book serial,
 * chapter and verse and passes them to the callback in that order.
 */
package app.picker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import app.bible.Mark;

public final class ValueChangeAction implements Function0<Unit> {
    public final int index;
    public final Function3 onChange;
    public final Mark values;

    public ValueChangeAction(Function3 function3, Mark mark, int i) {
        this.index = i;
        this.onChange = function3;
        this.values = mark;
    }

    @Override
    public final Unit invoke() {
        int i = this.index;
        Mark markValue = this.values;
        Function3 function3 = this.onChange;
        // Every index, including values outside 0 and 1, makes the same call with the same three
        // getters, so the result does not depend on index.
        switch (i) {
            case 0:
                function3.invoke(markValue.getBookSn(), markValue.getChapter(), markValue.getVerse());
                break;
            case 1:
                function3.invoke(markValue.getBookSn(), markValue.getChapter(), markValue.getVerse());
                break;
            default:
                function3.invoke(markValue.getBookSn(), markValue.getChapter(), markValue.getVerse());
                break;
        }
        return Unit.INSTANCE;
    }
}
