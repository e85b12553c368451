/*
 * Renders one of several small composable bodies, picked by caseIndex when the instance is
 * invoked: text or icon-plus-text labels, notice cards, a long informational panel with pinyin
 * notes, and two bars driven by a slider's value. Every call casts p1 to the scope type its branch
 * expects, p2 to the N.q_2 composer and p3 to a Number of change bits, so a caller passing other
 * types gets a ClassCastException. Cases 2 and 9 and the else branch build a fresh
 * SettingsScreenContent for cases 1, 8 and 18 as card content, sharing the same tokens. All
 * branches return the same Q1.x_2.a value.
 */
package app.picker

import K.G0_2
import K.H2
import K.s3
import K.t0_2
import K.t2_2
import K.t3
import s.r0_2
import app.optical.SanctuaryTokens
import app.bible.ui.AppIcons
import app.bible.ui.ComposeComponentsKt
import app.bible.collect.ShareHelpers
import app.optical.CircleDrawer
import app.optical.ComponentsKt

/**
 * Holds only the branch index and the colour tokens, both fixed at construction, so a nested card
 * gets a new instance instead of changing these.
 */
@Suppress("UNCHECKED_CAST")
class SettingsScreenContent(
    val caseIndex: Int,
    val state: SanctuaryTokens,
) : e2.f_2<Any?, Any?, Any?, Any> {
    /**
     * Reads the base modifier and the result once, then dispatches on caseIndex; branches never
     * fall through, so a new branch needs an unused index, and a nested card must pass that index
     * to the instance it builds.
     */
    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        // Every size, padding and fill helper below chains from this base afresh, so a padding
        // added in one call does not carry into the next.
        val modifier = Z.n_2.b
        val tokens: SanctuaryTokens = state
        // Returned unchanged by every branch, whatever it draws.
        val done = Q1.x_2.a
        when (caseIndex) {
            0 -> {
                val scope = p1 as r0_2
                val composer = p2 as N.q_2
                val changed = (p3 as Number).toInt()
                // The mask keeps bits 0x10 and 0x01, so the test holds only when 0x10 is set and
                // 0x01 is clear: changed = 16 or 18 gives 16, while 17 gives 17 and goes to the
                // drawing path. Only when it holds and composer.H() is true does composer.W() run
                // instead of drawing; every case except 13, 15 and 16 repeats this check.
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    // ShareHelpers.editIcon goes to t0_2.a at size 14 with tokens.accent, then
                    // s.d_2.b with a 4f modifier and the label follow in the r0_2 scope; case 10
                    // is the same sequence at size 15 without the typography style.
                    t0_2.a(ShareHelpers.editIcon(), null, androidx.compose.foundation.layout.c_2.m(modifier, 14f), tokens.accent, composer, 432, 0)
                    s.d_2.b(composer, androidx.compose.foundation.layout.c_2.q(modifier, 4f))
                    // The style is the n member of the value composer.l returns for t3.a, cast to
                    // s3; any other type stored under that key would fail this cast.
                    val labelStyle = (composer.l(t3.a) as s3).n
                    H2.b(
                        "编辑", null, tokens.accent, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        labelStyle, composer, 6, 0, 65530,
                    )
                }
            }

            // Builds the completion card body: one node started by hand with an 18f padded
            // modifier, holding a title and a body text; case 2 passes this branch as the content
            // of a group card.
            1 -> {
                val scope = p1 as s.z_2
                val composer = p2 as N.q_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    val paddedModifier = androidx.compose.foundation.layout.a_2.l(modifier, 18f)
                    // Built from s.m_2.c and Z.b_2.s; case 13 uses the same pair for both of its
                    // nested nodes.
                    val measurePolicy = s.w_2.a(s.m_2.c, Z.b_2.s, composer, 0)
                    // Saved before the node sequence starts; the check further down compares
                    // composer.R() against this value.
                    val compoundKey = composer.P
                    val localMap = composer.n()
                    val materialized = Z.a_2.d(composer, paddedModifier)
                    val nodeFactory = x0.j_2.b
                    // When composer.a_3 is not an N.e_2, N.d_2.E() runs and a NullPointerException
                    // is thrown before any node work.
                    if (composer.a_3 !is N.e_2) {
                        N.d_2.E()
                        throw NullPointerException()
                    }
                    composer.f0()
                    // composer.O_3 chooses between handing nodeFactory to composer.m and calling
                    // composer.o0(); the same flag also forces the key write below.
                    if (composer.O_3) {
                        composer.m(nodeFactory)
                    } else {
                        composer.o0()
                    }
                    // Measure policy, local map, key and modifier are written through N.d_2.W in
                    // this order, with the modifier last; case 13 keeps the same order for both
                    // its nodes.
                    N.d_2.W(composer, x0.j_2.f, measurePolicy)
                    N.d_2.W(composer, x0.j_2.e, localMap)
                    val setCompoundKey = x0.j_2.g
                    // A.Q_2.t runs when O_3 is set or when the value read back differs from
                    // compoundKey; otherwise the key write is skipped.
                    if (composer.O_3 || composer.R() != compoundKey) {
                        A.Q_2.t(compoundKey, composer, compoundKey, setCompoundKey)
                    }
                    N.d_2.W(composer, x0.j_2.d, materialized)
                    val titleFamily = L0.r_2.c
                    // The title is 18 and the body 14 with a 22 line height, all built with
                    // a.b_2.Q from whole numbers.
                    val titleSize = a.b_2.Q(18)
                    val titleWeight = L0.l_2.l
                    H2.b(
                        "全本读完了", null, tokens.titleText, titleSize, null, titleWeight, titleFamily, 0L, null, null, 0L, 0,
                        false, 0, 0, null, null, composer, 199686, 0, 130962,
                    )
                    s.d_2.b(composer, androidx.compose.foundation.layout.c_2.h(modifier, 6f))
                    val bodySize = a.b_2.Q(14)
                    val bodyLineHeight = a.b_2.Q(22)
                    H2.b(
                        "全本 1189 章已全部完成打卡，愿主的话常存在你心里。",
                        null, tokens.bodyText, bodySize, null, null, null, 0L, null, null, bodyLineHeight, 0, false, 0, 0, null, null, composer,
                        3078, 6, 130034,
                    )
                    // One composer.r(true) for the one node sequence started above; case 13 starts
                    // two sequences and ends with two such calls.
                    composer.r(true)
                }
            }

            2 -> {
                val scope = p1 as t.d_2
                val composer = p2 as N.q_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    val background = tokens.cardBackground
                    // The card gets the cardBackground and cardBorder tokens, each through g0.v_2,
                    // and case 1 as content; the key given to V.g_2.b differs from the keys in
                    // case 9 and the else branch.
                    ComponentsKt.SanctuaryGroupCard(
                        null, null, g0.v_2(background), g0.v_2(tokens.cardBorder),
                        V.g_2.b(1449600490, SettingsScreenContent(1, tokens), composer),
                        composer, 24576, 3,
                    )
                }
            }

            3 -> {
                val scope = p1 as r0_2
                val composer = p2 as N.q_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    H2.b(
                        "退出计划", null, tokens.danger, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, composer, 6, 0, 131066,
                    )
                }
            }

            4 -> {
                val scope = p1 as r0_2
                val composer = p2 as N.q_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    // Case 4 takes style m from s3, while cases 0, 5 and 6 take n.
                    val labelStyle = (composer.l(t3.a) as s3).m
                    H2.b(
                        "取消", null, tokens.accent, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        labelStyle, composer, 6, 0, 65530,
                    )
                }
            }

            5 -> {
                val scope = p1 as t.d_2
                val composer = p2 as N.q_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    val labelStyle = (composer.l(t3.a) as s3).n
                    val labelColor = tokens.titleText
                    val labelWeight = L0.l_2.l
                    // Padded through a_2.n with 0.0f and 4f, coloured titleText with weight
                    // L0.l_2.l; case 6 has the same layout but uses secondaryText and no weight.
                    H2.b(
                        "收藏声音", androidx.compose.foundation.layout.a_2.n(modifier, 0.0f, 4f, 1), labelColor,
                        0L, null, labelWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, labelStyle, composer, 196662, 0, 65496,
                    )
                }
            }

            6 -> {
                val scope = p1 as t.d_2
                val composer = p2 as N.q_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    val labelStyle = (composer.l(t3.a) as s3).n
                    val labelColor = tokens.secondaryText
                    H2.b(
                        "全部声音", androidx.compose.foundation.layout.a_2.n(modifier, 0.0f, 4f, 1), labelColor,
                        0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, labelStyle, composer, 54, 0, 65528,
                    )
                }
            }

            7 -> {
                val scope = p1 as r0_2
                val composer = p2 as N.q_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    // Danger colour plus weight L0.l_2.l, unlike the danger labels in cases 3, 12
                    // and 17, which pass no weight.
                    H2.b(
                        "放弃", null, tokens.danger, 0L, null, L0.l_2.l, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 196614, 0, 131034,
                    )
                }
            }

            8 -> {
                val scope = p1 as s.z_2
                val composer = p2 as N.q_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    // The size comes from a.b_2.O with the fractional 13.5, whereas the other
                    // sizes here use a.b_2.Q with whole numbers.
                    val noteSize = a.b_2.O(13.5)
                    val noteColor = tokens.secondaryText
                    H2.b(
                        "本节暂无注释。和合本夹注、精选解析持续补充中。",
                        androidx.compose.foundation.layout.a_2.l(modifier, 14f), noteColor, noteSize, null, null, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, null, composer, 3126, 0, 131056,
                    )
                }
            }

            9 -> {
                val scope = p1 as t.d_2
                val composer = p2 as N.q_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    // Card with the shape from z.e_2.b(14f) and no colours passed, holding case
                    // 8's note text as content.
                    ComponentsKt.SanctuaryGroupCard(
                        null, z.e_2.b(14f), null, null,
                        V.g_2.b(976712405, SettingsScreenContent(8, tokens), composer),
                        composer, 24576, 13,
                    )
                }
            }

            10 -> {
                val scope = p1 as r0_2
                val composer = p2 as N.q_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    t0_2.a(ShareHelpers.editIcon(), null, androidx.compose.foundation.layout.c_2.m(modifier, 15f), tokens.accent, composer, 432, 0)
                    s.d_2.b(composer, androidx.compose.foundation.layout.c_2.q(modifier, 4f))
                    H2.b(
                        "编辑", null, tokens.accent, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        null, composer, 6, 0, 131066,
                    )
                }
            }

            11 -> {
                val scope = p1 as r0_2
                val composer = p2 as N.q_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    // Mirrors case 10 but uses AppIcons.deleteIcon and tokens.danger for both icon
                    // and text; case 12 is the same text with no icon.
                    t0_2.a(AppIcons.deleteIcon(), null, androidx.compose.foundation.layout.c_2.m(modifier, 15f), tokens.danger, composer, 432, 0)
                    s.d_2.b(composer, androidx.compose.foundation.layout.c_2.q(modifier, 4f))
                    H2.b(
                        "删除", null, tokens.danger, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        null, composer, 6, 0, 131066,
                    )
                }
            }

            12 -> {
                val scope = p1 as r0_2
                val composer = p2 as N.q_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    H2.b(
                        "删除", null, tokens.danger, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        null, composer, 6, 0, 131066,
                    )
                }
            }

            // The one scope-typed branch with no W() path: p3 is cast, but its bits decide
            // nothing, so the panel is drawn on every invocation.
            13 -> {
                val scope = p1 as l.s_2
                val composer = p2 as N.q_2
                (p3 as Number).toInt()
                // A full-width modifier passed with the string aboutColophonContent to
                // androidx.compose.ui.platform.a_2.a.
                val taggedModifier = androidx.compose.ui.platform.a_2.a(
                    androidx.compose.foundation.layout.c_2.f(modifier, 1.0f),
                    "aboutColophonContent",
                )
                // The same 16 is the outer node's bottom padding and the inner node's first
                // padding value, so changing it moves both.
                val bottomPadding = 16f
                val horizontalPadding = bottomPadding
                // Only the fourth value, 16, is given; mask 7 marks the three zeros before it.
                val outerModifier = androidx.compose.foundation.layout.a_2.p(taggedModifier, 0.0f, 0.0f, 0.0f, bottomPadding, 7)
                val arrangement = s.m_2.c
                val alignment = Z.b_2.s
                // Outer column node
                val outerPolicy = s.w_2.a(arrangement, alignment, composer, 0)
                val outerKey = composer.P
                val outerLocals = composer.n()
                val outerMaterialized = Z.a_2.d(composer, outerModifier)
                val nodeFactory = x0.j_2.b
                // Read once and reused for the inner node, so both nodes pass this test or neither
                // does.
                val hasApplier = composer.a_3 is N.e_2
                if (!hasApplier) {
                    N.d_2.E()
                    throw NullPointerException()
                }
                composer.f0()
                if (composer.O_3) {
                    composer.m(nodeFactory)
                } else {
                    composer.o0()
                }
                val setMeasurePolicy = x0.j_2.f
                N.d_2.W(composer, setMeasurePolicy, outerPolicy)
                val setLocalMap = x0.j_2.e
                N.d_2.W(composer, setLocalMap, outerLocals)
                val setCompoundKey = x0.j_2.g
                if (composer.O_3 || composer.R() != outerKey) {
                    A.Q_2.t(outerKey, composer, outerKey, setCompoundKey)
                }
                val setModifier = x0.j_2.d
                N.d_2.W(composer, setModifier, outerMaterialized)
                // SectionDivider is emitted inside the outer node before the inner node starts, so
                // it comes ahead of every padded row.
                ComponentsKt.SectionDivider(0.0f, composer, 0, 1)
                // Inner padded column node
                val innerModifier = androidx.compose.foundation.layout.a_2.m(modifier, horizontalPadding, 12f)
                val innerPolicy = s.w_2.a(arrangement, alignment, composer, 0)
                val innerKey = composer.P
                val innerLocals = composer.n()
                val innerMaterialized = Z.a_2.d(composer, innerModifier)
                if (!hasApplier) {
                    N.d_2.E()
                    throw NullPointerException()
                }
                composer.f0()
                if (composer.O_3) {
                    composer.m(nodeFactory)
                } else {
                    composer.o0()
                }
                N.d_2.W(composer, setMeasurePolicy, innerPolicy)
                N.d_2.W(composer, setLocalMap, innerLocals)
                if (composer.O_3 || composer.R() != innerKey) {
                    A.Q_2.t(innerKey, composer, innerKey, setCompoundKey)
                }
                N.d_2.W(composer, setModifier, innerMaterialized)
                // Seven InfoRow calls in the order shown, each a heading and a description with
                // the same tokens and flag 54; rows are plain text, so adding one means copying a
                // call.
                ComposeComponentsKt.InfoRow(
                    "经文",
                    "简体和合本（CUV）+ 中文钦定本（CKJV，上帝版·简体，ckjv.asia）+ 英文 KJV（Project Gutenberg #10900），均公有领域，离线内置",
                    tokens, composer, 54,
                )
                ComposeComponentsKt.InfoRow(
                    "注释解析",
                    "全本 66 卷 1189 章精细化逐段/逐节解析与全章详解，100% 离线内置",
                    tokens, composer, 54,
                )
                ComposeComponentsKt.InfoRow(
                    "原文研经",
                    "FHL 信望爱 CBOL 希伯来/希腊文字典与全本 66 卷逐词形态解析，100% 离线内置",
                    tokens, composer, 54,
                )
                ComposeComponentsKt.InfoRow(
                    "朗读包",
                    "真人国语标准版 / 粤语版（全网络直连）/ 珠峰 48kHz 高音质版（国际或可直连网络）",
                    tokens, composer, 54,
                )
                ComposeComponentsKt.InfoRow(
                    "TTS",
                    "微软在线声音（免费，需联网，自动实测可达性并支持手动开关）",
                    tokens, composer, 54,
                )
                ComposeComponentsKt.InfoRow(
                    "隐私",
                    "除朗读包下载与在线 TTS 外，全部功能离线可用，不收集任何数据",
                    tokens, composer, 54,
                )
                ComposeComponentsKt.InfoRow(
                    "图标",
                    "书签图标来自 Lucide（ISC License），Copyright © Lucide Contributors / Sam Rivers；其余界面图标来自 Material Symbols（Apache-2.0）",
                    tokens, composer, 54,
                )
                // Equal 10f gaps from c_2.h surround the G0_2.c call with 0.75f and
                // tokens.divider.
                val gap = 10f
                s.d_2.b(composer, androidx.compose.foundation.layout.c_2.h(modifier, gap))
                G0_2.c(null, 0.75f, tokens.divider, composer, 48, 1)
                s.d_2.b(composer, androidx.compose.foundation.layout.c_2.h(modifier, gap))
                val headingFamily = L0.r_2.c
                val typographyLocal = t3.a
                // The heading, intro and footnote each look up typographyLocal again; heading
                // style m and text style l come from the same s3 type.
                val headingStyle = (composer.l(typographyLocal) as s3).m
                val headingWeight = L0.l_2.l
                H2.b(
                    "拼音标注说明", null, tokens.accent, 0L, null, headingWeight, headingFamily, 0L, null, null, 0L, 0,
                    false, 0, 0, null, headingStyle, composer, 196614, 0, 65434,
                )
                s.d_2.b(composer, androidx.compose.foundation.layout.c_2.h(modifier, 5f))
                val introStyle = (composer.l(typographyLocal) as s3).l
                val introLineHeight = a.b_2.Q(19)
                H2.b(
                    "两版经文分别建立全用字拼音表，多音字按上下文逐节校对（离线）。声调以词典书面读音为准，部分口语常用词随习惯标注变调（如「不要」b\u00fa y\u00e0o、「不是」b\u00fa sh\u00ec）。",
                    null, tokens.secondaryText, 0L, null, null, null, 0L, null, null, introLineHeight, 0, false, 0, 0, null, introStyle, composer, 6, 6,
                    64506,
                )
                s.d_2.b(composer, androidx.compose.foundation.layout.c_2.h(modifier, 8f))
                // Each PinyinToneRow takes a character, its written reading with examples and its
                // spoken tone change; both rows pass the same tokens and flag 438.
                ComposeComponentsKt.PinyinToneRow(
                    "不",
                    "书面 b\u00f9（四声）：不致 b\u00f9 zh\u00ec、不断 b\u00f9 du\u00e0n",
                    "口语 b\u00fa（二声）：不致 \u2192 b\u00fa zh\u00ec（四声前变二声）",
                    tokens, composer, 438,
                )
                ComposeComponentsKt.PinyinToneRow(
                    "一",
                    "书面 y\u012b（一声）：一律 y\u012b l\u01dc、一天 y\u012b ti\u0101n",
                    "口语 y\u00ed / y\u00ec：一贯 \u2192 y\u00ed gu\u00e0n（四声前变二声）；一起 \u2192 y\u00ec q\u01d0（三声前变四声）",
                    tokens, composer, 438,
                )
                s.d_2.b(composer, androidx.compose.foundation.layout.c_2.h(modifier, 6f))
                val footnoteStyle = (composer.l(typographyLocal) as s3).l
                val footnoteLineHeight = a.b_2.Q(18)
                H2.b(
                    "朗读时请按口语变调发音；App 显示的拼音为逐节审定的书面基准。",
                    null, tokens.secondaryText, 0L, null, null, null, 0L, null, null, footnoteLineHeight, 0, false, 0, 0, null, footnoteStyle, composer, 6, 6,
                    64506,
                )
                // The first call matches the inner node sequence and the second the outer one, so
                // the count of these calls must equal the count of sequences started.
                composer.r(true)
                composer.r(true)
            }

            14 -> {
                val scope = p1 as r0_2
                val composer = p2 as N.q_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    // Accent colour with weight L0.l_2.k, where case 7 pairs tokens.danger with
                    // L0.l_2.l.
                    H2.b(
                        "清空", null, tokens.accent, 0L, null, L0.l_2.k, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 196614, 0, 131034,
                    )
                }
            }

            15 -> {
                val slider = p1 as t2_2
                val composer = p2 as N.q_2
                val changed = (p3 as Number).toInt()
                // When bits 6 are clear, 4 or 2 is ORed in, based on composer.g or composer.i (bit
                // 8 picks which): changed = 16 with a false result gives dirty = 18, and a true
                // result gives 20.
                val dirty = if ((changed and 6) == 0) {
                    changed or (if (if ((changed and 8) == 0) composer.g(slider) else composer.i(slider)) 4 else 2)
                } else {
                    changed
                }
                // Mask 0x13 keeps bits 0x10, 0x02 and 0x01: dirty = 18 stays 18, so composer.H()
                // is consulted, while dirty = 20 gives 16 and draws.
                if ((dirty and 0x13) == 18 && composer.H()) {
                    composer.W()
                } else {
                    val range = slider.i
                    val rangeEnd = range.b
                    val rangeStart = range.a
                    // The range width goes through Y1.b_2.o with 0.0001f before it divides.
                    val span = Y1.b_2.o(rangeEnd - rangeStart, 0.0001f)
                    // The value's offset into the range over span goes through Y1.b_2.u with
                    // bounds 0 and 1; for range 10..30 and value 15 the quotient is 5 / 20 = 0.25.
                    val fraction = Y1.b_2.u((slider.j.g() - rangeStart) / span, 0.0f, 1.0f)
                    val barModifier = androidx.compose.foundation.layout.c_2.h(androidx.compose.foundation.layout.c_2.f(modifier, 1.0f), 4f)
                    // The key passed to composer.b0 is paired with the composer.r(false) call made
                    // after the stored drawer is settled.
                    composer.b0(-670990786)
                    // Uses or, not ||, so composer.g(tokens) and composer.d(fraction) both run
                    // every time; a new CircleDrawer is built only when either is true or the
                    // stored value equals N.m_2.a.
                    val invalid = composer.g(tokens) or composer.d(fraction)
                    var remembered = composer.R()
                    if (invalid || remembered == N.m_2.a) {
                        // The second argument, 0 here and 1 in case 16, is the only constructor
                        // argument that differs between the two slider branches.
                        remembered = CircleDrawer(fraction, 0, tokens)
                        composer.l0(remembered)
                    }
                    val onDraw = remembered as e2.c_2<Any?, Any?>
                    composer.r(false)
                    // A full-width bar 4f tall, handed to Y1.b_2.c with the stored drawer cast to
                    // e2.c_2.
                    Y1.b_2.c(barModifier, onDraw, composer, 6)
                }
            }

            // Identical to case 15 except for the b0 key and CircleDrawer's second argument, so a
            // change to one slider branch usually belongs in both.
            16 -> {
                val slider = p1 as t2_2
                val composer = p2 as N.q_2
                val changed = (p3 as Number).toInt()
                val dirty = if ((changed and 6) == 0) {
                    changed or (if (if ((changed and 8) == 0) composer.g(slider) else composer.i(slider)) 4 else 2)
                } else {
                    changed
                }
                if ((dirty and 0x13) == 18 && composer.H()) {
                    composer.W()
                } else {
                    val range = slider.i
                    val rangeEnd = range.b
                    val rangeStart = range.a
                    val span = Y1.b_2.o(rangeEnd - rangeStart, 0.0001f)
                    val fraction = Y1.b_2.u((slider.j.g() - rangeStart) / span, 0.0f, 1.0f)
                    val barModifier = androidx.compose.foundation.layout.c_2.h(androidx.compose.foundation.layout.c_2.f(modifier, 1.0f), 4f)
                    composer.b0(-1530413435)
                    val invalid = composer.g(tokens) or composer.d(fraction)
                    var remembered = composer.R()
                    if (invalid || remembered == N.m_2.a) {
                        remembered = CircleDrawer(fraction, 1, tokens)
                        composer.l0(remembered)
                    }
                    val onDraw = remembered as e2.c_2<Any?, Any?>
                    composer.r(false)
                    Y1.b_2.c(barModifier, onDraw, composer, 6)
                }
            }

            17 -> {
                val scope = p1 as r0_2
                val composer = p2 as N.q_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    H2.b(
                        "全部删除", null, tokens.danger, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, composer, 6, 0, 131066,
                    )
                }
            }

            18 -> {
                val scope = p1 as s.z_2
                val composer = p2 as N.q_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    // Size 13, line height 20 and padding 15; the else branch wraps this case in a
                    // card.
                    val hintSize = a.b_2.Q(13)
                    val hintLineHeight = a.b_2.Q(20)
                    val hintColor = tokens.secondaryText
                    H2.b(
                        "微软在线 TTS 已隐藏（当前网络不可达或已关闭）。可在「我的 → 音声与网络」中重新检测或手动开启。",
                        androidx.compose.foundation.layout.a_2.l(modifier, 15f), hintColor, hintSize, null, null, null, 0L, null,
                        null, hintLineHeight, 0, false, 0, 0, null, null, composer, 3126, 6, 130032,
                    )
                }
            }

            else -> {
                // Every caseIndex outside 0 to 18 lands here: SectionHeader, then a group card
                // whose content is case 18.
                val scope = p1 as t.d_2
                val composer = p2 as N.q_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.H()) {
                    composer.W()
                } else {
                    ComponentsKt.SectionHeader("微软在线 TTS 音色", null, null, null, composer, 6, 14)
                    ComponentsKt.SanctuaryGroupCard(
                        null, null, null, null,
                        V.g_2.b(-710500372, SettingsScreenContent(18, tokens), composer),
                        composer, 24576, 15,
                    )
                }
            }
        }
        // The same done value returns whichever branch ran.
        return done
    }
}
