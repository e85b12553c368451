/*
 * Coroutine body that applies window background styling to the dialog held in a DialogState, using
 * a captured dark flag and color. create copies the captured values onto a new instance with the
 * given continuation, and invoke runs it at once. The body never suspends and always returns Unit.
 */
package app.optical;

import android.view.Window;

import app.bible.ui2.BibleUiUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class WindowStyleCoroutine extends SuspendLambda implements Function2 {
    public final g0.v_2 $barColor;
    public final boolean $isDark;
    public final DialogState $this_LaunchedEffectDialog;

    public WindowStyleCoroutine(DialogState dialogState, boolean isDark, g0.v_2 barColor, Continuation continuation) {
        super(2, continuation);
        this.$this_LaunchedEffectDialog = dialogState;
        this.$isDark = isDark;
        this.$barColor = barColor;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new WindowStyleCoroutine(this.$this_LaunchedEffectDialog, this.$isDark, this.$barColor, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((WindowStyleCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the incoming result is a failure
        R1.o_2.t0(result);
        // The window is fetched when the body runs, not at construction. If the dialog has none
        // yet, nothing is styled, and this class makes no retry.
        Window window = this.$this_LaunchedEffectDialog.dialog.getWindow();
        if (window != null) {
            BibleUiUtils.applyWindowBackground(window, this.$isDark, this.$barColor);
        }
        return Unit.INSTANCE;
    }
}
