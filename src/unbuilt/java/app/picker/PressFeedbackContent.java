/*
 * Draws a feedback surface through D1.a.a with the stored surface, tint and shape. Index 0 passes
 * 1.1f and any other index passes 1.2f; both pass 0.85f, 114819510 and 8, so the rest of the call
 * is the same.
 */
package app.picker;

import K.D1;
import app.ui.theme.ColorTint;
import ui.surface.SurfaceShape;

public final class PressFeedbackContent implements e2.e_2 {
    public final int index;
    public final SurfaceShape surface;
    public final ColorTint colors;
    public final z.d_2 shape;

    public PressFeedbackContent(SurfaceShape surfaceShape, ColorTint colorTint, z.d_2 shape, int i) {
        this.index = i;
        this.surface = surfaceShape;
        this.colors = colorTint;
        this.shape = shape;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // The flags are read once before the switch. In each branch, low two bits equal to 2
        // together with p.H() being true lead to p.W() and no drawing.
        int changed = ((Number) p1).intValue();
        switch (this.index) {
            case 0:
                N.q_2 p = (N.q_2) p0;
                if ((changed & 3) != 2 || !p.H()) {
                    D1.a.a(false, this.surface, null, this.colors, this.shape, 1.1f, 0.85f, p, 114819510, 8);
                    break;
                } else {
                    p.W();
                    break;
                }
            default:
                N.q_2 p2 = (N.q_2) p0;
                if ((changed & 3) != 2 || !p2.H()) {
                    D1.a.a(false, this.surface, null, this.colors, this.shape, 1.2f, 0.85f, p2, 114819510, 8);
                    break;
                } else {
                    p2.W();
                    break;
                }
        }
        return Q1.x_2.a;
    }
}
