/*
 * Supplies the composable body for one chapter-card entry as a function of scope, composer and
 * change flags. The constructor used fixes kind, and invoke branches on it. Kind 0 emits a padded
 * layout node that holds the cleaned verse text. For verses that m2.i_2.T flags, kind 0 also shows
 * a notice built from merged-verse data, which is loaded through BibleDatabase and remembered in
 * the composer. The other kind wraps a ShareTextContent in a TitledSection.
 */
package app.bible2

import K.H2
import app.bible.AnnotationStore
import app.bible.AppSettings
import app.bible.BibleDatabase
import app.bible.MergedVerseInfo
import app.bible.Verse
import app.optical.SanctuaryTokens

// Chapter card content: kind 0 is the verse card body, any other kind the pinyin comparison item.
class ChapterCardItemLambda : (Any?, Any?, Any?) -> Any? {
    val kind: Int
    val verse: Verse
    val highlight: Boolean
    val fromVerse: Int
    val toVerse: Int
    val style: SanctuaryTokens

    /**
     * Sets kind 1. Both constructors take the same types, so only the parameter order (fromVerse
     * and toVerse before style) tells them apart.
     */
    constructor(verse: Verse, highlight: Boolean, fromVerse: Int, toVerse: Int, style: SanctuaryTokens) {
        kind = 1
        this.verse = verse
        this.highlight = highlight
        this.fromVerse = fromVerse
        this.toVerse = toVerse
        this.style = style
    }

    /**
     * Sets kind 0, the verse body branch.
     */
    constructor(verse: Verse, highlight: Boolean, style: SanctuaryTokens, fromVerse: Int, toVerse: Int) {
        kind = 0
        this.verse = verse
        this.highlight = highlight
        this.style = style
        this.fromVerse = fromVerse
        this.toVerse = toVerse
    }

    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as N.q_2
        // Bits of changed are tested against 0x11; the value 16 means the skip test below can
        // pass.
        val changed = (changedArg as Number).toInt()
        if (kind == 0) {
            // Skip when nothing changed and the composer allows skipping
            if ((changed and 0x11) == 16 && composer.H()) {
                composer.W()
            } else {
                val modifier = Z.n_2.b
                val paddedModifier = androidx.compose.foundation.layout.a_2.m(modifier, 13f, 11f)
                val measurePolicy = s.w_2.a(s.m_2.c, Z.b_2.s, composer, 0)
                val compositeKeyHash = composer.P
                val localMap = composer.n()
                val materialized = Z.a_2.d(composer, paddedModifier)
                val nodeFactory = x0.j_2.b
                if (composer.a_3 !is N.e_2) {
                    N.d_2.E()
                }
                composer.f0()
                if (composer.O_3) {
                    composer.m(nodeFactory)
                } else {
                    composer.o0()
                }
                N.d_2.W(composer, x0.j_2.f, measurePolicy)
                N.d_2.W(composer, x0.j_2.e, localMap)
                val setKeyHash = x0.j_2.g
                // The key hash is written only when O_3 is set or the slot value differs from
                // compositeKeyHash, so an unchanged hash is not rewritten.
                if (composer.O_3 || composer.R() != compositeKeyHash) {
                    A.Q_2.t(compositeKeyHash, composer, compositeKeyHash, setKeyHash)
                }
                N.d_2.W(composer, x0.j_2.d, materialized)
                // Raw text goes through preprocess, then cleanNoteText with the highlight flag,
                // then postprocess, in that nesting order.
                val verseText = TextUtils2.postprocess(AnnotationStore.cleanNoteText(TextUtils2.preprocess(verse.text), highlight))
                val prefs = AppSettings.sp
                val serif = AppSettings.isSerif()
                val fontSize = a.b_2.O(15.5)
                val lineHeight = a.b_2.Q(25)
                Text(verseText, fontSize, lineHeight, style.ink, null, serif, null, 0L, 0, 0, 0, style.inkMuted, null, 0L, 0L, false, null, null, composer,
                    432, 0, 260048)
                composer.b0(798909907)
                // Only flagged verses get the notice block; the group opened just above is closed
                // after this check whether or not the block runs.
                if (m2.i_2.T(verse.text)) {
                    composer.b0(798911809)
                    val from = fromVerse
                    val to = toVerse
                    val verseSn = verse.verseSn
                    // composer.e reports a change for each key. The lookup reruns when fromVerse,
                    // toVerse or verseSn changed, or the slot still holds N.m_2.a; otherwise
                    // loadVerses is not called again and the remembered result is reused.
                    val keysChanged = composer.e(from) or composer.e(to) or composer.e(verseSn)
                    var remembered = composer.R()
                    if (keysChanged || remembered == N.m_2.a) {
                        remembered = R1.o_2.K(BibleDatabase.loadVerses(from, to), verseSn)
                        composer.l0(remembered)
                    }
                    val blank = remembered as MergedVerseInfo
                    composer.r(false)
                    s.d_2.b(composer, androidx.compose.foundation.layout.c_2.h(modifier, 5f))
                    val omitted = blank.omittedInCuv
                    val sourceVerse = blank.sourceVerse
                    // The notice is chosen from three texts. omittedInCuv true with a known
                    // sourceVerse picks the first. A sourceVerse alone picks the second, which
                    // names that verse twice. A null sourceVerse picks the third, whatever
                    // omittedInCuv is. For example, omittedInCuv false and sourceVerse 12 gives
                    // the second text.
                    val notice = if (omitted && sourceVerse != null) {
                        "本节和合本无正文（古卷有此节），相关内容见第 $sourceVerse 节夹注。"
                    } else if (sourceVerse != null) {
                        "本节与第 $sourceVerse 节连排（和合本此处不分节），经文内容见第 $sourceVerse 节。"
                    } else {
                        "本节与上一节连排（和合本此处不分节），经文内容见上一节。"
                    }
                    val noticeSize = a.b_2.Q(12)
                    H2.b(notice, null, style.inkMuted, noticeSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 3072, 0, 131058)
                }
                composer.r(false)
                composer.r(true)
            }
        } else {
            if ((changed and 0x11) == 16 && composer.H()) {
                composer.W()
            } else {
                // All five stored fields feed ShareTextContent, wrapped under the fixed key
                // 167976912.
                TitledSection("汉字拼音对照",
                    V.g_2.b(167976912, ShareTextContent(verse, highlight, fromVerse, toVerse, style), composer), composer, 54)
            }
        }
        return Unit
    }
}
