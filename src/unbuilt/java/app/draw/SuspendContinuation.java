/*
 * A continuation frame for SuspendingTask.run. On resume it stores the result and sets the sign
 * bit of label before passing itself back to run; for example, label 1 becomes 0x80000001.
 */
package app.draw;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl
{
    public SuspendingTask owner;
    public Object result;
    public final SuspendingTask outer;
    public int label;

    public SuspendContinuation(final SuspendingTask outer, final Continuation continuation) {
        super(continuation);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.outer.run(this);
    }
}
