package app.optical

import g0.L_2

class ArrowIconDrawer(
    val size: Float,
    val color: Long,
): Function1<i0.d_2, Unit> {
    operator override fun invoke(drawScope: i0.d_2) {
        val strokeWidth =
            drawScope.R(size);
        // The line ends are kept 0.75 stroke widths inside the top and bottom edges.
        val top = strokeWidth * 0.75f;
        val bottom = f0.f_2.b(drawScope.e()) - top;
        // The arrows sit at 30% and 70% of the width, and each head reaches 20% of the width; a
        // width of 50 gives x 15 and 35 with heads of 10.
        val leftX = f0.f_2.d(drawScope.e()) * 0.3f;
        val rightX = f0.f_2.d(drawScope.e()) * 0.7f;
        val headSize = f0.f_2.d(drawScope.e()) * 0.2f;
        val stroke =
            i0.h_2(strokeWidth, 0.0f, 1, 1, 18);
        // Upward arrow on the left.
        i0.d_2.h0(
            drawScope, color,
            a.a_2.e(leftX, bottom),
            a.a_2.e(leftX, top), strokeWidth, 1, null, 0, 480
        );
        val upHead = L_2.h();
        // The arms drop and spread by the same headSize, giving a right-angled head.
        val upHeadY = top + headSize;
        upHead.g(leftX - headSize, upHeadY);
        upHead.f(leftX, top);
        upHead.f(leftX + headSize, upHeadY);
        i0.d_2.Q(drawScope, upHead, color, stroke, 52);
        // Downward arrow on the right.
        i0.d_2.h0(
            drawScope, color,
            a.a_2.e(rightX, top),
            a.a_2.e(rightX, bottom), strokeWidth, 1, null, 0, 480
        );
        val downHead = L_2.h();
        val downHeadY = bottom - headSize;
        downHead.g(rightX - headSize, downHeadY);
        downHead.f(rightX, bottom);
        downHead.f(rightX + headSize, downHeadY);
        i0.d_2.Q(drawScope, downHead, color, stroke, 52);
    }

}
