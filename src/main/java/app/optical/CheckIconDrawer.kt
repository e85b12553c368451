package app.optical

import A.Q_2
import A.p0_2
import g0.L_2

class CheckIconDrawer(
    val size: Float,
    val rotation: Float?,
    val checked: Boolean,
    val color: Long,
): Function1<i0.d_2, Unit> {
    operator override fun invoke(drawScope: i0.d_2) {
        val strokeWidth = drawScope.R(size);
        val inset =
            strokeWidth / 2.0f;
        val right =
            f0.f_2.d(drawScope.e()) - inset;
        val centerX =
            f0.f_2.d(drawScope.e()) / 2.0f;
        val bottom =
            f0.f_2.b(drawScope.e()) - inset;
        val stroke =
            i0.h_2(strokeWidth, 0.0f, 1, 1, 18);
        val rotation = this.rotation;
        if (rotation != null) {
            // rotation is taken mod 360, divided by 180 and clamped to 0..1: 90 gives 0.5, 270
            // gives 1, and negative angles give 0.
            val progress =
                Y1.b_2.u(rotation % 360.0f / 180.0f, 0.0f, 1.0f);
            // Slides from R(0.45f) at progress 0 to -R(0.35f) at progress 1, which are the
            // unrotated unchecked and checked offsets.
            val offsetY = drawScope.R((1.0f - progress) * 0.45f - progress * 0.35f);
            val path =
                L_2.h();
            path.g(inset, inset);
            path.f(centerX, bottom);
            path.f(right, inset);
            val pivot =
                a.a_2.e(centerX, f0.f_2.b(drawScope.e()) / 2.0f + offsetY);
            val drawContext = drawScope.e0();
            // Read before the rotation so the finally block can hand it back even if drawing
            // throws.
            val previousSize =
                drawContext.k();
            drawContext.f().h();
            // Rotate the chevron around its centre, then restore the canvas.
            try {
                (drawContext.b as p0_2).z(rotation, pivot);
                i0.d_2.Q(drawScope, path, color, stroke, 52);
            } finally {
                Q_2.u(drawContext, previousSize);
            }
        } else {
            // Checked draws the apex at the top, raised by R(0.35f); unchecked draws it at the
            // bottom, lowered by R(0.45f).
            val offsetY =
                if (checked) -drawScope.R(0.35f) else drawScope.R(0.45f)
            val path =
                L_2.h();
            if (checked) {
                val sideY =
                    bottom + offsetY;
                path.g(inset, sideY);
                path.f(centerX, inset + offsetY);
                path.f(right, sideY);
            } else {
                val sideY =
                    inset + offsetY;
                path.g(inset, sideY);
                path.f(centerX, bottom + offsetY);
                path.f(right, sideY);
            }
            i0.d_2.Q(drawScope, path, color, stroke, 52);
        }
    }

}
