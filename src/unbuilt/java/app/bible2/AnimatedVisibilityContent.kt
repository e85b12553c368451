/*
 * Supplies Compose content for an animated-visibility block, with the output chosen by mode. Mode
 * 0 builds two nested layout nodes by hand through composerImpl. The outer node is a full-width
 * bar 48 high, filled with a brush made from two colors, the second being accentColor paired with
 * 0.94. The inner node is a 26-high pill in palette.surface, with palette.outline and 0.85 passed
 * alongside its shape. It holds a fixed Chinese hint in palette.goldAccent at font size 11.5. Mode
 * 1 and every other mode draw a small circular marker through s.r_2.a. The marker is accentColor
 * on the outside and palette.primary inside.
 */
package app.bible2

import app.optical.SanctuaryTokens
import app.optical.TextStyles
import app.shared.ComposeOutlines

/**
 * accentColor is passed where the other colors are, and mode picks one of three branches; any
 * value other than 0 or 1 takes the last one.
 */
class AnimatedVisibilityContent(
    private val accentColor: Long,
    private val palette: SanctuaryTokens,
    private val mode: Int
) : Function3<Any?, Any?, Int, Unit> {

    /**
     * animatedVisibilityScope is never read; composer must be an N.q_2 in every branch or the cast
     * throws.
     */
    override fun invoke(animatedVisibilityScope: Any?, composer: Any?, changed: Int) {
        when (mode) {
            0 -> {
                val composerImpl = composer as N.q_2
                val modifier = Z.n_2.b
                val barModifier = androidx.compose.foundation.layout.c_2.h(
                    androidx.compose.foundation.layout.c_2.f(modifier, 1.0f),
                    48f
                )
                val gradientColors = listOf(
                    g0.v_2(g0.v_2.f),
                    g0.v_2(g0.v_2.c(0.94f, accentColor))
                )
                val barBackground = androidx.compose.foundation.a_2.a(barModifier, L0.a_2.o(gradientColors))
                val barPolicy = s.r_2.e(Z.b_2.n, false)
                val barKeyHash = composerImpl.P
                val barLocals = composerImpl.n()
                val barMaterialized = Z.a_2.d(composerImpl, barBackground)
                val nodeFactory = x0.j_2.b
                // The check is computed once and reused before the second node. If it fails,
                // N.d_2.E() is called and a NullPointerException is thrown before any node is
                // started.
                val hasApplier = composerImpl.a_3 is N.e_2
                if (!hasApplier) {
                    N.d_2.E()
                    throw NullPointerException()
                }
                composerImpl.f0()
                // composerImpl.O_3 chooses between creating the node from nodeFactory and the o0()
                // call. The same flag also forces the key-hash update below.
                if (composerImpl.O_3) {
                    composerImpl.m(nodeFactory)
                } else {
                    composerImpl.o0()
                }
                // The setters are applied in a fixed order: measure policy, then locals, then the
                // key hash when needed, then the materialized modifier. The label node repeats the
                // same order.
                val setMeasurePolicy = x0.j_2.f
                N.d_2.W(composerImpl, setMeasurePolicy, barPolicy)
                val setLocals = x0.j_2.e
                N.d_2.W(composerImpl, setLocals, barLocals)
                val setKeyHash = x0.j_2.g
                // applyCompositeKeyHash runs only when O_3 is set or composerImpl.R() differs from
                // the hash captured before the node was started.
                if (composerImpl.O_3 || composerImpl.R() != barKeyHash) {
                    ComposeOutlines.applyCompositeKeyHash(barKeyHash, composerImpl, barKeyHash, setKeyHash)
                }
                val setModifier = x0.j_2.d
                N.d_2.W(composerImpl, setModifier, barMaterialized)

                val pillShape = z.e_2.a()
                // The pill modifier adds 8 in the fourth padding slot with flag 7, then a height
                // of 26, then the pill shape. The label modifier is built on it with 12 and flag
                // 2.
                val pillModifier = X0.b_2.j(
                    androidx.compose.foundation.layout.c_2.h(
                        androidx.compose.foundation.layout.a_2.p(modifier, 0.0f, 0.0f, 0.0f, 8f, 7),
                        26f
                    ),
                    pillShape
                )
                val tokens = palette
                val labelModifier = androidx.compose.foundation.layout.a_2.n(
                    W1.h_2.m(
                        androidx.compose.foundation.a_2.b(pillModifier, tokens.surface, pillShape),
                        0.85f,
                        tokens.outline,
                        pillShape
                    ),
                    12f,
                    0.0f,
                    2
                )
                val labelPolicy = s.r_2.e(Z.b_2.k, false)
                val labelKeyHash = composerImpl.P
                val labelLocals = composerImpl.n()
                val labelMaterialized = Z.a_2.d(composerImpl, labelModifier)
                if (!hasApplier) {
                    N.d_2.E()
                    throw NullPointerException()
                }
                composerImpl.f0()
                if (composerImpl.O_3) {
                    composerImpl.m(nodeFactory)
                } else {
                    composerImpl.o0()
                }
                N.d_2.W(composerImpl, setMeasurePolicy, labelPolicy)
                N.d_2.W(composerImpl, setLocals, labelLocals)
                if (composerImpl.O_3 || composerImpl.R() != labelKeyHash) {
                    ComposeOutlines.applyCompositeKeyHash(labelKeyHash, composerImpl, labelKeyHash, setKeyHash)
                }
                N.d_2.W(composerImpl, setModifier, labelMaterialized)

                val fontSize = a.b_2.O(11.5)
                val fontWeight = L0.l_2.j
                val textStyle = TextStyles.withFontSize(a.b_2.O(11.5))
                // The label uses the fontSize and fontWeight computed above, and textStyle is
                // built from the same 11.5 value.
                K.H2.b(
                    "上下滑动查看完整长图",
                    null,
                    tokens.goldAccent,
                    fontSize,
                    null,
                    fontWeight,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    1,
                    0,
                    null,
                    textStyle,
                    composerImpl,
                    199686,
                    3456,
                    53202
                )
                // The two r(true) calls follow the two node sequences opened above. Adding or
                // removing a nested node means changing this count with it.
                composerImpl.r(true)
                composerImpl.r(true)
            }
            1 -> {
                val composerImpl = composer as N.q_2
                // With changed = 16, the masked value is 16 and the draw is skipped whenever
                // composerImpl.H() is true. With changed = 17, the masked value is 17 and the
                // marker is always drawn.
                if ((changed and 0x11) == 16 && composerImpl.H()) {
                    composerImpl.W()
                } else {
                    // This branch differs from the last one only in the size, 18 here against 19,
                    // and in the alpha given with tokens.primary, 0.3 here against 0.28.
                    val sized = androidx.compose.foundation.layout.c_2.m(Z.n_2.b, 18f)
                    val circle = z.e_2.a
                    val filled = androidx.compose.foundation.a_2.b(X0.b_2.j(sized, circle), accentColor, circle)
                    val tokens = palette
                    s.r_2.a(
                        androidx.compose.foundation.a_2.b(
                            X0.b_2.j(
                                androidx.compose.foundation.layout.a_2.l(
                                    W1.h_2.m(filled, 0.9f, g0.v_2.c(0.3f, tokens.primary), circle),
                                    2.5f
                                ),
                                circle
                            ),
                            tokens.primary,
                            circle
                        ),
                        composerImpl,
                        0
                    )
                }
            }
            else -> {
                val composerImpl = composer as N.q_2
                if ((changed and 0x11) == 16 && composerImpl.H()) {
                    composerImpl.W()
                } else {
                    val sized = androidx.compose.foundation.layout.c_2.m(Z.n_2.b, 19f)
                    val circle = z.e_2.a
                    val filled = androidx.compose.foundation.a_2.b(X0.b_2.j(sized, circle), accentColor, circle)
                    val tokens = palette
                    s.r_2.a(
                        androidx.compose.foundation.a_2.b(
                            X0.b_2.j(
                                androidx.compose.foundation.layout.a_2.l(
                                    W1.h_2.m(filled, 0.9f, g0.v_2.c(0.28f, tokens.primary), circle),
                                    2.5f
                                ),
                                circle
                            ),
                            tokens.primary,
                            circle
                        ),
                        composerImpl,
                        0
                    )
                }
            }
        }
    }
}
