/*
 * Nested-scroll connection that, after the child has handled scroll or fling, returns all of the
 * remaining vertical amount and none of the horizontal. onPostScroll returns the offset (0,
 * available y). onPostFling returns the velocity (0, available y) directly, without suspending.
 */
package app.bible2;

import nestedscroll.NestedScrollConnection;
import app.bible.ui2.OffsetFactory;
import geometry.OffsetUtils;
import density.Velocity;
import math.MathUtils;
import coroutines.Continuation;

public final class ScrollFlingHandler implements NestedScrollConnection {
    @Override
    public final long onPostScroll(long consumed, long available, int source) {
        return OffsetFactory.offset(0.0f, OffsetUtils.getY(available));
    }

    @Override
    public final Object onPostFling(long consumed, long available, Continuation continuation) {
        long packed = MathUtils.packFloats(0.0f, Velocity.getY(available));
        return new Velocity(packed);
    }
}
