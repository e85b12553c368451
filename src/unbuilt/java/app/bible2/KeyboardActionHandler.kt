/*
 * Draws one of three pieces of Compose UI from a single function object, and the integer variant
 * fixed by each public constructor picks which one. The three constructors fill six untyped slots,
 * first to sixth. Each branch casts those slots back to the types its own constructor accepted, so
 * the same slot holds different data in each variant. invoke receives a receiver, a composer and a
 * changed-flags number; variant 0 goes to chapterNavRow and the other two are written inline.
 * Every branch emits its layout node by node, caches callbacks and derived values against the
 * composer's empty marker N.m_2.a, and closes each node and group in the reverse order it opened
 * them.
 */
package app.bible2

import K.H2
import K.s3
import K.t3
import android.content.Context
import app.actions.SelectRegionAction
import app.bible.ChapterNavigator
import app.bible.ReadChapterStore
import app.bible.RegionAction
import app.bible.RegionSnapshot
import app.bible.RegionSource
import app.format.LatencyFormat
import app.optical.ComponentsKt
import app.optical.SanctuaryTokens
import app.settings.ClearCacheAction
import app.settings.ClearCacheLabel
import app.settings.RegionRedetectLabel
import app.widgets.RichText
import app.widgets.SettingsWidgets
import kotlinx.coroutines.CoroutineScope

/**
 * Composable content that shares one class. [variant] 0 draws the chapter navigation bar,
 * 1 the body of a sanctuary group card and 2 the read-aloud voice and network region card.
 */
