/*
 * Delays writing a Mark into a Compose MutableState until the object is invoked. The index fixed
 * at construction decides whether the state gets the Mark itself or a one-element list that holds
 * it.
 */
package app.picker;

import app.bible.Mark;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import java.util.List;

public final class StateUpdateAction implements Function0<Unit> {
    public final int index;
    public final Mark source;
    public final MutableState state;

    public StateUpdateAction(Mark mark, MutableState mutableState, int i) {
        this.index = i;
        this.source = mark;
        this.state = mutableState;
    }

    @Override
    public final Unit invoke() {
        int i = this.index;
        Mark mark = this.source;
        MutableState mutableState = this.state;
        // Index 1 stores the bare Mark. Indexes 0, 2 and any other value wrap it with listOf, so
        // readers of the state see a Mark only for index 1 and a List of size 1 for every other
        // index.
        switch (i) {
            case 0:
                List list = CollectionsKt.listOf(mark);
                mutableState.setValue(list);
                break;
            case 1:
                mutableState.setValue(mark);
                break;
            case 2:
                List list2 = CollectionsKt.listOf(mark);
                mutableState.setValue(list2);
                break;
            default:
                List list3 = CollectionsKt.listOf(mark);
                mutableState.setValue(list3);
                break;
        }
        return Unit.INSTANCE;
    }
}
