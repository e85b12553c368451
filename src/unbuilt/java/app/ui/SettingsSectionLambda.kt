/*
 * Draws one of eight UI blocks from a single three-argument function object: a navigation bar, a
 * speed menu, a labelled card body, two item headers, cross-reference chips, a storage section and
 * the backup rows. The block is chosen by kind, and first, second and third hold that block's
 * inputs. invoke casts its three arguments to a scope, a composer and an int of change bits. It
 * then either takes the composer's H()/W() path or emits the block. Objects handed out as click
 * handlers or loaders are stored in the composer and rebuilt only when the inputs they depend on
 * change.
 */
package app.ui

import A.Q_2
import K.H2
import K.s3
import K.t0_2
import K.t3
import K.z1_2
import N.e0_2
import N.j0_2
import android.content.Context
import app.backup.AppSizeLoader
import app.backup.CacheSizeLoader
import app.backup.LauncherClick
import app.bible.BookInfo
import app.bible.GroupKeys
import app.bible.SectionInfo
import app.bible.ui.CrossRefClick
import app.backup.FileLauncherAction
import app.bible.ui.HeaderTrailing
import app.bible.ui.ItemHeader
import app.book.DictEntry
import app.optical.BibleMorningScaffold
import app.optical.LocalColors
import app.optical.SanctuaryTokens
import app.optical.SectionDivider
import app.optical.compactTextStyle
import app.ui.player.ColorRenderer
import app.ui.player.StopPlaybackAction
import kotlinx.coroutines.CoroutineScope
import s.T_2
import s.p0_2
import s.r0_2
import s.s0_2

/**
 * Composable content blocks of the settings and reading screens, selected by [kind].
 */
