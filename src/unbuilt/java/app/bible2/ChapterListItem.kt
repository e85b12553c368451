/*
 * Renders one cell of a chapter list. The row position picks a pair from items: the first value
 * looks up a book through BibleDatabase, and the second value is printed after the book title.
 * isLarge switches the cell size, the padding and the font size together, and theme supplies the
 * card, border and text colors. A click action built from onClick and the pair is cached through
 * the composer and rebuilt only when its inputs differ.
 */
package app.bible2

import K.H2
import app.bible.BibleDatabase
import app.optical.SanctuaryTokens
import app.optical.compactTextStyle
import kotlin.jvm.internal.Lambda

class ChapterListItem(
    val items: List<Pair<Int, Int>>,
    val isLarge: Boolean,
    val theme: SanctuaryTokens,
    val onClick: e2.e_2<Int, Int, Unit>
) : Lambda<Any?>(4), e2.g_2<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        val scope = p1 as t.d_2
        val positionInList = (p2 as Number).toInt()
        val composer = p3 as N.q_2
        val changed = (p4 as Number).toInt()
        var changedMask = changed
        // Bits 6 hold the scope's change state. When the caller left them at zero, they are filled
        // with 4 or 2 from composer.g(scope), and bits 48 are filled the same way with 32 or 16
        // for positionInList.
        if ((changed and 6) == 0) {
            changedMask = (if (composer.g(scope)) 4 else 2) or changed
        }
        if ((changed and 48) == 0) {
            changedMask = changedMask or (if (composer.e(positionInList)) 32 else 16)
        }
        // The cell is drawn unless the mask has bits 128, 16 and 2 set with bit 1 clear and
        // composer.H() is true. With changed = 0 and both checks false, the mask is 2 or 16 = 18,
        // and 18 and 147 = 18, so the body runs.
        if ((changedMask and 147) == 146 && composer.H()) {
            composer.W()
        } else {
            // positionInList must be a valid index into items, otherwise List.get throws
            // IndexOutOfBoundsException.
            val item = items[positionInList]
            composer.b0(379437311)
            val localchapter = item.first
            val localchapterCount = item.second
            val book = BibleDatabase.getBookOrDefault(localchapter)
            val shape = z.e_2.a()
            // Large cells use font 13.5, size 32f and padding 13f, while small cells use 12, 28f
            // and 11f.
            val fontSize = if (isLarge) {
                a.b_2.O(13.5)
            } else {
                a.b_2.Q(12)
            }
            val cellBackground = X0.b_2.j(
                androidx.compose.foundation.layout.c_2.h(Z.n_2.b, if (!isLarge) 28f else 32f),
                shape
            )
            val borderStroke = W1.h_2.m(
                androidx.compose.foundation.a_2.b(cellBackground, theme.cardColor, shape),
                0.85f,
                theme.borderColor,
                shape
            )
            composer.b0(-1234669910)
            // The earlier ChapterClickAction is reused unless onClick or either pair value differs
            // by the composer checks, or the value read by composer.R() is N.m_2.a. In those cases
            // a new one is built and passed to composer.l0.
            val dirty = composer.g(onClick) or composer.e(localchapter) or composer.e(localchapterCount)
            var raw = composer.R()
            if (dirty || raw === N.m_2.a) {
                raw = ChapterClickAction(onClick, localchapter, localchapterCount)
                composer.l0(raw)
            }
            val clickAction = raw as e2.a_2<*>
            composer.r(false)
            val cellModifier = androidx.compose.foundation.layout.a_2.n(
                androidx.compose.foundation.a_2.f(borderStroke, false, null, null, clickAction, 7),
                if (isLarge) 13f else 11f,
                0.0f,
                2
            )
            // Centered box layout node holding the chapter label.
            val measurePolicy = s.r_2.e(Z.b_2.k, false)
            val keyHash = composer.P
            val localMap = composer.n()
            val materialized = Z.a_2.d(composer, cellModifier)
            val factory = x0.j_2.b
            if (composer.a_3 !is N.e_2<*>) {
                N.d_2.E()
            }
            composer.f0()
            if (composer.O_3) {
                composer.m(factory)
            } else {
                composer.o0()
            }
            N.d_2.W(composer, x0.j_2.f, measurePolicy)
            N.d_2.W(composer, x0.j_2.e, localMap)
            val setKeyHash = x0.j_2.g
            // A.Q_2.t runs only when composer.O_3 is set or composer.R() differs from keyHash.
            if (composer.O_3 || composer.R() != keyHash) {
                A.Q_2.t(keyHash, composer, keyHash, setKeyHash)
            }
            N.d_2.W(composer, x0.j_2.d, materialized)
            // Book 19 (Psalms) counts in "篇" instead of "章".
            val suffix = if (localchapter == 19) "篇" else "章"
            // For the pair (19, 23), the label is the book's title, a space, 23 and the 篇 suffix.
            val label = book.title + " " + localchapterCount + suffix
            H2.b(
                label,
                null,
                theme.textColor,
                fontSize,
                null,
                L0.l_2.j,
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
                compactTextStyle(fontSize),
                composer,
                196608,
                3456,
                53202
            )
            // r(true) follows the f0 call that opened the box node. The r(false) after it balances
            // b0(379437311) from before the item was read, just as r(false) at the click action
            // balances b0(-1234669910).
            composer.r(true)
            composer.r(false)
        }
        return Unit
    }
}
