/*
 * Pairs a one-argument callback with an int, so the pair can be handed around as a no-argument
 * function. Invoking it boxes the int, passes it to the callback and returns Unit.
 */
package app.picker;

public final class IntCallbackAction implements kotlin.jvm.functions.Function0 {
    public final int index;
    public final kotlin.jvm.functions.Function1 callback;
    public final int value;

    /**
     * The second argument becomes value and the third becomes index, which is the reverse of the
     * field order. Every index takes the same boxed call.
     */
    public IntCallbackAction(kotlin.jvm.functions.Function1 function1, int i, int i2) {
        this.index = i2;
        this.callback = function1;
        this.value = i;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        int i2 = this.value;
        kotlin.jvm.functions.Function1 function1 = this.callback;
        switch (i) {
            case 0:
                function1.invoke(Integer.valueOf(i2));
                break;
            case 1:
                function1.invoke(Integer.valueOf(i2));
                break;
            default:
                function1.invoke(Integer.valueOf(i2));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