class SettingsSectionLambda : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Picks the branch of invoke. Values 0 to 6 each have their own branch, and every other value
     * falls through to the backup rows.
     */
    @JvmField
    val kind: Int

    /**
     * What the three slots hold depends on kind. Kind 0 takes tabs, nav controller and route. Kind
     * 1 takes tokens, the selected speed state and a speed state. Kind 2 takes tokens, content and
     * label. Kind 3 takes section, tokens and title. Kind 4 takes book, tokens and query. Kind 5
     * takes entry, callback and tokens. Kind 6 takes counter, coroutine scope and context. The
     * rest take export launcher, tokens and import launcher.
     */
    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    @JvmField
    val third: Any?

    constructor(bookInfo: BookInfo, tokens: SanctuaryTokens, query: String) {
        // The slot order matches what branch 4 reads: the book for the title, then the tokens,
        // then the query for the trailing header content.
        kind = 4
        first = bookInfo
        second = tokens
        third = query
    }

    /**
     * The parameters arrive as first, third, second, so callers must pass the third slot before
     * the second. Swapping them makes the casts in invoke fail at run time.
     */
    constructor(first: Any?, third: Any?, second: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.third = third
        this.second = second
    }

    /**
     * Branch 3 reads the section and tokens to build the trailing header content, and uses third
     * as the header text.
     */
    constructor(title: String, section: SectionInfo, tokens: SanctuaryTokens) {
        kind = 3
        third = title
        first = section
        second = tokens
    }

    /**
     * Every branch reads changedArg as a bit set and checks it against the composer's H() before
     * drawing. Every branch returns Unit, so the Any? result carries nothing.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        // Each branch repeats the same casts, so a wrong kind for the stored slots surfaces as a
        // ClassCastException inside that branch.
        when (kind) {
            0 -> {
                // Navigation bar items, one per tab
                val rowScope = scope as r0_2
                val composer = composerArg as N.q_2
                val changed = (changedArg as Number).toInt()
                // Only when bits 1 and 2 of changed are both clear does the scope get checked.
                // Then 4 is added if composer.g(rowScope) is true, otherwise 2. For example,
                // changed = 0 with g true gives dirty = 4.
                val dirty = if ((changed and 6) == 0) changed or (if (composer.g(rowScope)) 4 else 2) else changed
                // 0x13 keeps bits 1, 2 and 16, and 18 means bits 2 and 16 are set while bit 1 is
                // clear. So dirty = 18 with H() true takes W() and draws no tabs.
                if ((dirty and 0x13) == 18 && composer.H()) {
                    composer.W()
                } else {
                    // One z1_2.b item per tab, in list order. An empty list draws nothing.
                    for (tab in first as List<Tab>) {
                        val route = tab.route
                        // A tab counts as selected only if its route equals the stored route
                        // string. A null route in third therefore selects none, unless a tab's
                        // route is itself null.
                        val selected = (third as String?) == route
                        composer.b0(1572843016)
                        val navController = second as r1.y_2
                        val invalid = composer.i(navController) or composer.g(tab)
                        var onClick = composer.R()
                        // The click object is rebuilt when the nav controller or the tab reports a
                        // change, or when the stored value is still the N.m_2.a marker. Otherwise
                        // the stored TabSelectAction is reused.
                        if (invalid || onClick === N.m_2.a) {
                            onClick = TabSelectAction(0, tab, navController)
                            composer.l0(onClick)
                        }
                        composer.r(false)
                        // Only the low scope bits of dirty are passed on, merged with fixed flags.
                        // For example, dirty = 4 gives 4 or 0x180c00 = 0x180c04.
                        z1_2.b(
                            rowScope, selected, onClick as Function0<Any?>,
                            V.g_2.b(-1312640018, TabItemContent(tab, 0), composer), null, false,
                            V.g_2.b(-119988303, TabItemContent(tab, 1), composer), false, null, null, composer,
                            (dirty and 0xe) or 0x180c00,
                        )
                    }
                }
            }
            1 -> {
                // Dropdown menu of playback speeds
                val columnScope = scope as s.z_2
                val composer = composerArg as N.q_2
                val changed = (changedArg as Number).toInt()
                // 0x11 keeps bits 1 and 16, and the value 16 means bit 16 set with bit 1 clear.
                // For example, changed = 16 gives 16 and 17 = 16, so H() decides whether W() runs.
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    // Five fixed speeds, drawn as menu entries in this order from 0.8 to 1.5.
                    val iterator = R1.o_2.i0(arrayOf(0.8f, 0.9f, 1.0f, 1.2f, 1.5f)).iterator()
                    while (iterator.hasNext()) {
                        val speed = (iterator.next() as Number).toFloat()
                        val speedState = third as e0_2
                        val tokens = first as SanctuaryTokens
                        val text = V.g_2.b(-482504695, ColorRenderer(speed, tokens, speedState), composer)
                        composer.b0(1760126204)
                        // Only the speed keys the stored click object. A StopPlaybackAction built
                        // earlier keeps the state object it captured from second.
                        val invalid = composer.d(speed)
                        var onClick = composer.R()
                        if (invalid || onClick === N.m_2.a) {
                            val selectedSpeed = second as e0_2
                            onClick = StopPlaybackAction(speed, selectedSpeed)
                            composer.l0(onClick)
                        }
                        composer.r(false)
                        // Each entry passes the ColorRenderer content as its text and the stored
                        // StopPlaybackAction as its click.
                        K.u_2.b(text, onClick as Function0<Any?>, null, null, null, false, null, null, null, composer, 6)
                    }
                }
            }
            2 -> {
                // Group card body: label followed by the caller's content
                val columnScope = scope as s.z_2
                val composer = composerArg as N.q_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    val modifier = Z.n_2.b
                    // The card body is inset 14 horizontally and 12 vertically before the column
                    // is laid out.
                    val padded = androidx.compose.foundation.layout.a_2.m(modifier, 14f, 12f)
                    val columnPolicy = s.w_2.a(s.m_2.c, Z.b_2.s, composer, 0)
                    val hash = composer.P
                    val locals = composer.n()
                    val columnModifier = Z.a_2.d(composer, padded)
                    val constructor = x0.j_2.b
                    // Layout goes on only when the composer's a_3 is an N.e_2. Otherwise N.d_2.E()
                    // is called and a NullPointerException ends the call.
                    if (composer.a_3 !is N.e_2) {
                        N.d_2.E()
                        throw NullPointerException()
                    }
                    composer.f0()
                    // When O_3 is set, the node is created through m with the x0.j_2.b
                    // constructor. Otherwise o0() is called instead.
                    if (composer.O_3) {
                        composer.m(constructor)
                    } else {
                        composer.o0()
                    }
                    N.d_2.W(composer, x0.j_2.f, columnPolicy)
                    N.d_2.W(composer, x0.j_2.e, locals)
                    val setHash = x0.j_2.g
                    // The hash is written through Q_2.t when O_3 is set or when the value read
                    // back differs from composer.P.
                    if (composer.O_3 || composer.R() != hash) {
                        Q_2.t(hash, composer, hash, setHash)
                    }
                    N.d_2.W(composer, x0.j_2.d, columnModifier)
                    val fontSize = a.b_2.O(12.5)
                    val weight = L0.l_2.l
                    // The label uses the tokens' sectionLabel colour at size 12.5, and third may
                    // be null here.
                    val color = (first as SanctuaryTokens).sectionLabel
                    H2.b(
                        third as String?, null, color, fontSize, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 199680, 0, 131026,
                    )
                    // A gap of 6 separates the label from the caller's content. That content,
                    // taken from second, is invoked with the composer and 0.
                    s.d_2.b(composer, androidx.compose.foundation.layout.c_2.h(modifier, 6f))
                    (second as Function2<Any?, Any?, Any?>).invoke(composer, 0)
                    // Paired with the f0() above: the column is closed with r(true) after its
                    // children. The single-item r(false) calls elsewhere instead follow b0().
                    composer.r(true)
                }
            }
            3 -> {
                // The section header's trailing slot is a HeaderIconContent of variant 3 built
                // from the section and tokens.
                val itemScope = scope as t.d_2
                val composer = composerArg as N.q_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    val section = first as SectionInfo
                    val tokens = second as SanctuaryTokens
                    // The trailing content is wrapped under a fixed key, so the header text and
                    // trailing content are passed to ItemHeader separately.
                    val trailing = V.g_2.b(-868185314, HeaderIconContent(3, section, tokens), composer)
                    ItemHeader(third as String, trailing, composer, 48)
                }
            }
            4 -> {
                val itemScope = scope as t.d_2
                val composer = composerArg as N.q_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    // The title is the book's fullName inside 《》 brackets, followed by a fixed
                    // suffix.
                    val title = "《${(first as BookInfo).fullName}》简介"
                    val tokens = second as SanctuaryTokens
                    val query = third as String
                    // The query and tokens go only to the trailing HeaderTrailing content. The
                    // header text depends on the book alone.
                    ItemHeader(title, V.g_2.b(-1305143013, HeaderTrailing(tokens, query, 6), composer), composer, 48)
                }
            }
            5 -> {
                // Cross-reference chips
                val flowScope = scope as T_2
                val composer = composerArg as N.q_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    val entry = first as DictEntry
                    // One chip per code in order. The testament flag comes from
                    // crossRefTestaments, and a missing or null entry falls back to the entry's
                    // own flag. For example, code "X" with no map value takes isOldTestament.
                    for (code in entry.crossRefCodes as List<String>) {
                        val tag = entry.crossRefTestaments[code] as Boolean?
                        val isOld = tag ?: entry.isOldTestament
                        // Chips are 30 high with corners of 8, clipped to that shape before
                        // background and border are applied.
                        val shape = z.e_2.b(8)
                        val clipped = X0.b_2.j(androidx.compose.foundation.layout.c_2.h(Z.n_2.b, 30f), shape)
                        val tokens = third as SanctuaryTokens
                        // The chip is filled with chipBackground, given a 0.75 border in
                        // cardBorder and tagged with cbolCrossRef_ plus the code, so each chip has
                        // its own tag.
                        val tagged = androidx.compose.ui.platform.a_2.a(
                            W1.h_2.m(
                                androidx.compose.foundation.a_2.b(clipped, tokens.chipBackground, shape),
                                0.75f, tokens.cardBorder, shape,
                            ),
                            "cbolCrossRef_$code",
                        )
                        val role = E0.f_2(0)
                        composer.b0(-1521080452)
                        val onSelect = second as Function3<Any?, Any?, Any?, Any?>
                        // The CrossRefClick is rebuilt when the callback, code, resolved flag or
                        // raw map value changes. Both flags are passed so the callback can tell a
                        // fallback from a stored value.
                        val invalid = composer.g(onSelect) or composer.g(code) or composer.h(isOld) or composer.g(tag)
                        var onClick = composer.R()
                        if (invalid || onClick === N.m_2.a) {
                            onClick = CrossRefClick(onSelect, code, isOld, tag)
                            composer.l0(onClick)
                        }
                        composer.r(false)
                        // Padding of 10 is applied around the clickable chip, and the box below
                        // holds the label.
                        val chipModifier = androidx.compose.foundation.layout.a_2.n(
                            androidx.compose.foundation.a_2.f(tagged, false, null, role, onClick as Function0<Any?>, 3),
                            10f, 0.0f, 2,
                        )
                        val boxPolicy = s.r_2.e(Z.b_2.k, false)
                        val hash = composer.P
                        val locals = composer.n()
                        val boxModifier = Z.a_2.d(composer, chipModifier)
                        val constructor = x0.j_2.b
                        if (composer.a_3 !is N.e_2) {
                            N.d_2.E()
                            throw NullPointerException()
                        }
                        composer.f0()
                        if (composer.O_3) {
                            composer.m(constructor)
                        } else {
                            composer.o0()
                        }
                        N.d_2.W(composer, x0.j_2.f, boxPolicy)
                        N.d_2.W(composer, x0.j_2.e, locals)
                        val setHash = x0.j_2.g
                        if (composer.O_3 || composer.R() != hash) {
                            Q_2.t(hash, composer, hash, setHash)
                        }
                        N.d_2.W(composer, x0.j_2.d, boxModifier)
                        // The label is a fixed prefix followed by the code. The 12.5 size and
                        // compactTextStyle keep it inside the 30-high chip.
                        val label = "见 $code"
                        val fontSize = a.b_2.O(12.5)
                        val weight = L0.l_2.k
                        val style = compactTextStyle(a.b_2.Q(13))
                        H2.b(
                            label, null, tokens.chipText, fontSize, null, weight, null, 0L, null, null, 0L, 0, false, 1,
                            0, null, style, composer, 199680, 3456, 53202,
                        )
                        composer.r(true)
                    }
                }
            }
            6 -> {
                // Storage section with cache and app size figures
                val itemScope = scope as t.d_2
                val composer = composerArg as N.q_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    val tokens = composer.l(LocalColors) as SanctuaryTokens
                    // Both sizes start at -1 until their loaders produce a value.
                    val initialCacheSize: Long? = -1L
                    composer.b0(661653782)
                    var cacheProducer = composer.R()
                    val empty = N.m_2.a
                    // With no key check, the CacheSizeLoader is built once and reused for as long
                    // as the stored value stays.
                    if (cacheProducer === empty) {
                        cacheProducer = CacheSizeLoader(2, null)
                        composer.l0(cacheProducer)
                    }
                    composer.r(false)
                    val cacheSize = N.d_2.L(composer, cacheProducer as Function2<Any?, Any?, Any?>, initialCacheSize)
                    val initialAppSize: Long? = -1L
                    // Reading g() from the counter gives the key passed with the app size loader
                    // to N.d_2.M, so a new value of that key can produce a new size.
                    val refreshKey = (first as j0_2).g()
                    composer.b0(661660554)
                    var appProducer = composer.R()
                    if (appProducer === empty) {
                        appProducer = AppSizeLoader(2, null)
                        composer.l0(appProducer)
                    }
                    composer.r(false)
                    // Unlike the cache size, the app size call receives refreshKey as an extra
                    // input.
                    val appSize = N.d_2.M(initialAppSize, refreshKey, appProducer as Function2<Any?, Any?, Any?>, composer, 0)
                    val exportState = N.d_2.r(GroupKeys.exportStatus, composer)
                    val context = third as Context
                    val coroutineScope = second as CoroutineScope
                    val counter = first as j0_2
                    // The tokens, sizes, context, export state, coroutine scope and counter all go
                    // into one FileLauncherAction, which is the scaffold's content.
                    BibleMorningScaffold(
                        null, null, null, null,
                        V.g_2.b(
                            1099124367,
                            FileLauncherAction(tokens, cacheSize, context, exportState, appSize, coroutineScope, counter),
                            composer,
                        ),
                        composer, 24576, 15,
                    )
                }
            }
            else -> {
                // Backup export and restore rows
                val columnScope = scope as s.z_2
                // Any kind other than 0 to 6 lands here, so an unexpected kind draws the backup
                // rows.
                val composer = composerArg as N.q_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    val modifier = Z.n_2.b
                    val exportTagged = androidx.compose.ui.platform.a_2.a(
                        androidx.compose.foundation.layout.c_2.f(modifier, 1.0f),
                        "backupExportBtn",
                    )
                    composer.b0(1279730700)
                    val exportLauncher = first as c.h_2
                    val exportChanged = composer.i(exportLauncher)
                    var exportClick = composer.R()
                    val empty = N.m_2.a
                    if (exportChanged || exportClick === empty) {
                        // Index 0 marks the export launch, and 1 is used for import below. The
                        // handler is rebuilt only when the launcher changes or nothing is stored
                        // yet.
                        exportClick = LauncherClick(exportLauncher, 0)
                        composer.l0(exportClick)
                    }
                    composer.r(false)
                    val exportClickable = androidx.compose.foundation.a_2.f(
                        exportTagged, false, null, null, exportClick as Function0<Any?>, 7,
                    )
                    // Both rows share these insets, 16 horizontal and 13 vertical, so export and
                    // import line up.
                    val horizontalPadding = 16f
                    val verticalPadding = 13f
                    val exportPadded = androidx.compose.foundation.layout.a_2.m(exportClickable, horizontalPadding, verticalPadding)
                    val centerVertically = Z.b_2.q
                    val startArrangement = s.m_2.a
                    val exportRowPolicy = p0_2.b(startArrangement, centerVertically, composer, 48)
                    val exportRowHash = composer.P
                    val exportRowLocals = composer.n()
                    val exportRowModifier = Z.a_2.d(composer, exportPadded)
                    val constructor = x0.j_2.b
                    // Checked once and reused for all four nested layouts. Each layout still stops
                    // with a NullPointerException when the check fails.
                    val validApplier = composer.a_3 is N.e_2
                    if (!validApplier) {
                        N.d_2.E()
                        throw NullPointerException()
                    }
                    composer.f0()
                    if (composer.O_3) {
                        composer.m(constructor)
                    } else {
                        composer.o0()
                    }
                    val setMeasurePolicy = x0.j_2.f
                    N.d_2.W(composer, setMeasurePolicy, exportRowPolicy)
                    val setLocals = x0.j_2.e
                    N.d_2.W(composer, setLocals, exportRowLocals)
                    val setHash = x0.j_2.g
                    if (composer.O_3 || composer.R() != exportRowHash) {
                        Q_2.t(exportRowHash, composer, exportRowHash, setHash)
                    }
                    val setModifier = x0.j_2.d
                    N.d_2.W(composer, setModifier, exportRowModifier)
                    val rowScope = s0_2.a
                    // Weight 1 with fill true lets the text column take the row's free width,
                    // which keeps the icon at the end.
                    val exportWeighted = rowScope.a(modifier, 1.0f, true)
                    val topArrangement = s.m_2.c
                    val startAlignment = Z.b_2.s
                    val exportColumnPolicy = s.w_2.a(topArrangement, startAlignment, composer, 0)
                    val exportColumnHash = composer.P
                    val exportColumnLocals = composer.n()
                    val exportColumnModifier = Z.a_2.d(composer, exportWeighted)
                    if (!validApplier) {
                        N.d_2.E()
                        throw NullPointerException()
                    }
                    composer.f0()
                    if (composer.O_3) {
                        composer.m(constructor)
                    } else {
                        composer.o0()
                    }
                    N.d_2.W(composer, setMeasurePolicy, exportColumnPolicy)
                    N.d_2.W(composer, setLocals, exportColumnLocals)
                    if (composer.O_3 || composer.R() != exportColumnHash) {
                        Q_2.t(exportColumnHash, composer, exportColumnHash, setHash)
                    }
                    N.d_2.W(composer, setModifier, exportColumnModifier)
                    val typography = t3.a
                    // Titles use the typography's k style in semi-bold ink, and subtitles below
                    // use its l style in inkMuted.
                    val exportTitleStyle = (composer.l(typography) as s3).k
                    val semiBold = L0.l_2.j
                    val tokens = second as SanctuaryTokens
                    H2.b(
                        "导出本地备份", null, tokens.ink, 0L, null, semiBold, null, 0L, null, null, 0L,
                        0, false, 0, 0, null, exportTitleStyle, composer, 196614, 0, 65498,
                    )
                    val spacing = 2f
                    s.d_2.b(composer, androidx.compose.foundation.layout.c_2.h(modifier, spacing))
                    val exportSubtitleStyle = (composer.l(typography) as s3).l
                    H2.b(
                        "一键导出全部书签、笔记、高亮、已读章节与读经计划",
                        null, tokens.inkMuted, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        exportSubtitleStyle, composer, 6, 0, 65530,
                    )
                    composer.r(true)
                    // A 20-size icon in inkMuted follows the text column inside the export row.
                    val arrowIcon = R1.B_2.Q()
                    val iconSize = 20f
                    t0_2.a(arrowIcon, null, androidx.compose.foundation.layout.c_2.m(modifier, iconSize), tokens.inkMuted, composer, 432, 0)
                    // The first r(true) closed the text column, and this one closes the export row
                    // before the divider.
                    composer.r(true)
                    // A divider separates the export and import rows.
                    SectionDivider(0.0f, composer, 0, 1)
                    val importTagged = androidx.compose.ui.platform.a_2.a(
                        androidx.compose.foundation.layout.c_2.f(modifier, 1.0f),
                        "backupImportBtn",
                    )
                    composer.b0(1279773051)
                    val importLauncher = third as c.h_2
                    val importChanged = composer.i(importLauncher)
                    var importClick = composer.R()
                    if (importChanged || importClick === empty) {
                        // The import row repeats the export layout with its own launcher from
                        // third and its own test tag.
                        importClick = LauncherClick(importLauncher, 1)
                        composer.l0(importClick)
                    }
                    composer.r(false)
                    val importPadded = androidx.compose.foundation.layout.a_2.m(
                        androidx.compose.foundation.a_2.f(importTagged, false, null, null, importClick as Function0<Any?>, 7),
                        horizontalPadding, verticalPadding,
                    )
                    val importRowPolicy = p0_2.b(startArrangement, centerVertically, composer, 48)
                    val importRowHash = composer.P
                    val importRowLocals = composer.n()
                    val importRowModifier = Z.a_2.d(composer, importPadded)
                    if (!validApplier) {
                        N.d_2.E()
                        throw NullPointerException()
                    }
                    composer.f0()
                    if (composer.O_3) {
                        composer.m(constructor)
                    } else {
                        composer.o0()
                    }
                    N.d_2.W(composer, setMeasurePolicy, importRowPolicy)
                    N.d_2.W(composer, setLocals, importRowLocals)
                    if (composer.O_3 || composer.R() != importRowHash) {
                        Q_2.t(importRowHash, composer, importRowHash, setHash)
                    }
                    N.d_2.W(composer, setModifier, importRowModifier)
                    val importWeighted = rowScope.a(modifier, 1.0f, true)
                    val importColumnPolicy = s.w_2.a(topArrangement, startAlignment, composer, 0)
                    val importColumnHash = composer.P
                    val importColumnLocals = composer.n()
                    val importColumnModifier = Z.a_2.d(composer, importWeighted)
                    if (!validApplier) {
                        N.d_2.E()
                        throw NullPointerException()
                    }
                    composer.f0()
                    if (composer.O_3) {
                        composer.m(constructor)
                    } else {
                        composer.o0()
                    }
                    N.d_2.W(composer, setMeasurePolicy, importColumnPolicy)
                    N.d_2.W(composer, setLocals, importColumnLocals)
                    if (composer.O_3 || composer.R() != importColumnHash) {
                        Q_2.t(importColumnHash, composer, importColumnHash, setHash)
                    }
                    N.d_2.W(composer, setModifier, importColumnModifier)
                    val importTitleStyle = (composer.l(typography) as s3).k
                    H2.b(
                        "恢复备份", null, tokens.ink, 0L, null, semiBold, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, importTitleStyle, composer, 196614, 0, 65498,
                    )
                    s.d_2.b(composer, androidx.compose.foundation.layout.c_2.h(modifier, spacing))
                    val importSubtitleStyle = (composer.l(typography) as s3).l
                    val subtitleColor = tokens.inkMuted
                    H2.b(
                        "换机或重装后从本地备份文件完整还原",
                        null, subtitleColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        importSubtitleStyle, composer, 6, 0, 65530,
                    )
                    // Closes the import text column. The icon after it is drawn inside the import
                    // row.
                    composer.r(true)
                    t0_2.a(R1.B_2.Q(), null, androidx.compose.foundation.layout.c_2.m(modifier, iconSize), tokens.inkMuted, composer, 432, 0)
                    // Closes the import row, matching its f0().
                    composer.r(true)
                }
            }
        }
        // Every branch ends here, so the caller always receives Unit.
        return Unit
    }
}