class KeyboardActionHandler private constructor(
    val variant: Int,
    val theme: SanctuaryTokens,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val sixth: Any?,
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Builds variant 2. The parameter order differs from the slot order: context is stored in
     * fifth and the N.j0_2 listed last is stored in first. Callers must match this signature, not
     * the slot names. In that branch, second holds the voice size number, third the RegionSnapshot
     * state, fourth the cache size number, sixth the scope passed to the clear action, and first
     * is passed only to ClearCacheAction.
     */
    constructor(
        theme: SanctuaryTokens,
        second: N.e0_2,
        context: Context,
        third: N.e0_2,
        fourth: N.e0_2,
        sixth: CoroutineScope,
        first: N.j0_2,
    ) : this(2, theme, first, second, third, fourth, context, sixth)

    /**
     * Builds variant 0. first and second hold the book and chapter states. third and fourth are
     * passed to both chapter jump actions, and fourth also goes to the read toggle. context is
     * stored in fifth, and sixth is the state that ReaderScreenState.isPanelExpanded reads to size
     * the bottom spacer.
     */
    constructor(
        theme: SanctuaryTokens,
        first: N.j0_2,
        second: N.j0_2,
        context: Context,
        third: N.j0_2,
        fourth: N.j0_2,
        sixth: N.e0_2,
    ) : this(0, theme, first, second, third, fourth, context, sixth)

    /**
     * Builds variant 1. first is the title, second an optional font family used by both title and
     * body, third the markup source of the body, fourth an optional button label, fifth its click
     * handler and sixth an optional test tag. The button appears only when both the label and the
     * handler are present.
     */
    constructor(
        theme: SanctuaryTokens,
        first: String,
        second: L0.r_2?,
        third: String,
        fourth: String?,
        fifth: (() -> Unit)?,
        sixth: String?,
    ) : this(1, theme, first, second, third, fourth, fifth, sixth)

    /**
     * Emits, in order: a 14-high spacer, an inset divider, one full-width row holding the previous
     * button, the read seal and the next button, and a bottom spacer. The value returned is always
     * Unit; all output goes through the composer.
     */
    private fun chapterNavRow(scope: Any?, composerArg: Any?, changedArg: Any?): Any {
        val composer = composerArg as N.q_2
        val changed = (changedArg as Number).toInt()
        // The body is skipped only when the flags masked with 0x11 equal exactly 16 and
        // composer.H() also holds; composer.W() is then the only call. Example: changed 0x10 gives
        // 0x10 and 0x11 = 16, so a true H() skips the body, while changed 0x11 gives 17 and always
        // draws.
        if ((changed and 0x11) == 16 && composer.H()) {
            composer.W()
        } else {
            // Book and chapter are read again for each of the three cached computations below, so
            // each group compares its own keys against the values it reads.
            val bookState = first as N.j0_2
            val book = bookState.g()
            val chapterState = second as N.j0_2
            val chapter = chapterState.g()
            // The previous target is recomputed only when book or chapter changed, or when the
            // slot still holds the empty marker. Otherwise the stored result from an earlier pass
            // is reused.
            composer.b0(-1549528522)
            val previousChanged = composer.e(book) or composer.e(chapter)
            var previousCached = composer.R()
            val empty = N.m_2.a
            if (previousChanged || previousCached === empty) {
                previousCached = ChapterNavigator.previousChapter(bookState.g(), chapterState.g())
                composer.l0(previousCached)
            }
            // The nullable cast means null stands for no previous target; hasPrevious, the icon
            // colour and the label colour all follow from that.
            val previous = previousCached as Pair<*, *>?
            composer.r(false)
            val nextBook = bookState.g()
            val nextChapter = chapterState.g()
            // Same caching as the previous target, keyed on book and chapter, but it calls
            // nextChapter.
            composer.b0(-1549525386)
            val nextChanged = composer.e(nextBook) or composer.e(nextChapter)
            var nextCached = composer.R()
            if (nextChanged || nextCached === empty) {
                nextCached = ChapterNavigator.nextChapter(bookState.g(), chapterState.g())
                composer.l0(nextCached)
            }
            val next = nextCached as Pair<*, *>?
            composer.r(false)
            // The revision is read before the group opens and is added to the keys. A revision
            // change therefore reruns the read lookup even when book and chapter are unchanged.
            val revision = (ReadChapterStore.revision.value as Number).toInt()
            val readBook = bookState.g()
            val readChapter = chapterState.g()
            composer.b0(-1549520251)
            val keyChanged = composer.e(readBook) or composer.e(readChapter)
            // readChanged holds when any of book, chapter or revision differs. A revision change
            // alone is enough to rerun the lookup below.
            val readChanged = composer.e(revision) or keyChanged
            var readCached = composer.R()
            if (readChanged || readCached === empty) {
                val currentBook = bookState.g()
                val currentChapter = chapterState.g()
                // Read chapters are stored as "book:chapter" keys.
                readCached = ReadChapterStore.readChapterKeys().contains("$currentBook:$currentChapter")
                // Example: book 1, chapter 3 tests the key "1:3". If the set lacks it the result
                // is false, and the seal uses the unread colours, label and padding.
                composer.l0(readCached)
            }
            val isRead = readCached as Boolean
            composer.r(false)
            // sideGap 14 serves as both the top spacer height and the row's vertical padding.
            // horizontal 8 serves as the divider inset, the row's side padding and the shape size
            // for both chapter buttons.
            val modifier = Z.n_2.b
            val sideGap = 14f
            s.d_2.b(composer, androidx.compose.foundation.layout.c_2.h(modifier, sideGap))
            val horizontal = 8f
            // The divider is inset by 8 on each side and drawn with thickness 0.75 in
            // tokens.divider.
            val dividerModifier = androidx.compose.foundation.layout.a_2.n(modifier, horizontal, 0.0f, 2)
            val tokens = theme
            K.G0_2.c(dividerModifier, 0.75f, tokens.divider, composer, 54, 0)
            // The row fills the width with padding 8 by 14. It uses the same s.m_2.f arrangement
            // that variant 2 stores as spaceBetween, with centred vertical alignment.
            val rowModifier = androidx.compose.foundation.layout.a_2.m(
                androidx.compose.foundation.layout.c_2.f(modifier, 1.0f), horizontal, sideGap
            )
            val centerVertically = Z.b_2.q
            val rowPolicy = s.p0_2.b(s.m_2.f, centerVertically, composer, 54)
            val rowKey = composer.P
            val rowLocals = composer.n()
            val rowMaterialized = Z.a_2.d(composer, rowModifier)
            val constructor = x0.j_2.b
            // validApplier is computed once and reused for the row and each of its three children.
            // When it is false, N.d_2.E() is called before each of those nodes.
            val validApplier = composer.a_3 is N.e_2
            if (!validApplier) {
                N.d_2.E()
            }
            // Opens the row node with f0, then calls m(constructor) when O_3 is set or o0
            // otherwise. It then writes measure policy, locals, key hash and modifier in that
            // order, and writes the key hash only when O_3 is set or the stored value differs from
            // rowKey. Every child node below repeats this sequence and ends with a later r(true).
            composer.f0()
            if (composer.O_3) {
                composer.m(constructor)
            } else {
                composer.o0()
            }
            val setMeasurePolicy = x0.j_2.f
            N.d_2.W(composer, setMeasurePolicy, rowPolicy)
            val setLocals = x0.j_2.e
            N.d_2.W(composer, setLocals, rowLocals)
            val setKeyHash = x0.j_2.g
            if (composer.O_3 || composer.R() != rowKey) {
                A.Q_2.t(rowKey, composer, rowKey, setKeyHash)
            }
            val setModifier = x0.j_2.d
            N.d_2.W(composer, setModifier, rowMaterialized)
            val previousClip = X0.b_2.j(modifier, z.e_2.b(horizontal))
            val hasPrevious = previous != null
            // The previous action is rebuilt only when previous changes or nothing is stored yet.
            // The state objects and the final 0 are not keys, so the stored action keeps the state
            // holders it was first built with.
            composer.b0(1842514693)
            val previousActionChanged = composer.g(previous)
            var previousAction = composer.R()
            val thirdState = third as N.j0_2
            val fourthState = fourth as N.j0_2
            if (previousActionChanged || previousAction === empty) {
                // The trailing 0 is the only argument that differs from the next button's action,
                // which passes 1 and the next target.
                previousAction = ChapterJumpAction(previous, bookState, chapterState, thirdState, fourthState, 0)
                composer.l0(previousAction)
            }
            val onPrevious = previousAction as () -> Unit
            composer.r(false)
            // hasPrevious is the second argument here. The seal passes false in that position, so
            // only the chapter buttons vary it. The button is then padded by 4 horizontally and 5
            // vertically.
            val previousClickable = androidx.compose.foundation.a_2.f(previousClip, hasPrevious, null, null, onPrevious, 6)
            val buttonHorizontal = 4f
            val buttonVertical = 5f
            val previousPadded = androidx.compose.foundation.layout.a_2.m(previousClickable, buttonHorizontal, buttonVertical)
            val start = s.m_2.a
            // Icon and label sit side by side from the start and are centred vertically.
            val previousPolicy = s.p0_2.b(start, centerVertically, composer, 48)
            val previousKey = composer.P
            val previousLocals = composer.n()
            val previousMaterialized = Z.a_2.d(composer, previousPadded)
            if (!validApplier) {
                N.d_2.E()
            }
            composer.f0()
            if (composer.O_3) {
                composer.m(constructor)
            } else {
                composer.o0()
            }
            N.d_2.W(composer, setMeasurePolicy, previousPolicy)
            N.d_2.W(composer, setLocals, previousLocals)
            if (composer.O_3 || composer.R() != previousKey) {
                A.Q_2.t(previousKey, composer, previousKey, setKeyHash)
            }
            N.d_2.W(composer, setModifier, previousMaterialized)
            val previousIcon = w2.g_2.b0()
            val iconSize = 16f
            val iconModifier = androidx.compose.foundation.layout.c_2.m(modifier, iconSize)
            val mutedBase = tokens.textTertiary
            val secondaryColor = tokens.textSecondary
            // The icon and the label share one string, which also serves as the icon's content
            // description. When a previous target exists both use textSecondary; otherwise both
            // use the colour built from 0.35f and textTertiary.
            K.t0_2.a(
                previousIcon, "\u4e0a\u4e00\u7ae0", iconModifier,
                if (previous != null) secondaryColor else g0.v_2.c(0.35f, mutedBase), composer, 432, 0
            )
            // Label text is size 13 with medium weight and the line height style built from 13,
            // matching the next button's label.
            val labelSize = a.b_2.Q(13)
            val medium = L0.l_2.k
            H2.b(
                "\u4e0a\u4e00\u7ae0", null, if (previous != null) secondaryColor else g0.v_2.c(0.35f, mutedBase),
                labelSize, null, medium, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                ComponentsKt.lineHeightStyle(a.b_2.Q(13)), composer, 199686, 0, 65490
            )
            // Closes the previous button's row node; the outer row stays open.
            composer.r(true)
            // The seal chain is applied in this order: height 28, test tag "chapterReadSealBtn",
            // clip to the shape built from 999f, then background, then a 0.85 border. When read it
            // uses sealReadBackground and sealReadBorder; otherwise it uses accentSoft and border.
            val pill = z.e_2.b(999f)
            val sealModifier = W1.h_2.m(
                androidx.compose.foundation.a_2.b(
                    X0.b_2.j(
                        androidx.compose.ui.platform.a_2.a(
                            androidx.compose.foundation.layout.c_2.h(modifier, 28f), "chapterReadSealBtn"
                        ), pill
                    ), if (isRead) tokens.sealReadBackground else tokens.accentSoft, pill
                ), 0.85f,
                if (isRead) tokens.sealReadBorder else tokens.border, pill
            )
            // The toggle is keyed only on context. The first action built keeps the book, chapter
            // and fourth states it received for as long as context stays the same.
            composer.b0(1842569738)
            val context = fifth as Context
            val contextChanged = composer.i(context)
            var toggleAction = composer.R()
            if (contextChanged || toggleAction === empty) {
                toggleAction = ChapterReadToggle(context, bookState, chapterState, fourthState, 2)
                composer.l0(toggleAction)
            }
            val onToggleRead = toggleAction as () -> Unit
            composer.r(false)
            // The seal always passes false as the second argument, unlike the chapter buttons,
            // which pass hasPrevious or hasNext.
            val sealClickable = androidx.compose.foundation.a_2.f(sealModifier, false, null, null, onToggleRead, 7)
            val sealEnd = 13f
            val checkSize = sealEnd
            // Start padding is 11 when read, because the 13-wide check icon then precedes the
            // label, and 13 when unread; end padding is always 13. Example: read shows 11, icon
            // 13, gap 4, label, then 13.
            val sealPadded = androidx.compose.foundation.layout.a_2.p(
                sealClickable, if (isRead) 11f else 13f, 0.0f, sealEnd, 0.0f, 10
            )
            // Children of the seal are separated by the fixed 4 gap, centred vertically.
            val sealPolicy = s.p0_2.b(s.m_2.i(buttonHorizontal), centerVertically, composer, 54)
            val sealKey = composer.P
            val sealLocals = composer.n()
            val sealMaterialized = Z.a_2.d(composer, sealPadded)
            if (!validApplier) {
                N.d_2.E()
            }
            composer.f0()
            if (composer.O_3) {
                composer.m(constructor)
            } else {
                composer.o0()
            }
            N.d_2.W(composer, setMeasurePolicy, sealPolicy)
            N.d_2.W(composer, setLocals, sealLocals)
            if (composer.O_3 || composer.R() != sealKey) {
                A.Q_2.t(sealKey, composer, sealKey, setKeyHash)
            }
            N.d_2.W(composer, setModifier, sealMaterialized)
            // The group is opened whether or not the check icon is drawn, and r(false) closes it
            // on both paths, so the group structure matches across read and unread passes.
            composer.b0(533233315)
            if (isRead) {
                K.t0_2.a(
                    g2.a_2.u(), null, androidx.compose.foundation.layout.c_2.m(modifier, checkSize),
                    tokens.ink, composer, 432, 0
                )
            }
            composer.r(false)
            // The label text and its colour both follow isRead: ink when read, textSecondary when
            // not.
            val sealLabel = if (isRead) "\u672c\u7ae0\u5df2\u8bfb" else "\u6807\u4e3a\u5df2\u8bfb"
            val sealLabelSize = a.b_2.Q(12)
            H2.b(
                sealLabel, null, if (isRead) tokens.ink else secondaryColor, sealLabelSize, null, medium, null, 0L,
                null, null, 0L, 0, false, 1, 0, null,
                ComponentsKt.lineHeightStyle(a.b_2.Q(12)), composer, 199680, 3456, 53202
            )
            composer.r(true)
            // The next button mirrors the previous one with three differences: the label comes
            // before the chevron icon, the enabled colour is accent instead of textSecondary, and
            // the action is built with next and 1.
            val nextClip = X0.b_2.j(modifier, z.e_2.b(horizontal))
            val hasNext = next != null
            composer.b0(1842618789)
            // The next action is keyed only on next, in the same way as the previous action.
            val nextActionChanged = composer.g(next)
            var nextAction = composer.R()
            if (nextActionChanged || nextAction === empty) {
                nextAction = ChapterJumpAction(next, bookState, chapterState, thirdState, fourthState, 1)
                composer.l0(nextAction)
            }
            val onNext = nextAction as () -> Unit
            composer.r(false)
            val nextPadded = androidx.compose.foundation.layout.a_2.m(
                androidx.compose.foundation.a_2.f(nextClip, hasNext, null, null, onNext, 6),
                buttonHorizontal, buttonVertical
            )
            val nextPolicy = s.p0_2.b(start, centerVertically, composer, 48)
            val nextKey = composer.P
            val nextLocals = composer.n()
            val nextMaterialized = Z.a_2.d(composer, nextPadded)
            if (!validApplier) {
                N.d_2.E()
            }
            composer.f0()
            if (composer.O_3) {
                composer.m(constructor)
            } else {
                composer.o0()
            }
            N.d_2.W(composer, setMeasurePolicy, nextPolicy)
            N.d_2.W(composer, setLocals, nextLocals)
            if (composer.O_3 || composer.R() != nextKey) {
                A.Q_2.t(nextKey, composer, nextKey, setKeyHash)
            }
            N.d_2.W(composer, setModifier, nextMaterialized)
            val nextLabelSize = a.b_2.Q(13)
            val accentColor = tokens.accent
            val nextColor: Long
            // When there is no next target, nextColor is the same colour built from 0.35f and
            // textTertiary that the previous button uses; the icon below repeats this choice.
            if (next != null) {
                nextColor = accentColor
            } else {
                nextColor = g0.v_2.c(0.35f, mutedBase)
            }
            H2.b(
                "\u4e0b\u4e00\u7ae0", null, nextColor, nextLabelSize, null, medium, null, 0L, null, null,
                0L, 0, false, 0, 0, null, ComponentsKt.lineHeightStyle(a.b_2.Q(13)), composer, 199686, 0, 65490
            )
            K.t0_2.a(
                SettingsWidgets.chevronRightIcon(), "\u4e0b\u4e00\u7ae0",
                androidx.compose.foundation.layout.c_2.m(modifier, iconSize),
                if (next != null) accentColor else g0.v_2.c(0.35f, mutedBase), composer, 432, 0
            )
            // These two closes end the next button's row and then the outer navigation row, in
            // that order.
            composer.r(true)
            composer.r(true)
            // The bottom spacer is 128 high while the panel state in sixth reads as expanded and
            // 82 otherwise, so the row's surrounding space changes with that state.
            s.d_2.b(
                composer,
                androidx.compose.foundation.layout.c_2.h(
                    modifier, if (ReaderScreenState.isPanelExpanded(sixth as N.e0_2)) 128f else 82f
                )
            )
        }
        return Unit
    }

    /**
     * Dispatches on variant: 0 goes to chapterNavRow, 1 to the group card body, and every other
     * value, including 2, to the region card. Each path returns Unit.
     */
    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val tokens = theme
        when (variant) {
            0 -> return chapterNavRow(receiver, composerArg, changedArg)
            1 -> {
                val composer = composerArg as N.q_2
                val changed = (changedArg as Number).toInt()
                // This uses the same skip test as chapterNavRow: changed masked with 0x11 must
                // equal 16 and H() must hold before only W() is called.
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    val modifier: Z.q_2 = Z.n_2.b
                    val vertical = 12f
                    // The column is padded 14 horizontally and 12 vertically. vertical 12 is
                    // reused later as the button's horizontal padding.
                    val columnModifier = androidx.compose.foundation.layout.a_2.m(modifier, 14f, vertical)
                    val columnPolicy = s.w_2.a(s.m_2.c, Z.b_2.s, composer, 0)
                    val columnKey = composer.P
                    val columnLocals = composer.n()
                    val columnMaterialized = Z.a_2.d(composer, columnModifier)
                    val constructor = x0.j_2.b
                    // As in variant 0, the applier check is made once and reused for the column
                    // and for the optional button box.
                    val validApplier = composer.a_3 is N.e_2
                    if (!validApplier) {
                        N.d_2.E()
                    }
                    composer.f0()
                    if (composer.O_3) {
                        composer.m(constructor)
                    } else {
                        composer.o0()
                    }
                    val setMeasurePolicy = x0.j_2.f
                    N.d_2.W(composer, setMeasurePolicy, columnPolicy)
                    val setLocals = x0.j_2.e
                    N.d_2.W(composer, setLocals, columnLocals)
                    val setKeyHash = x0.j_2.g
                    if (composer.O_3 || composer.R() != columnKey) {
                        A.Q_2.t(columnKey, composer, columnKey, setKeyHash)
                    }
                    val setModifier = x0.j_2.d
                    N.d_2.W(composer, setModifier, columnMaterialized)
                    val titleSize = a.b_2.O(13.5)
                    val semiBold = L0.l_2.l
                    val titleColor = tokens.ink
                    // first and second are cast to the types the variant 1 constructor took. A
                    // null font family is passed through unchanged to both the title and the body.
                    val title = first as String
                    val fontFamily = second as L0.r_2?
                    H2.b(
                        title, null, titleColor, titleSize, null, semiBold, fontFamily, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, composer, 199680, 0, 130962
                    )
                    s.d_2.b(composer, androidx.compose.foundation.layout.c_2.h(modifier, 6f))
                    // The body is the third slot parsed by RichTextMarkup.parse and built into
                    // annotated text with the font family and tokens.textBody. It is drawn at size
                    // 13.5 with line height 21.
                    H2.c(
                        RichText.buildAnnotated(RichTextMarkup.parse(third as String), fontFamily, tokens.textBody, 0L, 24),
                        null, 0L, a.b_2.O(13.5), null, null, null, 0L, null, null, a.b_2.Q(21), 0, false, 0, 0,
                        null, null, null, composer, 3072, 6, 261110
                    )
                    // This group is opened on every pass and closed by the r(false) after the
                    // button block, whether or not a button is emitted.
                    composer.b0(-752291939)
                    val buttonLabel = fourth as String?
                    if (buttonLabel != null && !m2.i_2.T(buttonLabel)) {
                        val onClick = fifth as (() -> Unit)?
                        if (onClick != null) {
                            // A 10 gap precedes a button 32 high, clipped to the shape built from
                            // 9f and filled with tokens.buttonBackground.
                            s.d_2.b(composer, androidx.compose.foundation.layout.c_2.h(modifier, 10f))
                            val buttonShape = z.e_2.b(9f)
                            val buttonBackground = androidx.compose.foundation.a_2.b(
                                X0.b_2.j(androidx.compose.foundation.layout.c_2.h(modifier, 32f), buttonShape),
                                tokens.buttonBackground, buttonShape
                            )
                            // The test tag is attached only when it is non-null and m2.i_2.T on it
                            // is false; otherwise the plain modifier is used. The 12 from vertical
                            // then becomes the button's horizontal padding.
                            val testTag = sixth as String?
                            val buttonModifier = androidx.compose.foundation.layout.a_2.n(
                                androidx.compose.foundation.a_2.f(
                                    buttonBackground.i(
                                        if (testTag != null && !m2.i_2.T(testTag))
                                            androidx.compose.ui.platform.a_2.a(modifier, testTag)
                                        else modifier
                                    ),
                                    false, null, E0.f_2(0), onClick, 3
                                ), vertical, 0.0f, 2
                            )
                            // The label sits in a box aligned by Z.b_2.k. This is the same box
                            // policy each region chip uses.
                            val boxPolicy = s.r_2.e(Z.b_2.k, false)
                            val boxKey = composer.P
                            val boxLocals = composer.n()
                            val boxMaterialized = Z.a_2.d(composer, buttonModifier)
                            if (!validApplier) {
                                N.d_2.E()
                            }
                            composer.f0()
                            if (composer.O_3) {
                                composer.m(constructor)
                            } else {
                                composer.o0()
                            }
                            N.d_2.W(composer, setMeasurePolicy, boxPolicy)
                            N.d_2.W(composer, setLocals, boxLocals)
                            if (composer.O_3 || composer.R() != boxKey) {
                                A.Q_2.t(boxKey, composer, boxKey, setKeyHash)
                            }
                            N.d_2.W(composer, setModifier, boxMaterialized)
                            val buttonTextSize = a.b_2.O(12.5)
                            val medium = L0.l_2.k
                            val buttonStyle = ComponentsKt.lineHeightStyle(a.b_2.Q(13))
                            // The button label is drawn in tokens.accent at size 12.5 with medium
                            // weight and the line height style built from 13.
                            H2.b(
                                buttonLabel, null, tokens.accent, buttonTextSize, null, medium, null, 0L, null, null,
                                0L, 0, false, 1, 0, null, buttonStyle, composer, 199680, 3456, 53202
                            )
                            // This closes only the button box. The column opened at the top is
                            // closed after the group ends, on both paths.
                            composer.r(true)
                        }
                    }
                    composer.r(false)
                    composer.r(true)
                }
                return Unit
            }
            else -> {
                val composer = composerArg as N.q_2
                val changed = (changedArg as Number).toInt()
                // This is the inverse of the skip test used by the other variants: the card is
                // drawn unless the masked flags equal 16 and H() holds. The else branch at the end
                // then calls only W().
                if ((changed and 0x11) != 16 || !composer.H()) {
                    val modifier = Z.n_2.b
                    val fullWidth = androidx.compose.foundation.layout.c_2.f(modifier, 1.0f)
                    val horizontal = 16f
                    val vertical = 12f
                    // The header row fills the width with padding 16 by 12 and the s.m_2.f
                    // arrangement. It holds a title column and the size text.
                    val headerModifier = androidx.compose.foundation.layout.a_2.m(fullWidth, horizontal, vertical)
                    val centerVertically = Z.b_2.q
                    val spaceBetween = s.m_2.f
                    val headerPolicy = s.p0_2.b(spaceBetween, centerVertically, composer, 54)
                    val headerKey = composer.P
                    val headerLocals = composer.n()
                    val headerMaterialized = Z.a_2.d(composer, headerModifier)
                    val constructor = x0.j_2.b
                    val applier = composer.a_3
                    // applier is read once; the same type check guards every node in this variant,
                    // including the nodes inside the chip loop and the detail loop.
                    if (applier !is N.e_2) {
                        N.d_2.E()
                    }
                    composer.f0()
                    if (composer.O_3) {
                        composer.m(constructor)
                    } else {
                        composer.o0()
                    }
                    val setMeasurePolicy = x0.j_2.f
                    N.d_2.W(composer, setMeasurePolicy, headerPolicy)
                    val setLocals = x0.j_2.e
                    N.d_2.W(composer, setLocals, headerLocals)
                    val setKeyHash = x0.j_2.g
                    if (composer.O_3 || composer.R() != headerKey) {
                        A.Q_2.t(headerKey, composer, headerKey, setKeyHash)
                    }
                    val setModifier = x0.j_2.d
                    N.d_2.W(composer, setModifier, headerMaterialized)
                    val rowScope = s.s0_2.a
                    // The title column gets rowScope.a(modifier, 1.0f, true). The summary text and
                    // the cache text column use the same call.
                    val weighted = rowScope.a(modifier, 1.0f, true)
                    val top = s.m_2.c
                    val startAlign = Z.b_2.s
                    val titlePolicy = s.w_2.a(top, startAlign, composer, 0)
                    val titleKey = composer.P
                    val titleLocals = composer.n()
                    val titleMaterialized = Z.a_2.d(composer, weighted)
                    if (applier !is N.e_2) {
                        N.d_2.E()
                    }
                    composer.f0()
                    if (composer.O_3) {
                        composer.m(constructor)
                    } else {
                        composer.o0()
                    }
                    N.d_2.W(composer, setMeasurePolicy, titlePolicy)
                    N.d_2.W(composer, setLocals, titleLocals)
                    if (composer.O_3 || composer.R() != titleKey) {
                        A.Q_2.t(titleKey, composer, titleKey, setKeyHash)
                    }
                    N.d_2.W(composer, setModifier, titleMaterialized)
                    val typography = t3.a
                    // Title and hint take fields k and l from the typography looked up through
                    // t3.a. Each later text in this card picks one of the fields k, l or n the
                    // same way.
                    val titleStyle = (composer.l(typography) as s3).k
                    H2.b(
                        "\u771f\u4eba\u6717\u8bfb\u8bed\u97f3", null, tokens.textBody, 0L, null, null, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, titleStyle, composer, 6, 0, 65530
                    )
                    val hintStyle = (composer.l(typography) as s3).l
                    H2.b(
                        "\u5728\u300c\u58f0\u97f3\u300d\u9875\u6309\u4e66\u5377\u4e0b\u8f7d\u6216\u7ba1\u7406",
                        null, tokens.textSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        hintStyle, composer, 6, 0, 65530
                    )
                    composer.r(true)
                    // The voice size in the second slot is read as a Long. Example: 128 shows as
                    // "128MB", while any negative value such as -1 shows the placeholder text
                    // instead.
                    val voiceSize: N.d1_2 = second as N.e0_2
                    val sizeText = if ((voiceSize.value as Number).toLong() >= 0L)
                        "${(voiceSize.value as Number).toLong()}MB" else "\u7edf\u8ba1\u4e2d\u2026"
                    val sizeStyle = (composer.l(typography) as s3).k
                    val sizeFontFamily = L0.r_2.c
                    val semiBold = L0.l_2.l
                    H2.b(
                        sizeText, null, tokens.accent, 0L, null, semiBold, sizeFontFamily, 0L, null, null, 0L, 0, false,
                        0, 0, null, sizeStyle, composer, 196608, 0, 65434
                    )
                    // Closes the header row after the size text; the divider follows outside it.
                    composer.r(true)
                    ComponentsKt.sectionDivider(0.0f, composer, 0, 1)
                    // The region row repeats the header's arrangement with 11 vertical padding: a
                    // label with 10 end padding, then the chip track.
                    val regionRowModifier = androidx.compose.foundation.layout.a_2.m(
                        androidx.compose.foundation.layout.c_2.f(modifier, 1.0f), horizontal, 11f
                    )
                    val regionRowPolicy = s.p0_2.b(spaceBetween, centerVertically, composer, 54)
                    val regionRowKey = composer.P
                    val regionRowLocals = composer.n()
                    val regionRowMaterialized = Z.a_2.d(composer, regionRowModifier)
                    if (applier !is N.e_2) {
                        N.d_2.E()
                    }
                    composer.f0()
                    if (composer.O_3) {
                        composer.m(constructor)
                    } else {
                        composer.o0()
                    }
                    N.d_2.W(composer, setMeasurePolicy, regionRowPolicy)
                    N.d_2.W(composer, setLocals, regionRowLocals)
                    if (composer.O_3 || composer.R() != regionRowKey) {
                        A.Q_2.t(regionRowKey, composer, regionRowKey, setKeyHash)
                    }
                    N.d_2.W(composer, setModifier, regionRowMaterialized)
                    val regionLabelStyle = (composer.l(typography) as s3).k
                    val labelGap = 10f
                    H2.b(
                        "\u7f51\u7edc\u533a\u57df",
                        androidx.compose.foundation.layout.a_2.p(modifier, 0.0f, 0.0f, labelGap, 0.0f, 11),
                        tokens.textBody, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        regionLabelStyle, composer, 54, 0, 65528
                    )
                    // The track reuses labelGap 10 for its shape and is filled with
                    // tokens.chipTrack. It has a 0.75 border in tokens.border and 2.5 inner
                    // padding, and chips inside it are 2 apart.
                    val trackShape = z.e_2.b(labelGap)
                    val trackBackground = androidx.compose.foundation.a_2.b(
                        X0.b_2.j(modifier, trackShape), tokens.chipTrack, trackShape
                    )
                    val borderWidth = 0.75f
                    val borderColor = tokens.border
                    val trackModifier = androidx.compose.foundation.layout.a_2.l(
                        W1.h_2.m(trackBackground, borderWidth, borderColor, trackShape), 2.5f
                    )
                    val chipSpacing = 2f
                    val trackPolicy = s.p0_2.b(s.m_2.i(chipSpacing), Z.b_2.p, composer, 6)
                    val trackKey = composer.P
                    val trackLocals = composer.n()
                    val trackMaterialized = Z.a_2.d(composer, trackModifier)
                    if (applier !is N.e_2) {
                        N.d_2.E()
                    }
                    composer.f0()
                    if (composer.O_3) {
                        composer.m(constructor)
                    } else {
                        composer.o0()
                    }
                    N.d_2.W(composer, setMeasurePolicy, trackPolicy)
                    N.d_2.W(composer, setLocals, trackLocals)
                    if (composer.O_3 || composer.R() != trackKey) {
                        A.Q_2.t(trackKey, composer, trackKey, setKeyHash)
                    }
                    N.d_2.W(composer, setModifier, trackMaterialized)
                    // The group wraps the whole chip loop and is closed by the first r(false)
                    // after it. The loop always emits the same three chips, so the structure
                    // inside the group does not vary.
                    composer.b0(1973321482)
                    val emptyMarker = N.m_2.a
                    val context = fifth as Context
                    val regionState = third as N.d1_2
                    // The list order sets the display order: auto, cn, then intl. Each key is
                    // compared to snapshot.mode and used in the chip's test tag and select action.
                    for ((key, label) in listOf(
                        Pair("auto", "\u81ea\u52a8"),
                        Pair("cn", "\u56fd\u5185"),
                        Pair("intl", "\u56fd\u9645")
                    )) {
                        // Example: mode "cn" selects only the second chip. A mode outside the
                        // three keys selects none, and all three chips then use the unselected
                        // style.
                        val selected = (regionState.value as RegionSnapshot).mode == key
                        val chipShape = z.e_2.b(8f)
                        // Each chip carries a test tag built from its key, such as
                        // "regionChip_intl", and is clipped to the shape built from 8f.
                        val chipClip = X0.b_2.j(
                            androidx.compose.ui.platform.a_2.a(modifier, "regionChip_$key"), chipShape
                        )
                        val chipColor: Long
                        // A selected chip gets accentSoft with the 0.75 border. An unselected chip
                        // gets g0.v_2.f and no border, because chipBorder is then just the plain
                        // modifier.
                        if (selected) {
                            chipColor = tokens.accentSoft
                        } else {
                            chipColor = g0.v_2.f
                        }
                        val chipBackground = androidx.compose.foundation.a_2.b(chipClip, chipColor, chipShape)
                        val chipBorder: Z.q_2
                        if (selected) {
                            chipBorder = W1.h_2.m(modifier, borderWidth, borderColor, chipShape)
                        } else {
                            chipBorder = modifier
                        }
                        val chipModifier = chipBackground.i(chipBorder)
                        composer.b0(1014110287)
                        // Each chip's action is cached separately, keyed on context and that
                        // chip's key, so the three chips never share a stored action.
                        val selectChanged = composer.i(context) or composer.g(key)
                        var selectAction = composer.R()
                        if (selectChanged || selectAction === emptyMarker) {
                            selectAction = SelectRegionAction(16, context, key)
                            composer.l0(selectAction)
                        }
                        val onSelect = selectAction as () -> Unit
                        composer.r(false)
                        // The chip passes false as the clickable's second argument and then pads
                        // 12 horizontally and 6 vertically.
                        val chipPadded = androidx.compose.foundation.layout.a_2.m(
                            androidx.compose.foundation.a_2.f(chipModifier, false, null, null, onSelect, 7),
                            vertical, 6f
                        )
                        val chipPolicy = s.r_2.e(Z.b_2.k, false)
                        val chipKey = composer.P
                        val chipLocals = composer.n()
                        val chipMaterialized = Z.a_2.d(composer, chipPadded)
                        val chipConstructor = x0.j_2.b
                        if (applier !is N.e_2) {
                            N.d_2.E()
                        }
                        composer.f0()
                        if (composer.O_3) {
                            composer.m(chipConstructor)
                        } else {
                            composer.o0()
                        }
                        N.d_2.W(composer, x0.j_2.f, chipPolicy)
                        N.d_2.W(composer, x0.j_2.e, chipLocals)
                        val chipKeyHash = x0.j_2.g
                        if (composer.O_3 || composer.R() != chipKey) {
                            A.Q_2.t(chipKey, composer, chipKey, chipKeyHash)
                        }
                        N.d_2.W(composer, x0.j_2.d, chipMaterialized)
                        val chipStyle = (composer.l(t3.a) as s3).n
                        // Selected chips use weight l and tokens.accent; the others use weight j
                        // and textSecondary.
                        val chipWeight = if (selected) L0.l_2.l else L0.l_2.j
                        H2.b(
                            label, null, if (selected) tokens.accent else tokens.textSecondary, 0L, null, chipWeight,
                            null, 0L, null, null, 0L, 0, false, 0, 0, null, chipStyle, composer, 0, 0, 65498
                        )
                        composer.r(true)
                    }
                    // Closes the chip loop group, then the track row, then the region row, in that
                    // order.
                    composer.r(false)
                    composer.r(true)
                    composer.r(true)
                    val statusWidth = androidx.compose.foundation.layout.c_2.f(modifier, 1.0f)
                    // The status column fills the width on a background built from 0.55f and
                    // tokens.surface with the g0.L_2.a_3 shape, padded 16 by 10. It holds the
                    // summary row, detail lines and nothing else.
                    val statusBackground = g0.v_2.c(0.55f, tokens.surface)
                    val rectangle = g0.L_2.a_3
                    val statusModifier = androidx.compose.foundation.layout.a_2.m(
                        androidx.compose.foundation.a_2.b(statusWidth, statusBackground, rectangle), horizontal, labelGap
                    )
                    val statusPolicy = s.w_2.a(s.m_2.c, startAlign, composer, 0)
                    val statusKey = composer.P
                    val statusLocals = composer.n()
                    val statusMaterialized = Z.a_2.d(composer, statusModifier)
                    val statusConstructor = x0.j_2.b
                    if (applier !is N.e_2) {
                        N.d_2.E()
                    }
                    composer.f0()
                    if (composer.O_3) {
                        composer.m(statusConstructor)
                    } else {
                        composer.o0()
                    }
                    val statusSetPolicy = x0.j_2.f
                    N.d_2.W(composer, statusSetPolicy, statusPolicy)
                    val statusSetLocals = x0.j_2.e
                    N.d_2.W(composer, statusSetLocals, statusLocals)
                    val statusSetKeyHash = x0.j_2.g
                    if (composer.O_3 || composer.R() != statusKey) {
                        A.Q_2.t(statusKey, composer, statusKey, statusSetKeyHash)
                    }
                    val statusSetModifier = x0.j_2.d
                    N.d_2.W(composer, statusSetModifier, statusMaterialized)
                    val summaryRowModifier = androidx.compose.foundation.layout.c_2.f(modifier, 1.0f)
                    // The summary row places an optional spinner, a 6 gap, the summary text and an
                    // optional redetect button from the start, centred vertically.
                    val summaryRowPolicy = s.p0_2.b(s.m_2.a, centerVertically, composer, 48)
                    val summaryRowKey = composer.P
                    val summaryRowLocals = composer.n()
                    val summaryRowMaterialized = Z.a_2.d(composer, summaryRowModifier)
                    if (applier !is N.e_2) {
                        N.d_2.E()
                    }
                    composer.f0()
                    if (composer.O_3) {
                        composer.m(statusConstructor)
                    } else {
                        composer.o0()
                    }
                    N.d_2.W(composer, statusSetPolicy, summaryRowPolicy)
                    N.d_2.W(composer, statusSetLocals, summaryRowLocals)
                    if (composer.O_3 || composer.R() != summaryRowKey) {
                        A.Q_2.t(summaryRowKey, composer, summaryRowKey, statusSetKeyHash)
                    }
                    N.d_2.W(composer, statusSetModifier, summaryRowMaterialized)
                    composer.b0(1973392185)
                    // The spinner (size 13, accent, stroke 1.8) and its 6 gap exist only while
                    // detecting. The surrounding group is closed on both paths.
                    if ((regionState.value as RegionSnapshot).detecting) {
                        K.P1.a(
                            androidx.compose.foundation.layout.c_2.m(modifier, 13f), tokens.accent, 1.8f, 0L, 0,
                            composer, 390, 24
                        )
                        s.d_2.b(composer, androidx.compose.foundation.layout.c_2.q(modifier, 6f))
                    }
                    composer.r(false)
                    // Precedence: detecting wins, then mode "cn", then mode "intl". Any other
                    // mode, "auto" included, builds a region name plus a prefix chosen by offline
                    // and source.
                    val snapshot = regionState.value as RegionSnapshot
                    val summary: String
                    if (snapshot.detecting) {
                        summary = "\u6b63\u5728\u68c0\u6d4b\u7f51\u7edc\u533a\u57df\u4e0e\u6717\u8bfb\u6e90\u8fde\u901a\u6027\u2026"
                    } else {
                        val mode = snapshot.mode
                        if (mode == "cn") {
                            summary = "\u624b\u52a8\u6307\u5b9a\uff1a\u56fd\u5185\u7f51\u7edc\uff08\u9690\u85cf\u73e0\u5cf0 48kHz\uff1b\u56fd\u8bed/\u7ca4\u8bed\u6717\u8bfb\u5305\u4e0d\u53d7\u5f71\u54cd\uff09"
                        } else if (mode == "intl") {
                            summary = "\u624b\u52a8\u6307\u5b9a\uff1a\u56fd\u9645\u7f51\u7edc\uff08\u663e\u793a\u73e0\u5cf0 48kHz \u4e0e\u5fae\u8f6f\u5728\u7ebf TTS\uff09"
                        } else {
                            val regionName: String
                            // detectedRegion "cn" wins over proxySplit. A non-"cn" region with
                            // proxySplit true gets the proxy-split international name; otherwise
                            // the plain international name is used.
                            if (snapshot.detectedRegion == "cn") {
                                regionName = "\u56fd\u5185\u7f51\u7edc"
                            } else if (snapshot.proxySplit) {
                                regionName = "\u56fd\u9645\u7f51\u7edc\uff08\u5df2\u8bc6\u522b\u4ee3\u7406\u5206\u6d41\uff09"
                            } else {
                                regionName = "\u56fd\u9645\u7f51\u7edc"
                            }
                            val source = snapshot.source
                            val offline = snapshot.offline
                            // The checks run in order, so offline combined with CACHED always
                            // takes the first prefix. OFFLINE_FALLBACK is reached only when
                            // offline is false. Example: offline false, source CACHED,
                            // detectedRegion "us", proxySplit true gives the cached prefix plus
                            // the proxy-split name.
                            summary = if (offline && source == RegionSource.CACHED)
                                "\u5f53\u524d\u65e0\u7f51\u7edc\uff0c\u6682\u6cbf\u7528\u4e0a\u6b21\u8bc6\u522b\uff1a" + regionName
                            else if (offline)
                                "\u5f53\u524d\u65e0\u7f51\u7edc\uff0c\u6682\u6309\u7cfb\u7edf\u9ed8\u8ba4\uff1a" + regionName
                            else if (source == RegionSource.OFFLINE_FALLBACK)
                                "\u63a2\u6d4b\u8d85\u65f6\uff0c\u6682\u6309\u7cfb\u7edf\u9ed8\u8ba4\uff1a" + regionName
                            else if (source == RegionSource.CACHED)
                                "\u81ea\u52a8\u8bc6\u522b\uff08\u7f13\u5b58\uff09\uff1a" + regionName
                            else
                                "\u81ea\u52a8\u8bc6\u522b\uff1a" + regionName
                        }
                    }
                    val summaryStyle = (composer.l(t3.a) as s3).l
                    // The summary takes the weighted width inside the summary row and carries the
                    // test tag "regionSummaryText".
                    H2.b(
                        summary,
                        androidx.compose.ui.platform.a_2.a(rowScope.a(modifier, 1.0f, true), "regionSummaryText"),
                        tokens.textSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        summaryStyle, composer, 0, 0, 65528
                    )
                    composer.b0(1973422762)
                    val detailGap: Float
                    // The redetect button exists only in mode "auto" and is enabled only while not
                    // detecting. detailGap is 2 on both paths.
                    if ((regionState.value as RegionSnapshot).mode == "auto") {
                        val enabled = !(regionState.value as RegionSnapshot).detecting
                        val buttonHorizontal = 8f
                        detailGap = chipSpacing
                        // Content padding is 8 horizontally and 2 vertically. The 2 is the same
                        // value as chipSpacing and detailGap.
                        val contentPadding = s.k0_2(buttonHorizontal, detailGap, buttonHorizontal, detailGap)
                        val redetectModifier = androidx.compose.ui.platform.a_2.a(modifier, "regionRedetectBtn")
                        composer.b0(1973428299)
                        val contextChanged = composer.i(context)
                        var redetectAction = composer.R()
                        // The redetect action is keyed only on context. The button's label content
                        // is RegionRedetectLabel built from tokens and the region state.
                        if (contextChanged || redetectAction === emptyMarker) {
                            redetectAction = RegionAction(context, 1)
                            composer.l0(redetectAction)
                        }
                        val onRedetect = redetectAction as () -> Unit
                        composer.r(false)
                        K.G0_2.g(
                            onRedetect, redetectModifier, enabled, null, null, null, null, contentPadding, null,
                            V.g_2.b(-1187370632, RegionRedetectLabel(5, tokens, regionState as N.e0_2), composer),
                            composer, 817889328, 376
                        )
                    } else {
                        detailGap = chipSpacing
                    }
                    composer.r(false)
                    // Closes the summary row; the detail lines below sit directly in the status
                    // column.
                    composer.r(true)
                    val current = regionState.value as RegionSnapshot
                    val details: Iterable<String>
                    // Detail lines exist only in mode "auto" while not detecting; otherwise
                    // details is empty and the loop draws nothing. A reach line comes first if
                    // exitLabel or primaryReachable is set, then a TTS line if msTtsReachable is
                    // set, so there can be zero, one or two lines.
                    if (current.mode == "auto" && !current.detecting) {
                        val lines = ArrayList<String>()
                        details = lines
                        val reachParts = ArrayList<String>()
                        val exitLabel = current.exitLabel
                        if (exitLabel != null) {
                            reachParts.add("\u51fa\u53e3 " + exitLabel)
                        }
                        val primaryReachable = current.primaryReachable
                        if (primaryReachable != null) {
                            val latency = current.primaryLatency
                            // latencyText is empty when the latency is null, so a reachable source
                            // without latency shows only the reachable wording. A non-null latency
                            // is formatted in milliseconds by LatencyFormat.formatMillis.
                            val latencyText = latency?.let { A.Q_2.w(" ", LatencyFormat.formatMillis(it.toLong())) } ?: ""
                            reachParts.add(
                                "\u73e0\u5cf0\u6e90" +
                                    (if (primaryReachable) "\u53ef\u8fbe" + latencyText else "\u4e0d\u53ef\u8fbe")
                            )
                        }
                        // The exit part and the primary part share one line, joined by the
                        // separator string, and the line is added only when at least one part
                        // exists.
                        if (reachParts.isNotEmpty()) {
                            lines.add(reachParts.joinToString(" \u00b7 "))
                        }
                        val msTtsReachable = current.msTtsReachable
                        if (msTtsReachable != null) {
                            val latency = current.msTtsLatency
                            val latencyText = latency?.let { A.Q_2.w(" ", LatencyFormat.formatMillis(it.toLong())) } ?: ""
                            lines.add(
                                "\u5fae\u8f6f TTS " +
                                    (if (msTtsReachable) "\u53ef\u8fbe" + latencyText else "\u4e0d\u53ef\u8fbe")
                            )
                        }
                    } else {
                        details = emptyList()
                    }
                    composer.b0(1279495378)
                    // Dot colour is chosen by position, not by the text of the line. Index 0 reads
                    // primaryReachable when the reach line exists, and every other line reads
                    // msTtsReachable. A null flag counts as reachable, so the dot then uses tokens.success.
                    details.forEachIndexed { index, line ->
                        val reachable: Boolean
                        // Example: exitLabel null, primaryReachable null, msTtsReachable false
                        // gives one line, the TTS line, at index 0. The index-0 test fails, so its
                        // dot reads msTtsReachable and is drawn in ink.
                        if (index == 0 && (current.exitLabel != null || current.primaryReachable != null)) {
                            reachable = (regionState.value as RegionSnapshot).primaryReachable ?: true
                        } else {
                            reachable = (regionState.value as RegionSnapshot).msTtsReachable ?: true
                        }
                        // The first line gets 4 top padding and later lines get detailGap 2. Each
                        // line row fills the width.
                        val lineModifier = androidx.compose.foundation.layout.a_2.p(
                            androidx.compose.foundation.layout.c_2.f(modifier, 1.0f),
                            0.0f, if (index == 0) 4f else detailGap, 0.0f, 0.0f, 13
                        )
                        val linePolicy = s.p0_2.b(s.m_2.a, centerVertically, composer, 48)
                        val lineKey = composer.P
                        val lineLocals = composer.n()
                        val lineMaterialized = Z.a_2.d(composer, lineModifier)
                        val lineConstructor = x0.j_2.b
                        if (applier !is N.e_2) {
                            N.d_2.E()
                        }
                        composer.f0()
                        if (composer.O_3) {
                            composer.m(lineConstructor)
                        } else {
                            composer.o0()
                        }
                        N.d_2.W(composer, x0.j_2.f, linePolicy)
                        N.d_2.W(composer, x0.j_2.e, lineLocals)
                        val lineKeyHash = x0.j_2.g
                        if (composer.O_3 || composer.R() != lineKey) {
                            A.Q_2.t(lineKey, composer, lineKey, lineKeyHash)
                        }
                        N.d_2.W(composer, x0.j_2.d, lineMaterialized)
                        // The dot is 6 square, clipped to z.e_2.a, and filled with tokens.success
                        // when reachable or tokens.ink when not, followed by a 7 gap.
                        s.r_2.a(
                            androidx.compose.foundation.a_2.b(
                                X0.b_2.j(androidx.compose.foundation.layout.c_2.m(modifier, 6f), z.e_2.a),
                                if (reachable) tokens.success else tokens.ink, rectangle
                            ), composer, 0
                        )
                        s.d_2.b(composer, androidx.compose.foundation.layout.c_2.q(modifier, 7f))
                        val lineStyle = (composer.l(t3.a) as s3).l
                        val normal = L0.l_2.j
                        // Each line carries the test tag "regionDetailLine_" plus its index, so
                        // tags follow position, not content.
                        H2.b(
                            line, androidx.compose.ui.platform.a_2.a(modifier, "regionDetailLine_$index"), tokens.ink,
                            0L, null, normal, null, 0L, null, null, 0L, 0, false, 0, 0, null, lineStyle, composer,
                            196608, 0, 65496
                        )
                        composer.r(true)
                    }
                    // Closes the detail loop group and then the status column.
                    composer.r(false)
                    composer.r(true)
                    ComponentsKt.sectionDivider(0.0f, composer, 0, 1)
                    val labelOffset = (composer.l(y0.i0_2.f) as S0.b_2).M(vertical)
                    val ttsOverride = (regionState.value as RegionSnapshot).ttsOverride
                    // Hint precedence: ttsOverride "on", then "off", then mode "auto", then any
                    // other case. An override set to either value is shown even when the mode is
                    // "auto".
                    val switchHint = if (ttsOverride == "on")
                        "\uff08\u5df2\u624b\u52a8\u5f00\u542f\uff0c\u91cd\u542f\u4fdd\u6301\uff09"
                    else if (ttsOverride == "off")
                        "\uff08\u5df2\u624b\u52a8\u5173\u95ed\uff0c\u91cd\u542f\u4fdd\u6301\uff09"
                    else if ((regionState.value as RegionSnapshot).mode == "auto")
                        "\uff08\u81ea\u52a8\u8ddf\u968f\u7f51\u7edc\u5b9e\u6d4b\uff09"
                    else
                        "\uff08\u8ddf\u968f\u6240\u9009\u533a\u57df\uff09"
                    val ttsVisible = (regionState.value as RegionSnapshot).ttsVisible
                    val offset = S0.m_2(labelOffset)
                    composer.b0(-1838697408)
                    var switchCallback = composer.R()
                    // The switch callback has no keys: it is built once, when the slot holds the
                    // empty marker, and reused on every later pass.
                    if (switchCallback === emptyMarker) {
                        switchCallback = SwitchCallback(28)
                        composer.l0(switchCallback)
                    }
                    val onSwitch = switchCallback as (Boolean) -> Unit
                    composer.r(false)
                    // The switch shows ttsVisible with the chosen hint and an offset derived from
                    // vertical 12, and carries the test tag "ttsVisibleSwitch".
                    SettingsWidgets.switchRow(
                        "\u663e\u793a\u5fae\u8f6f\u5728\u7ebf TTS", ttsVisible, null, switchHint, offset,
                        "ttsVisibleSwitch", onSwitch, composer, 1769478, 4
                    )
                    val cacheSize: N.d1_2 = fourth as N.e0_2
                    // The cache section appears only when the fourth slot's value is above 0.
                    // Example: 0 or -1 hides it entirely, divider included, while 35 shows it with
                    // "35MB" in the usage text.
                    if ((cacheSize.value as Number).toLong() > 0L) {
                        ComponentsKt.sectionDivider(0.0f, composer, 0, 1)
                        val cacheWidth = androidx.compose.foundation.layout.c_2.f(modifier, 1.0f)
                        val cacheVertical = 4f
                        // The cache row is padded with 16, 4, 8 and 4. It holds a weighted text
                        // column and the clear button.
                        val cacheModifier = androidx.compose.foundation.layout.a_2.o(
                            cacheWidth, horizontal, cacheVertical, 8f, cacheVertical
                        )
                        val cacheRowPolicy = s.p0_2.b(s.m_2.a, centerVertically, composer, 48)
                        val cacheRowKey = composer.P
                        val cacheRowLocals = composer.n()
                        val cacheRowMaterialized = Z.a_2.d(composer, cacheModifier)
                        val cacheConstructor = x0.j_2.b
                        if (applier !is N.e_2) {
                            N.d_2.E()
                        }
                        composer.f0()
                        if (composer.O_3) {
                            composer.m(cacheConstructor)
                        } else {
                            composer.o0()
                        }
                        val cacheSetPolicy = x0.j_2.f
                        N.d_2.W(composer, cacheSetPolicy, cacheRowPolicy)
                        val cacheSetLocals = x0.j_2.e
                        N.d_2.W(composer, cacheSetLocals, cacheRowLocals)
                        val cacheSetKeyHash = x0.j_2.g
                        if (composer.O_3 || composer.R() != cacheRowKey) {
                            A.Q_2.t(cacheRowKey, composer, cacheRowKey, cacheSetKeyHash)
                        }
                        val cacheSetModifier = x0.j_2.d
                        N.d_2.W(composer, cacheSetModifier, cacheRowMaterialized)
                        val cacheTextModifier = rowScope.a(modifier, 1.0f, true)
                        val cacheColumnPolicy = s.w_2.a(s.m_2.c, startAlign, composer, 0)
                        val cacheColumnKey = composer.P
                        val cacheColumnLocals = composer.n()
                        val cacheColumnMaterialized = Z.a_2.d(composer, cacheTextModifier)
                        if (applier !is N.e_2) {
                            N.d_2.E()
                        }
                        composer.f0()
                        if (composer.O_3) {
                            composer.m(cacheConstructor)
                        } else {
                            composer.o0()
                        }
                        N.d_2.W(composer, cacheSetPolicy, cacheColumnPolicy)
                        N.d_2.W(composer, cacheSetLocals, cacheColumnLocals)
                        if (composer.O_3 || composer.R() != cacheColumnKey) {
                            A.Q_2.t(cacheColumnKey, composer, cacheColumnKey, cacheSetKeyHash)
                        }
                        N.d_2.W(composer, cacheSetModifier, cacheColumnMaterialized)
                        val cacheTypography = t3.a
                        val cacheTitleStyle = (composer.l(cacheTypography) as s3).k
                        H2.b(
                            "AI \u6717\u8bfb\u7f13\u5b58", null, tokens.textBody, 0L, null, null, null, 0L, null, null,
                            0L, 0, false, 0, 0, null, cacheTitleStyle, composer, 6, 0, 65530
                        )
                        // The usage text repeats the same Long read from the cache state, so it
                        // always matches the value that passed the check above.
                        val usedText = "\u5df2\u5360\u7528 " + (cacheSize.value as Number).toLong() + "MB"
                        val usedStyle = (composer.l(cacheTypography) as s3).l
                        H2.b(
                            usedText, null, tokens.textSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                            0, 0, null, usedStyle, composer, 0, 0, 65530
                        )
                        composer.r(true)
                        composer.b0(1279602107)
                        // The clear action is keyed on scope and context and also receives the
                        // first slot; a change to either key rebuilds it.
                        val scope = sixth as CoroutineScope
                        val clearChanged = composer.i(scope) or composer.i(context)
                        var clearAction = composer.R()
                        if (clearChanged || clearAction === emptyMarker) {
                            clearAction = ClearCacheAction(scope, context, first as N.j0_2, 5)
                            composer.l0(clearAction)
                        }
                        val onClear = clearAction as () -> Unit
                        composer.r(false)
                        // The clear button's label content is ClearCacheLabel built from tokens;
                        // it receives no modifier of its own.
                        K.G0_2.g(
                            onClear, null, false, null, null, null, null, null, null,
                            V.g_2.b(893294987, ClearCacheLabel(14, tokens), composer), composer, 805306368, 510
                        )
                        // Closes the cache row; nothing in the card follows it.
                        composer.r(true)
                    }
                } else {
                    composer.W()
                }
                return Unit
            }
        }
    }
}
