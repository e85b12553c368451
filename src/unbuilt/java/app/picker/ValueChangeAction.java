package app.picker;

import app.bible.Mark;

public final class ValueChangeAction implements e2.a_2 {
    public final int index;
    public final e2.f_2 onChange;
    public final Mark values;

    public ValueChangeAction(e2.f_2 function3, Mark mark, int i) {
        this.index = i;
        this.onChange = function3;
        this.values = mark;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        Mark markValue = this.values;
        e2.f_2 function3 = this.onChange;
        // Every index calls onChange with bookSn, chapter and verse in that order. The values are
        // read from the Mark when invoked, not at construction.
        switch (i) {
            case 0:
                function3.invoke(markValue.bookSn, markValue.chapter, markValue.verse);
                break;
            case 1:
                function3.invoke(markValue.bookSn, markValue.chapter, markValue.verse);
                break;
            default:
                function3.invoke(markValue.bookSn, markValue.chapter, markValue.verse);
                break;
        }
        return Q1.x_2.a;
    }
}
