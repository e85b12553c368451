/*
 * Zero-argument callback that boxes the three ints captured at construction and passes them to the
 * stored three-argument function in first, second, third order, then returns Unit.
 */
package app.bible2;

import functions.Function3;
import functions.Function0;
import core.Unit;

public final class IntCallbackInvoker implements Function0 {
    public final int caseIndex;
    public final Function3 callback;
    public final int first;
    public final int second;
    public final int third;

    @Override
    public final Object invoke() {
        // Both branches make the same call, so caseIndex does not change what is invoked. For
        // example, first 1, second 2, third 3 always reaches callback(1, 2, 3).
        switch (this.caseIndex) {
            case 0:
                this.callback.invoke(Integer.valueOf(this.first), Integer.valueOf(this.second), Integer.valueOf(this.third));
                return Unit.INSTANCE;
            default:
                this.callback.invoke(Integer.valueOf(this.first), Integer.valueOf(this.second), Integer.valueOf(this.third));
                return Unit.INSTANCE;
        }
    }

    public IntCallbackInvoker(Function3 function3, int first, int second, int third, int caseIndex) {
        this.caseIndex = caseIndex;
        this.callback = function3;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
