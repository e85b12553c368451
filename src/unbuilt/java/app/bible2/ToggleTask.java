/*
 * Coroutine body that runs its effects once, and only when enabled is true. It calls onClick and
 * clears the ripple. Then it sets the boolean state to true if hasAction is set, or calls
 * onLongClick if not. invoke gets a new instance bound to the given continuation from create and
 * runs invokeSuspend on it directly, which returns Unit without suspending.
 */
package app.bible2;

import functions.Function0;
import effects.RippleEffects;
import runtime.MutableState;
import coroutines.Continuation;
import intrinsics.CoroutineSingletons;
import lambdas.SuspendLambda;
import app.bible.ui.AppUtils;
import functions.Function2;
import core.Unit;

import kotlinx.coroutines.CoroutineScope;

public final class ToggleTask extends SuspendLambda implements Function2 {
    public final boolean enabled;
    public final Function0 onClick;
    public final RippleEffects ripple;
    public final boolean hasAction;
    public final Function0 onLongClick;
    public final MutableState state;

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        // Copies all six captured values into a new instance tied to the given completion.
        return new ToggleTask(this.enabled, this.onClick, this.ripple, this.hasAction, this.onLongClick, this.state, completion);
    }

    public ToggleTask(boolean z, Function0 function0, RippleEffects rippleEffects, boolean z2, Function0 function02, MutableState mutableState, Continuation completion) {
        this.enabled = z;
        this.onClick = function0;
        this.ripple = rippleEffects;
        this.hasAction = z2;
        this.onLongClick = function02;
        this.state = mutableState;
        super(2, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ToggleTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.rethrowResult(obj);
        if (this.enabled) {
            // onClick runs and the ripple is cleared before either branch, so the state change or
            // onLongClick always comes after them.
            this.onClick.invoke();
            RippleEffects.clearRipple(this.ripple);
            if (this.hasAction) {
                boolean z = true;
                // Only ever sets true. Nothing in this task sets the state back to false.
                this.state.setValue(Boolean.valueOf(z));
            } else {
                this.onLongClick.invoke();
            }
        }
        return Unit.INSTANCE;
    }
}
