/*
 * Base class for ripple nodes that keeps the bounded flag and a region state built from the given
 * alpha state.
 */
package app.draw;

import N.e0_2;
import n.c0_2;

public abstract class AbstractRippleNode implements c0_2
{
    public final boolean bounded;
    public final RegionState rippleState;

    public AbstractRippleNode(final e0_2 alphaState, final boolean bounded) {
        this.bounded = bounded;
        this.rippleState = new RegionState(new A.z_2(alphaState, 3), bounded);
    }
}
