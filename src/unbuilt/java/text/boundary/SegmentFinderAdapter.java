/*
 * Platform SegmentFinder whose four boundary queries each pass the offset straight to the wrapped
 * BoundaryProvider and return its answer unchanged. The provider must therefore follow
 * SegmentFinder's contract, including returning DONE when no boundary exists.
 */
package text.boundary;

import android.text.SegmentFinder;

/** Exposes a {@link BoundaryProvider} as a platform {@link SegmentFinder}. */
public final class SegmentFinderAdapter extends  SegmentFinder {
    public final BoundaryProvider boundaries;

    public SegmentFinderAdapter(BoundaryProvider boundaries) {
        this.boundaries = boundaries;
    }

    @Override
    public int previousStartBoundary(int offset) {
        return boundaries.previousStartBoundary(offset);
    }

    @Override public int  nextEndBoundary(int offset) {
        return boundaries.nextEndBoundary(offset);
    }

    @Override public int  nextStartBoundary(int offset) {
        return boundaries.nextStartBoundary(offset);
    }

    @Override
    public int previousEndBoundary(int offset) {
        return boundaries.previousEndBoundary(offset);
    }
}
