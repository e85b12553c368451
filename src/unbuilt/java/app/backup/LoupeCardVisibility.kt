/*
 * Reads the current value for i0_2.f from p, which must be an S0.b_2 or the cast throws
 * ClassCastException. It builds an S0.c_2 from that value's a() result and 1.0f, then provides it
 * around a TypographyLoupeCard that receives all nine fields unchanged.
 */
package app.backup

import N.e0_2
import app.optical.SanctuaryTokens
import y0.i0_2

// Provides a density with font scale fixed at 1 and shows the loupe card inside it.
class LoupeCardVisibility(
    val title: String,
    val selected: Boolean,
    val style: SanctuaryTokens,
    val state: e0_2<LoupeMode>,
    val showSubtitle: Boolean,
    val size: Float,
    val compact: Boolean,
    val padding: Float,
    val index: Int
) : Function3<Any?, Any?, Any?, Unit> {
    override operator fun invoke(p0: Any?, p1: Any?, p2: Any?) {
        val s = p0 as l.s_2
        val p = p1 as N.q_2
        (p2 as Number).toInt()
        val f = i0_2.f
        val obj = p.l(f)
        val fm = (obj as S0.b_2).a()
        val scope = f.a(S0.c_2(fm, 1.0f))
        // The card is wrapped under the fixed key 1315231626 before N.d_2.a receives it together
        // with the provided scope.
        N.d_2.a(scope, V.g_2.b(1315231626, TypographyLoupeCard(title, selected, style, state, showSubtitle, size, compact, padding, index), p), p, 56)
    }

}
