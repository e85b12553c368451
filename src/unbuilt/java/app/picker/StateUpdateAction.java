package app.picker;

import app.bible.Mark;
import app.bible.ui.AppUtils;

import java.util.List;

public final class StateUpdateAction implements e2.a_2 {
    public final int index;
    public final Mark source;
    public final N.e0_2 state;

    public StateUpdateAction(Mark mark, N.e0_2 mutableState, int i) {
        this.index = i;
        this.source = mark;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        Mark mark = this.source;
        N.e0_2 mutableState = this.state;
        // Only index 1 stores the Mark itself. Every other index stores a one-element list of it,
        // so the type of the state's value depends on the index given at construction.
        switch (i) {
            case 0:
                List list = AppUtils.listOfSingle(mark);
                mutableState.setValue(list);
                break;
            case 1:
                mutableState.setValue(mark);
                break;
            case 2:
                List list2 = AppUtils.listOfSingle(mark);
                mutableState.setValue(list2);
                break;
            default:
                List list3 = AppUtils.listOfSingle(mark);
                mutableState.setValue(list3);
                break;
        }
        return Q1.x_2.a;
    }
}
