/*
 * Coroutine body that consumes a pending verse selection and applies it to the reader's state.
 * invokeSuspend reads a Triple of volume, chapter and verse from SelectionHolder.pendingSelection
 * and clears it to null. It then switches editing off and hands the three numbers, with four
 * integer states, to BibleScreensKt.saveReadingPosition. The body never suspends, so invoke runs
 * it to completion synchronously and returns Unit.
 */
package app.bible2;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import app.navigation.SelectionHolder;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ApplySelectionCoroutine extends SuspendLambda implements Function2 {
    public final MutableIntState $highlightedVerses$delegate$1;
    public final MutableIntState $highlightedVerses$delegate$2;
    public final MutableIntState $highlightedVerses$delegate$3;
    public final MutableIntState $isCustomColor;
    public final MutableState $isEditing$delegate;

    /**
     * Arity 2 matches the scope and continuation arguments that invoke receives.
     */
    public ApplySelectionCoroutine(MutableState isEditing, MutableIntState isCustomColor, MutableIntState highlightedVerses1, MutableIntState highlightedVerses2, MutableIntState highlightedVerses3, Continuation continuation) {
        super(2, continuation);
        this.$isEditing$delegate = isEditing;
        this.$isCustomColor = isCustomColor;
        this.$highlightedVerses$delegate$1 = highlightedVerses1;
        this.$highlightedVerses$delegate$2 = highlightedVerses2;
        this.$highlightedVerses$delegate$3 = highlightedVerses3;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        MutableIntState highlightedVerses2 = this.$highlightedVerses$delegate$2;
        MutableIntState highlightedVerses3 = this.$highlightedVerses$delegate$3;
        return new ApplySelectionCoroutine(this.$isEditing$delegate, this.$isCustomColor, this.$highlightedVerses$delegate$1, highlightedVerses2, highlightedVerses3, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        // invokeSuspend's return value is discarded. Because the body never returns
        // COROUTINE_SUSPENDED, Unit is what it would have produced anyway.
        ApplySelectionCoroutine applySelectionCoroutine = (ApplySelectionCoroutine) create((CoroutineScope) p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        applySelectionCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, before any state is touched.
        ResultKt.throwOnFailure(result);
        N.m0_2 pendingSelection = SelectionHolder.pendingSelection;
        Triple selection = (Triple) pendingSelection.getValue();
        // A null value means nothing is pending, and the method returns without changing any
        // state.
        if (selection != null) {
            int volume = ((Number) selection.getFirst()).intValue();
            int chapter = ((Number) selection.getSecond()).intValue();
            int verse = ((Number) selection.getThird()).intValue();
            // Cleared before the position is saved, so a later run of this coroutine does not
            // apply the same selection again.
            pendingSelection.setValue(null);
            List screenItems = BibleScreensKt.screenItems;
            // Editing is switched off before saveReadingPosition runs.
            this.$isEditing$delegate.setValue(Boolean.FALSE);
            MutableIntState highlightedVerses2 = this.$highlightedVerses$delegate$2;
            MutableIntState highlightedVerses3 = this.$highlightedVerses$delegate$3;
            BibleScreensKt.saveReadingPosition(this.$isCustomColor, this.$highlightedVerses$delegate$1, highlightedVerses2, highlightedVerses3, volume, chapter, verse);
        }
        return Unit.INSTANCE;
    }
}
