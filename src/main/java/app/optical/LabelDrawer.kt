package app.optical

import android.graphics.Paint

class LabelDrawer(
    val backgroundColor: Long,
    val ringColor: Long,
    val ringWidth: Float,
    val textOffset: OpticalBadgeMetrics,
    val text: String,
    val paint: Paint,
) : Function1<i0.d_2, Unit> {
    operator override fun invoke(drawScope: i0.d_2) {
        // Half the height as the radius gives a pill, or a circle when the size is square.
        val radius = f0.f_2.b(drawScope.e()) / 2.0f;
        val cornerRadius = Y1.b_2.d(radius, radius);
        i0.d_2.C(drawScope, backgroundColor, 0L, 0L, cornerRadius, null, 246);
        // No ring when its color is unspecified.
        if (!g0.v_2.d(ringColor, g0.v_2.f)) {
            // The ring is inset by half its stroke and shrunk by a full stroke so it stays inside
            // the bounds.
            val strokeWidth =
                drawScope.R(ringWidth);
            val inset =
                strokeWidth / 2.0f;
            val topLeft =
                a.a_2.e(inset, inset);
            val ringSize =
                Y1.b_2.g(
                    f0.f_2.d(drawScope.e()) - strokeWidth,
                    f0.f_2.b(drawScope.e()) - strokeWidth
                );
            val ringRadius =
                Y1.b_2.d(radius, radius);
            i0.d_2.C(
                drawScope,
                ringColor,
                topLeft,
                ringSize,
                ringRadius,
                i0.h_2(strokeWidth, 0.0f, 0, 0, 30),
                224
            );
        }

        val centerX =
            f0.f_2.d(drawScope.e()) / 2.0f;
        val centerY =
            f0.f_2.b(drawScope.e()) / 2.0f;
        // textOffset is subtracted from the centre; only the y coordinate passes through g2.a_2.K.
        g0.d_2.a(drawScope.e0().f())
            .drawText(text, centerX - textOffset.anchorX, g2.a_2.K(centerY - textOffset.anchorY).toFloat(), paint);
    }

}
