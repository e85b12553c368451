/*
 * Adapts a one-argument callback into a no-argument one: each invoke passes 0 or 1 to the stored
 * Function1, chosen by kind, and returns Unit.
 */
package app.optical;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BooleanCallback implements Function0 {
    // 0 passes 0 to the callback, any other value passes 1
    public final int kind;
    public final Function1 callback;

    public BooleanCallback(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 maps to 0; negative or large kinds all fall to default and pass 1.
        switch (this.kind) {
            case 0:
                this.callback.invoke(0);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(1);
                return Unit.INSTANCE;
        }
    }
}
