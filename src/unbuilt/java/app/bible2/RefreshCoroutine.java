/*
 * Wraps a call to w2.g_2.w0 with six captured inputs as a two-argument lambda that accepts a
 * CoroutineScope and a continuation.
 */
package app.bible2;

import android.content.Context;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class RefreshCoroutine extends X1.i_2 implements e2.e_2 {
    public final Context context;
    public final List items;
    public final Repository repository;
    public final boolean flag;
    public final String query;
    public final boolean archived;

    public RefreshCoroutine(Context context, List list, Repository repository, boolean z, String str, boolean z2, V1.e_2 continuation) {
        super(2, continuation);
        this.context = context;
        this.items = list;
        this.repository = repository;
        this.flag = z;
        this.query = str;
        this.archived = z2;
    }

    @Override
    public final V1.e_2 create(Object obj, V1.e_2 continuation) {
        return new RefreshCoroutine(this.context, this.items, this.repository, this.flag, this.query, this.archived, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a CoroutineScope or the cast throws. The new instance runs
        // invokeSuspend with Q1.x_2.a.
        return ((RefreshCoroutine) create((CoroutineScope) obj, (V1.e_2) obj2)).invokeSuspend(Q1.x_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        W1.a_2 suspended = W1.a_2.COROUTINE_SUSPENDED;
        // R1.o_2.t0 receives the incoming object before any work. The body has no suspension point
        // and returns w0's result directly.
        R1.o_2.t0(obj);
        return w2.g_2.w0(this.context, this.items, this.repository, this.flag, this.query, this.archived);
    }
}
