/*
 * Coroutine body that shares the captured bitmap through ShareHelpers.shareBitmap with the
 * captured context. invoke gets a new instance bound to the given continuation from create, then
 * runs invokeSuspend on it with Unit. invokeSuspend first passes the resume value to
 * AppUtils.rethrowResult, then returns whatever shareBitmap returns. It has no suspension point of
 * its own.
 */
package app.bible2;

import coroutines.Continuation;
import intrinsics.CoroutineSingletons;
import lambdas.SuspendLambda;
import functions.Function2;
import core.Unit;
import app.bible.ui.AppUtils;
import share.ShareHelpers;

import android.content.Context;
import android.graphics.Bitmap;

import kotlinx.coroutines.CoroutineScope;

public final class BitmapLoadTask extends SuspendLambda implements Function2 {
    public final Context context;
    public final Bitmap bitmap;

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        // Each call returns a new task carrying the same context and bitmap, so one task object is
        // not reused between runs.
        return new BitmapLoadTask(this.context, this.bitmap, completion);
    }

    public BitmapLoadTask(Context context, Bitmap bitmap, Continuation completion) {
        this.context = context;
        this.bitmap = bitmap;
        super(2, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((BitmapLoadTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.rethrowResult(obj);
        return ShareHelpers.shareBitmap(this.context, this.bitmap);
    }
}
