/*
 * An immutable holder of four ripple alpha values, for the dragged, focused, hovered and pressed
 * states. It has field-by-field equality, a hash that combines all four values, and a labeled
 * string form.
 */
package app.draw;

import A.Q_2;

public final class RippleAlpha
{
    public final float draggedAlpha;
    public final float focusedAlpha;
    public final float hoveredAlpha;
    public final float pressedAlpha;

    public RippleAlpha(final float draggedAlpha, final float focusedAlpha, final float hoveredAlpha, final float pressedAlpha) {
        this.draggedAlpha = draggedAlpha;
        this.focusedAlpha = focusedAlpha;
        this.hoveredAlpha = hoveredAlpha;
        this.pressedAlpha = pressedAlpha;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RippleAlpha)) {
            return false;
        }
        final RippleAlpha rippleAlpha = (RippleAlpha)o;
        // Uses float inequality, so a field holding NaN never matches, and 0.0 matches -0.0.
        if (this.draggedAlpha != rippleAlpha.draggedAlpha) {
            return false;
        }
        if (this.focusedAlpha != rippleAlpha.focusedAlpha) {
            return false;
        }
        if (this.hoveredAlpha != rippleAlpha.hoveredAlpha) {
            return false;
        }
        if (this.pressedAlpha != rippleAlpha.pressedAlpha) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash starts from draggedAlpha times 31, folds in focusedAlpha and then hoveredAlpha
        // through Q_2.a with 31, and adds pressedAlpha last.
        return Float.hashCode(this.pressedAlpha) + Q_2.a(this.hoveredAlpha, Q_2.a(this.focusedAlpha, Float.hashCode(this.draggedAlpha) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("RippleAlpha(draggedAlpha=");
        sb.append(this.draggedAlpha);
        sb.append(", focusedAlpha=");
        sb.append(this.focusedAlpha);
        sb.append(", hoveredAlpha=");
        sb.append(this.hoveredAlpha);
        sb.append(", pressedAlpha=");
        return Q_2.l(sb, this.pressedAlpha, ')');
    }
}
