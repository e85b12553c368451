package app.ui.player;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.narration.NarrationDownloader;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

/** Checks whether a chapter is cached; any failure counts as not cached. */
public final class TimerLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int book;
    public final String packId;
    public final int chapter;
    public Object scope;

    public TimerLoader(String packId, int book, int chapter, Continuation continuation) {
        super(2, continuation);
        this.packId = packId;
        this.book = book;
        this.chapter = chapter;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        TimerLoader timerLoader = new TimerLoader(this.packId, this.book, this.chapter, continuation);
        // The scope given to create is kept for invokeSuspend; a new instance is made per call.
        timerLoader.scope = obj;
        return timerLoader;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((TimerLoader) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Unused; there is no suspension point and the result is returned directly.
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        String packId = this.packId;
        int book = this.book;
        int chapter = this.chapter;
        Object result;
        // Any Throwable from the check is caught here; a result that is a Q1.j_2 is returned as
        // false.
        try {
            NarrationDownloader narrationDownloader = NarrationDownloader.INSTANCE;
            result = narrationDownloader.isChapterCached(book, chapter, packId);
        } catch (Throwable th) {
            result = kotlin.ResultKt.createFailure(th);
        }
        Object notCached = Boolean.FALSE;
        return result instanceof kotlin.Result.Failure ? notCached : result;
    }
}
