/*
 * A coroutine body that prewarms the pinyin index for the given context and completes without
 * suspending. Each create call builds a fresh instance carrying the same context, and invoke
 * chains create with invokeSuspend, so a caller only supplies a scope and a continuation.
 */
package app.bible2;

import android.content.Context;

import app.bible.PinyinIndex;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ShowTipCoroutine extends SuspendLambda implements Function2 {
    public final Context $context;

    public ShowTipCoroutine(Context context, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowTipCoroutine(this.$context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ShowTipCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        R1.o_2.t0(obj);
        PinyinIndex pinyinIndex = PinyinIndex.INSTANCE;
        PinyinIndex.prewarm(this.$context);
        return Unit.INSTANCE;
    }
}
