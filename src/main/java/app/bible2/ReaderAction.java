/*
 * Wraps a one-argument callback and the ShareVerseItem it should receive as a no-argument kotlin
 * Function0, so the pair can run where a parameterless action is expected.
 */
package app.bible2;

public final class ReaderAction implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final kotlin.jvm.functions.Function1 callback;
    public final ShareVerseItem argument;

    public ReaderAction(kotlin.jvm.functions.Function1 callback, ShareVerseItem argument, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        // Either branch passes the stored argument to callback and returns kotlin.Unit, so mode
        // does not change the result.
        switch (mode) {
            case 0:
                this.callback.invoke(this.argument);
                return kotlin.Unit.INSTANCE;
            default:
                this.callback.invoke(this.argument);
                return kotlin.Unit.INSTANCE;
        }
    }
}
