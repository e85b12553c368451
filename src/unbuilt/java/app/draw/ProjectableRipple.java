/*
 * A RippleDrawable that gets a mask drawable only when bounded. Its projected flag is raised
 * around the superclass dirty-bounds call for unbounded ripples, and isProjected reports that
 * flag.
 */
package app.draw;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;

public final class ProjectableRipple extends RippleDrawable {
    public g0.v_2 rippleColor;
    public boolean projected;
    public final boolean bounded;
    public Integer rippleRadius;

    public ProjectableRipple(boolean bounded) {
        super(ColorStateList.valueOf(-16777216), null, bounded ? new ColorDrawable(-1) : null);
        this.bounded = bounded;
    }

    // Unbounded ripples report themselves as projected only while the dirty bounds are computed
    @Override
    public final Rect getDirtyBounds() {
        if (!this.bounded) {
            this.projected = true;
        }
        final Rect dirtyBounds = super.getDirtyBounds();
        // The flag is cleared after the call on both paths, so later isProjected checks return
        // false, and always false for bounded ripples.
        this.projected = false;
        return dirtyBounds;
    }

    @Override
    public final boolean isProjected() {
        return this.projected;
    }
}
