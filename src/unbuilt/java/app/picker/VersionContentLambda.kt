/*
 * Implements a four-argument function whose behaviour is chosen by kind, with every argument cast
 * to a concrete type on entry. Kind 0 sends the captured three-argument function to one of two
 * ShareHelpers calls, picked by whether the index is zero. Any other kind reads the captured
 * holder, emits a layout node through the composer and makes two H2.b calls. Their strings depend
 * on the boolean argument. Both paths return Unit.
 */
package app.picker

import K.H2
import N.d1_2
import share.ShareHelpers
import kotlin.jvm.functions.Function3
import kotlin.jvm.functions.Function4

// Composable lambda bodies: kind 0 is a pager page, any other kind shows the Bible version label.
// p1=receiver scope p2=page index or flag p3=composer p4=changed
class VersionContentLambda(
    val kind: Int,
    val captured: Any
) : Function4<Any, Any, Any, Any, Any> {

    /**
     * A mismatched argument or captured type throws ClassCastException at its cast; nothing is
     * checked first.
     */
    override fun invoke(p1: Any, p2: Any, p3: Any, p4: Any): Any {
        when (kind) {
            0 -> {
                val pagerScope = p1 as w.y_2
                // Casting to Number accepts any boxed numeric type, so a Long 3 becomes 3.
                val chapterIndex = (p2 as Number).toInt()
                val composer = p3 as N.q_2
                @Suppress("UNUSED_VARIABLE")
                val changed = (p4 as Number).toInt()
                @Suppress("UNCHECKED_CAST")
                val content = captured as Function3<Any, Any, Any, Any>
                // Only index 0 takes the first helper; every other index, negative ones included,
                // takes the second.
                if (chapterIndex == 0) {
                    composer.b0(1753000333)
                    ShareHelpers.showPagerPageA(content, composer, 0)
                } else {
                    composer.b0(1753001230)
                    ShareHelpers.showPagerPageB(content, composer, 0)
                }
                // Runs after either branch, so both paths end with the same r(false) call.
                composer.r(false)
                return Unit
            }
            else -> {
                val boxScope = p1 as l.k_2
                val animVisible = p2 as Boolean
                val composer = p3 as N.q_2
                @Suppress("UNUSED_VARIABLE")
                val modifierChanged = (p4 as Number).toInt()
                val contentAlignment = Z.b_2.t
                val measurePolicy = s.w_2.a(s.m_2.e, contentAlignment, composer, 54)

                run {
                    // Emits the layout node inline and sets its measure policy, locals and modifier.
                    val presCompositeKeyHash = composer.P
                    val presCurrentCompositionLocalMap = composer.n()
                    val materialized = Z.a_2.d(composer, Z.n_2.b)
                    val presGroupNodeApplierNodeContruct = x0.j_2.b
                    if (composer.a_3 !is N.e_2<*>) {
                        N.d_2.E()
                    }
                    composer.f0()
                    if (composer.O_3) {
                        composer.m(presGroupNodeApplierNodeContruct)
                    } else {
                        composer.o0()
                    }
                    N.d_2.W(composer, x0.j_2.f, measurePolicy)
                    N.d_2.W(composer, x0.j_2.e, presCurrentCompositionLocalMap)
                    val presGroupNodeApplierNodeFLambda = x0.j_2.g
                    if (composer.O_3 || composer.R() != presCompositeKeyHash) {
                        A.Q_2.t(presCompositeKeyHash, composer, presCompositeKeyHash, presGroupNodeApplierNodeFLambda)
                    }
                    N.d_2.W(composer, x0.j_2.d, materialized)

                    // True selects the first literal and "CKJV"; false selects the second literal
                    // and "CUV".
                    val isA = animVisible
                    val token = (captured as d1_2<*>).value as g0.v_2
                    H2.b(
                        if (isA) "\u94a6\u5b9a\u672c" else "\u548c\u5408\u672c", null, token.a, a.b_2.Q(12), null, L0.l_2.l,
                        null, 0L, null, null, 0L, 0, false, 1, 0,
                        null, M1.F.u(a.b_2.Q(13)),
                        composer, 199680, 3456, 53202
                    )

                    // Reads the holder's value again instead of reusing token, so the second text
                    // sees the value current at this point.
                    val token2 = (captured as d1_2<*>).value as g0.v_2
                    H2.b(
                        if (isA) "CKJV" else "CUV", null, g0.v_2.c(0.85f, token2.a), a.b_2.O(7.5), null, L0.l_2.k,
                        null, a.b_2.O(0.7), null, null, 0L, 0, false, 1, 0,
                        null, M1.F.u(a.b_2.Q(9)),
                        composer, 12782592, 3456, 53074
                    )
                    // Closes with true here, while kind 0 passes false.
                    composer.r(true)
                }
                return Unit
            }
        }
    }
}
