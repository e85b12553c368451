/*
 * Holds a context and five state holders. When dispose runs, it hands all of them to
 * ReaderComposables.saveScrollPosition in a fixed order.
 */
package app.bible2;

/**
 * 释放时把列表状态交给 saveScrollPosition。
 */
public final class ResourceReleaser implements N.I {
    public final t.z_2 context;
    public final N.d1_2 indexState;
    public final N.d1_2 offsetState;
    public final N.d1_2 lastIndexState;
    public final N.d1_2 lastOffsetState;
    public final N.d1_2 pendingOffsetState;

    public ResourceReleaser(t.z_2 context,
                            N.e0_2 indexState,
                            N.e0_2 offsetState,
                            N.e0_2 lastIndexState,
                            N.e0_2 lastOffsetState,
                            N.e0_2 pendingOffsetState
    ) {
        this.context = context;
        this.indexState = indexState;
        this.offsetState = offsetState;
        this.lastIndexState = lastIndexState;
        this.lastOffsetState = lastOffsetState;
        this.pendingOffsetState = pendingOffsetState;
    }

    @Override
    public final void dispose() {
        // The order is index, offset, last index, last offset, then pending offset. All five share
        // one type, so swapped constructor arguments end up in the wrong roles with no error.
        ReaderComposables.saveScrollPosition(context, this.indexState, this.offsetState, this.lastIndexState, this.lastOffsetState, this.pendingOffsetState);
    }
}
