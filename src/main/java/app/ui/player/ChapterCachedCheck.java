/*
 * Runs as a suspend lambda that asks NarrationDownloader whether one chapter of one pack is
 * cached, and turns any thrown error into false. The caller builds it with pack, book and chapter.
 * invoke then calls create, which makes a fresh copy bound to the given continuation and scope,
 * and runs invokeSuspend on that copy with Unit.
 */
package app.ui.player;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.narration.NarrationDownloader;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

/** Checks whether a chapter is cached; any failure counts as not cached. */
public final class ChapterCachedCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int book;
    public final String packId;
    public final int chapter;
    public Object scope;

    /**
     * The constructor takes packId first, while isChapterCached below takes it last, so check the
     * argument order when editing either call.
     */
    public ChapterCachedCheck(String packId, int book, int chapter, Continuation continuation) {
        super(2, continuation);
        this.packId = packId;
        this.book = book;
        this.chapter = chapter;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ChapterCachedCheck check = new ChapterCachedCheck(this.packId, this.book, this.chapter, continuation);
        check.scope = obj;
        return check;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ChapterCachedCheck) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, before any lookup is made.
        kotlin.ResultKt.throwOnFailure(obj);
        String packId = this.packId;
        int book = this.book;
        int chapter = this.chapter;
        Object result;
        // Any Throwable from the check is caught here; a failure result is returned as false.
        try {
            result = NarrationDownloader.INSTANCE.isChapterCached(book, chapter, packId);
        } catch (Throwable th) {
            result = kotlin.ResultKt.createFailure(th);
        }
        return result instanceof kotlin.Result.Failure ? Boolean.FALSE : result;
    }
}
