/*
 * Emits a tagged card whose semantics are replaced by a ContentDescriptionSetter built from title,
 * selected and state. Inside sits a column holding a header row, a divider and a preview box. The
 * header shows state.value.label and the title, plus a badge only when selected. The preview box
 * shows one of three previews chosen by state.value.ordinal and fed with size, padding or index.
 * Every node is opened with the same call sequence and closed with p.r(true) in reverse order of
 * opening.
 */
package app.backup

import A.Q_2
import K.G0_2
import K.H2
import N.e0_2
import androidx.compose.ui.semantics.ClearAndSetSemanticsElement
import app.bible.ui.LoupeIndexPreview
import app.bible.ui.LoupePaddingPreview
import app.bible.ui.LoupeSizePreview
import app.optical.SanctuaryTokens
import app.optical.textStyle
import app.ui.player.ContentDescriptionSetter
import s.p0_2

/**
 * Card with a header (current loupe mode and title, plus a badge when selected)
 * above a preview area that depends on the current mode.
 */
class TypographyLoupeCard(
    val title: String,
    val selected: Boolean,
    val style: SanctuaryTokens,
    val state: e0_2<LoupeMode>,
    val showSubtitle: Boolean,
    val size: Float,
    val compact: Boolean,
    val padding: Float,
    val index: Int
) : Function2<Any?, Any?, Unit> {
    override operator fun invoke(p0: Any?, p1: Any?) {
        val p = p0 as N.q_2
        val n = (p1 as Number).toInt()
        // Bits 0 and 1 of n decide the skip: n = 2 gives 2 and, with p.H(), goes to p.W(), while n
        // = 3 gives 3 and always emits.
        if ((n and 3) == 2 && p.H()) {
            p.W()
        } else {
            val rnd = z.e_2.b(22f)
            val f1 = 20f
            val rnd1 = z.e_2.b(f1)
            val b = Z.n_2.b
            val fm = androidx.compose.ui.platform.a_2.a(androidx.compose.foundation.layout.c_2.f(b, 1.0f), "typographyLoupeCard")
            p.b0(39877804)
            // Because this uses or rather than ||, both p.g(title) and p.h(selected) run on every
            // pass. Either one returning true, or p.R() equalling N.m_2.a, rebuilds the
            // ContentDescriptionSetter and stores it with p.l0.
            val numIdx: Boolean = p.g(title) or p.h(selected)
            var vit = p.R()
            val onProp = state
            if (numIdx || vit == N.m_2.a) {
                vit = ContentDescriptionSetter(title, selected, onProp)
                p.l0(vit)
            }
            val g = vit as Function1<Any?, Any?>
            p.r(false)
            var m = X0.b_2.j(fm.i(ClearAndSetSemanticsElement(g)), rnd)
            m = androidx.compose.foundation.layout.a_2.l(androidx.compose.foundation.a_2.b(m, style.cardBackground, rnd), 2f)
            val center = Z.b_2.e
            val box = s.r_2.e(center, false)
            val i = p.P
            val dd = p.n()
            val md = Z.a_2.d(p, m)
            val f0 = x0.j_2.b
            // z2 is checked once here and reused by every node below; when it is false, N.d_2.E()
            // runs before each node is opened.
            val z2 = p.a_3 is N.e_2<*>
            if (!z2) N.d_2.E()
            p.f0()
            // Each node follows the same order: p.f0(); then p.m(f0) if p.O_3 is true, otherwise
            // p.o0(); then the setPolicy and setLocals writes; then Q_2.t when p.O_3 holds or
            // p.R() differs from the saved p.P; then the setModifier write.
            if (p.O_3) p.m(f0) else p.o0()
            val setPolicy = x0.j_2.f
            N.d_2.W(p, setPolicy, box)
            val setLocals = x0.j_2.e
            N.d_2.W(p, setLocals, dd)
            val g2 = x0.j_2.g
            if (p.O_3 || p.R() != i) Q_2.t(i, p, i, g2)
            val setModifier = x0.j_2.d
            N.d_2.W(p, setModifier, md)
            // The inner panel's tag comes from the mode name, so a mode named A gives loupeMode_A.
            // The panel uses the 20f value from rnd1 for its shape, fill and 0.95f panelBorder.
            val m2 = X0.b_2.j(androidx.compose.ui.platform.a_2.a(androidx.compose.foundation.layout.c_2.f(b, 1.0f), "loupeMode_" + onProp.value.name), rnd1)
            val fm2 = W1.h_2.m(androidx.compose.foundation.a_2.b(m2, style.panelBackground, rnd1), 0.95f, style.panelBorder, rnd1)
            val col = s.w_2.a(s.m_2.c, Z.b_2.s, p, 0)
            val i2 = p.P
            val dd2 = p.n()
            val box2 = Z.a_2.d(p, fm2)
            if (!z2) N.d_2.E()
            p.f0()
            if (p.O_3) p.m(f0) else p.o0()
            N.d_2.W(p, setPolicy, col)
            N.d_2.W(p, setLocals, dd2)
            if (p.O_3 || p.R() != i2) Q_2.t(i2, p, i2, g2)
            N.d_2.W(p, setModifier, box2)
            val step1 = androidx.compose.foundation.layout.c_2.f(b, 1.0f)
            // The header fill pairs headerBackground with 0.72f, and the header row is spaced by
            // 15f and 9f.
            val pt = g0.v_2.c(0.72f, style.headerBackground)
            val rect = g0.L_2.a_3
            val m3 = androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.a_2.b(step1, pt, rect), 15f, 9f)
            val q = Z.b_2.q
            val row = p0_2.b(s.m_2.f, q, p, 54)
            val i3 = p.P
            val dd3 = p.n()
            val md2 = Z.a_2.d(p, m3)
            if (!z2) N.d_2.E()
            p.f0()
            if (p.O_3) p.m(f0) else p.o0()
            N.d_2.W(p, setPolicy, row)
            N.d_2.W(p, setLocals, dd3)
            if (p.O_3 || p.R() != i3) Q_2.t(i3, p, i3, g2)
            N.d_2.W(p, setModifier, md2)
            val start = s.m_2.a
            val m4 = p0_2.b(start, q, p, 48)
            val i4 = p.P
            val dd4 = p.n()
            val md3 = Z.a_2.d(p, b)
            if (!z2) N.d_2.E()
            p.f0()
            if (p.O_3) p.m(f0) else p.o0()
            N.d_2.W(p, setPolicy, m4)
            N.d_2.W(p, setLocals, dd4)
            if (p.O_3 || p.R() != i4) Q_2.t(i4, p, i4, g2)
            N.d_2.W(p, setModifier, md3)
            val f3 = 7f
            // A dot of size f3 (7f) in dotColor is followed by a 7f spacer before the mode label.
            // f3 is reused later as the badge padding.
            s.r_2.a(androidx.compose.foundation.a_2.b(X0.b_2.j(androidx.compose.foundation.layout.c_2.m(b, f3), z.e_2.a), style.dotColor, rect), p, 0)
            s.d_2.b(p, androidx.compose.foundation.layout.c_2.q(b, f3))
            val v = onProp.value.label
            val family = L0.r_2.c
            val num0 = a.b_2.Q(13)
            val cap = L0.l_2.l
            H2.b(v, null, style.labelColor, num0, null, cap, family, 0L, null, null, 0L, 0, false, 0, 0, null, null, p, 199680, 0, 130962)
            // Closes the inner row holding the dot and label; the title row opened next stays open
            // until after the badge group.
            p.r(true)
            val row2 = p0_2.b(start, q, p, 48)
            val i5 = p.P
            val dd5 = p.n()
            val md4 = Z.a_2.d(p, b)
            if (!z2) N.d_2.E()
            p.f0()
            if (p.O_3) p.m(f0) else p.o0()
            N.d_2.W(p, setPolicy, row2)
            N.d_2.W(p, setLocals, dd5)
            if (p.O_3 || p.R() != i5) Q_2.t(i5, p, i5, g2)
            N.d_2.W(p, setModifier, md4)
            val num = a.b_2.Q(15)
            H2.b(title, null, style.titleColor, num, null, cap, family, 0L, null, null, 0L, 0, false, 0, 0, null, null, p, 199680, 0, 130962)
            // The group keyed -380038021 opens whether or not selected is true, so its p.r(false)
            // must stay after the if. Inside the if, the badge box is its own node, closed by
            // p.r(true).
            p.b0(-380038021)
            if (selected) {
                s.d_2.b(p, androidx.compose.foundation.layout.c_2.q(b, 6f))
                // The badge is f1 (20f) high, uses badgeColor paired with 0.14f, and is padded by
                // f3.
                val rec2 = androidx.compose.foundation.layout.a_2.n(androidx.compose.foundation.a_2.b(X0.b_2.j(androidx.compose.foundation.layout.c_2.h(b, f1), z.e_2.b(999f)), g0.v_2.c(0.14f, style.badgeColor), rect), f3, 0.0f, 2)
                val box3 = s.r_2.e(Z.b_2.k, false)
                val i6 = p.P
                val dd6 = p.n()
                val md5 = Z.a_2.d(p, rec2)
                if (!z2) N.d_2.E()
                p.f0()
                if (p.O_3) p.m(f0) else p.o0()
                N.d_2.W(p, setPolicy, box3)
                N.d_2.W(p, setLocals, dd6)
                if (p.O_3 || p.R() != i6) Q_2.t(i6, p, i6, g2)
                N.d_2.W(p, setModifier, md5)
                val num2 = a.b_2.Q(11)
                val beg2 = textStyle(a.b_2.Q(11))
                H2.b("默认", null, style.badgeColor, num2, null, cap, null, 0L, null, null, 0L, 0, false, 1, 0, null, beg2, p, 199686, 3456, 53202)
                p.r(true)
            }
            p.r(false)
            // These two calls close the title row and then the header row, the reverse of the
            // order they were opened in.
            p.r(true)
            p.r(true)
            // The 0.75f divider in dividerColor sits inside the column, between the header and the
            // preview box.
            G0_2.c(null, 0.75f, style.dividerColor, p, 48, 1)
            val fin = androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.c_2.f(b, 1.0f), style.previewBackground, rect), 16f, 14f)
            val box4 = s.r_2.e(center, false)
            val i7 = p.P
            val dd7 = p.n()
            val md6 = Z.a_2.d(p, fin)
            if (!z2) N.d_2.E()
            p.f0()
            if (p.O_3) p.m(f0) else p.o0()
            N.d_2.W(p, setPolicy, box4)
            N.d_2.W(p, setLocals, dd7)
            if (p.O_3 || p.R() != i7) Q_2.t(i7, p, i7, g2)
            N.d_2.W(p, setModifier, md6)
            // showSubtitle picks the value every preview receives: the header's family when true,
            // L0.r_2.a otherwise.
            val txt: L0.r_2 = if (showSubtitle) family else L0.r_2.a
            // Ordinal 0 shows the size preview, 1 the padding preview and 2 the index preview,
            // each inside its own keyed group closed by p.r(false).
            when (onProp.value.ordinal) {
                0 -> {
                    p.b0(-1095067395)
                    LoupeSizePreview(size, txt, compact, style, p, 0)
                    p.r(false)
                }
                1 -> {
                    p.b0(-1095056350)
                    LoupePaddingPreview(padding, txt, compact, style, p, 0)
                    p.r(false)
                }
                2 -> {
                    p.b0(-1095045341)
                    LoupeIndexPreview(index, txt, compact, style, p, 0)
                    p.r(false)
                }
                else -> {
                    // Any other ordinal opens and closes its own group and then throws
                    // NoWhenBranchMatchedException.
                    p.b0(-1095069123)
                    p.r(false)
                    throw NoWhenBranchMatchedException()
                }
            }
            // These three calls close, in order, the preview box, the column and the outer card
            // box.
            p.r(true)
            p.r(true)
            p.r(true)
        }
    }

}
