package app.backup

import A.Q_2
import A.p0_2

/**
 * Draws a vertical line along each side edge and a slightly thinner horizontal line at mid-height,
 * clipped to the canvas bounds.
 */
class DividerDrawer(val color: Long) : Function1<Any?, Unit> {
    override operator fun invoke(param0: Any?) {
        val gw = color
        val draw = param0 as i0.d_2
        val stroke = draw.R(1.2f)
        // Half the height, used as the y of the middle line. A height of 40 gives 20.
        val mid = f0.f_2.b(draw.e()) / 2.0f
        val left = f0.f_2.d(draw.e())
        val right = f0.f_2.b(draw.e())
        val cv = draw.e0()
        val nx = cv.k()
        cv.f().h()
        try {
            ((cv.b as p0_2).h as M0.m_2).f().r(0.0f, 0.0f, left, right, 1)
            // The 0.5 inset keeps edge lines inside the bounds. A width of 100 puts them at x =
            // 0.5 and 99.5.
            i0.d_2.h0(draw, gw, a.a_2.e(0.5f, 0.0f), a.a_2.e(0.5f, f0.f_2.b(draw.e())), stroke, 0, null, 0, 496)
            i0.d_2.h0(draw, gw, a.a_2.e(f0.f_2.d(draw.e()) - 0.5f, 0.0f), a.a_2.e(f0.f_2.d(draw.e()) - 0.5f, f0.f_2.b(draw.e())), stroke, 0, null, 0, 496)
            i0.d_2.h0(draw, gw, a.a_2.e(0.5f, mid), a.a_2.e(f0.f_2.d(draw.e()) - 0.5f, mid), stroke * 0.85f, 0, null, 0, 496)
        } finally {
            // Runs even if a draw throws, restoring cv with nx, which was read before clipping.
            Q_2.u(cv, nx)
        }
    }
}
