/*
 * Supplies three composable bodies behind one three-argument lambda, chosen by variant. Variant 0
 * draws a titled section whose heading depends on kjvMode, and variant 1 draws the cancel label in
 * the muted text color. Any other value draws an icon, a gap and a confirm label whose text
 * follows a Boolean state. The type that state must have changes with variant, so each variant has
 * to be paired with the matching state object. The secondary constructor fixes variant 1 and takes
 * SanctuaryTokens directly.
 */
package app.bible2

import K.H2
import app.optical.SanctuaryTokens
import app.optical.compactTextStyle
import app.picker.ReadingMenuContent

class ShareDialogContent(
    val kjvMode: Boolean,
    val state: Any?,
    // Selects which of the merged composable bodies runs.
    val variant: Int
) : e2.f_2<Any?, Any?, Any?, Any?> {

    constructor(state: SanctuaryTokens, kjvMode: Boolean) : this(kjvMode, state, 1)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Any variant other than 0 or 1, including negative values, falls to the else branch.
        when (variant) {
            0 -> {
                val scope = p1 as t.d_2
                val composer = p2 as N.q_2
                val changed = (p3 as Number).toInt()
                // The body is drawn unless bit 16 of changed is set, bit 1 is clear and
                // composer.H() returns true. For changed = 16, 16 and 17 = 16, so the decision
                // rests on composer.H().
                if ((changed and 17) == 16 && composer.H()) {
                    composer.W()
                } else {
                    // state must be SanctuaryTokens here, or the cast throws ClassCastException.
                    // The section content is ReadingMenuContent with variant 10, passed through
                    // V.g_2.b under the key 540761537.
                    TitledSection(
                        if (kjvMode) "KJV 英文对照" else "钦定本与英文对照",
                        V.g_2.b(540761537, ReadingMenuContent(10, state as SanctuaryTokens), composer),
                        composer,
                        48
                    )
                }
            }

            1 -> {
                val scope = p1 as s.r0_2
                val composer = p2 as N.q_2
                val changed = (p3 as Number).toInt()
                if ((changed and 17) == 16 && composer.H()) {
                    composer.W()
                } else {
                    // The cancel text is size 16 in KJV mode and 15 otherwise.
                    H2.b(
                        "取消",
                        null,
                        (state as SanctuaryTokens).mutedTextColor,
                        if (kjvMode) {
                            a.b_2.Q(16)
                        } else {
                            a.b_2.Q(15)
                        },
                        null,
                        L0.l_2.j,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        196614,
                        0,
                        131026
                    )
                }
            }

            else -> {
                val scope = p1 as s.r0_2
                val composer = p2 as N.q_2
                val changed = (p3 as Number).toInt()
                if ((changed and 17) == 16 && composer.H()) {
                    composer.W()
                } else {
                    val backTint = w2.g_2.j0()
                    val tint_ = Z.n_2.b
                    K.t0_2.a(
                        backTint,
                        null,
                        androidx.compose.foundation.layout.a_2.j(
                            androidx.compose.foundation.layout.c_2.m(tint_, 18f),
                            -1f
                        ),
                        0L,
                        composer,
                        432,
                        8
                    )
                    s.d_2.b(
                        composer,
                        androidx.compose.foundation.layout.c_2.q(
                            tint_,
                            5f
                        )
                    )
                    // Here state must be an N.e0_2 holding a Boolean. When it is true, the
                    // preparing text is shown whatever kjvMode is; when it is false, kjvMode picks
                    // the long-image wording over the plain image wording.
                    val loadingText = if ((state as N.e0_2<*>).value as Boolean) {
                        "正在准备…"
                    } else if (kjvMode) {
                        "分享长图"
                    } else {
                        "分享图片"
                    }
                    val fontSize = a.b_2.Q(15)
                    // The confirm text passes the tag string shareConfirmText through
                    // androidx.compose.ui.platform.a_2.a. Its compactTextStyle is built from the
                    // same size 15 as fontSize.
                    H2.b(
                        loadingText,
                        androidx.compose.ui.platform.a_2.a(tint_, "shareConfirmText"),
                        0L,
                        fontSize,
                        null,
                        L0.l_2.l,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        2,
                        false,
                        1,
                        0,
                        null,
                        compactTextStyle(a.b_2.Q(15)),
                        composer,
                        199728,
                        3120,
                        55252
                    )
                }
            }
        }
        return Unit
    }
}
