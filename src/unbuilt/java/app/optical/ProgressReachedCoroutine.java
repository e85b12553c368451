/*
 * Coroutine body that compares two captured floats and writes whether they have met into a shared
 * e0_2 state. create copies the captured values onto a new instance with the given continuation.
 * invoke runs that copy's invokeSuspend at once; the body never suspends and returns Unit.
 */
package app.optical;

import N.e0_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ProgressReachedCoroutine extends SuspendLambda implements Function2 {
    public final float $from;
    public final float $threshold;
    public final e0_2 $triggered;

    public ProgressReachedCoroutine(float from, float threshold, e0_2 triggered, Continuation continuation) {
        super(2, continuation);
        this.$from = from;
        this.$threshold = threshold;
        this.$triggered = triggered;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ProgressReachedCoroutine(this.$from, this.$threshold, this.$triggered, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ProgressReachedCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the incoming result is a failure
        R1.o_2.t0(result);
        // Reached once both values are within 0.001 of each other
        boolean reached = Math.abs(this.$from - this.$threshold) < 0.001f;
        SanctuaryTokens sanctuaryTokens = ComponentsKt.LightColors;
        Boolean valueOf = Boolean.valueOf(reached);
        e0_2 mutableState = this.$triggered;
        mutableState.setValue(valueOf);
        return Unit.INSTANCE;
    }
}
