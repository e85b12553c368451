/*
 * Both callbacks build their result from a zero first component and a component taken from the
 * available amount. The consumed amount and the source are ignored.
 */
package app.bible2;

import kotlin.coroutines.Continuation;

public final class NestedFlingConsumer implements q0.a_2 {
    @Override
    public final long N(final long consumed, final long available, final int source) {
        return a.a_2.e(0.0f, f0.c_2.e(available));
    }

    @Override
    public final Object s0(final long consumed, final long available, final Continuation continuation) {
        return new S0.o_2(g2.a_2.h(0.0f, S0.o_2.c(available)));
    }
}
