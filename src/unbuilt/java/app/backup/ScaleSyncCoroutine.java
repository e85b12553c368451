/*
 * A suspend lambda that copies the current value of a FloatState into the line-spacing setting
 * when the two differ. create makes a fresh copy bound to the new continuation, and invoke runs
 * that copy's invokeSuspend directly. The body contains no suspension point, so it finishes in one
 * pass and returns Unit.
 */
package app.backup;

import runtime.FloatState;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import app.bible.AppSettings;

import app.bible.ui.AppUtils;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

public final class ScaleSyncCoroutine extends SuspendLambda implements Function2 {
    public final FloatState scale;

    public ScaleSyncCoroutine(FloatState floatState, Continuation continuation) {
        super(2, continuation);
        this.scale = floatState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ScaleSyncCoroutine(this.scale, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ScaleSyncCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The resume value passes through rethrowResult before any setting is read or written.
        AppUtils.rethrowResult(obj);
        // The comparison skips the write when the setting already matches. getValue is read again
        // for the write, so a change between the check and the write stores the newer value.
        if (AppSettings.getLineSpacing() != this.scale.getValue()) {
            AppSettings.setLineSpacing(this.scale.getValue());
        }
        return Unit.INSTANCE;
    }
}
