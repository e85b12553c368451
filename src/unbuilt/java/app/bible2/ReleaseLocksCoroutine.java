/*
 * Coroutine body that looks up notes and references through AnnotationStore for the number held in
 * an integer state. Each call is wrapped on its own, so a failure in getNotes still lets
 * getReferences run. The method finishes with Unit without suspending, whatever the two calls
 * produce.
 */
package app.bible2;

import androidx.compose.runtime.MutableIntState;
import app.bible.AnnotationStore;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ReleaseLocksCoroutine extends SuspendLambda implements Function2 {
    public final MutableIntState $currentNote$delegate;

    public ReleaseLocksCoroutine(MutableIntState currentNote, Continuation continuation) {
        super(2, continuation);
        this.$currentNote$delegate = currentNote;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new ReleaseLocksCoroutine(this.$currentNote$delegate, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        ReleaseLocksCoroutine releaseLocksCoroutine = (ReleaseLocksCoroutine) create((CoroutineScope) p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        releaseLocksCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure result before the state is read.
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        AnnotationStore annotationStore = AnnotationStore.INSTANCE;
        List screenItems = BibleScreensKt.screenItems;
        // Read once, so both lookups use the same number even if the state changes in between.
        int intValue = this.$currentNote$delegate.getIntValue();
        try {
            AnnotationStore.getNotes(intValue);
        } catch (Throwable error) {
            // The exception is wrapped but not rethrown, so a failure here does not end the
            // coroutine with an error.
            ResultKt.createFailure(error);
        }
        try {
            AnnotationStore.getReferences(intValue);
        } catch (Throwable error) {
            ResultKt.createFailure(error);
        }
        return Unit.INSTANCE;
    }
}
