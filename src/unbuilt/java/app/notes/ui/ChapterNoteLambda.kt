/*
 * Draws one of two composable slots, chosen by kind, which is fixed by the constructor that runs:
 * kind 0 takes a list and shows a text label, and kind 1 takes one ChapterItem and shows a padded
 * column with the verse text. invoke casts its untyped arguments to a scope, a composer and a
 * changed-flag number, and then either skips or emits content. When the verse text is blank, kind
 * 1 reads the chapter's verses from BibleDatabase and finds the nearest earlier verse that has
 * text. It stores that result in the composer's remembered slot and shows a note that points to
 * it.
 */
package app.notes.ui

import app.bible.BibleDatabase
import app.bible.BibleDetailLoader
import app.bible.ChapterItem
import app.bible.ChapterPosition
import app.bible.Prefs
import app.reader.ChapterRepository
import app.reader.VerseText
import app.theme.ReaderColors
import I.H2

/**
 * Composable content shared by two call sites: the label of the delete button (kind 0)
 * and the body of a verse card (kind 1).
 */
class ChapterNoteLambda : a2.f_2 {
    /**
     * Only the constructors set this, to 0 or 1, and invoke treats any value other than 0 as the
     * verse card.
     */
    val kind: Int
    /**
     * Holds a List in kind 0 and a ChapterItem in kind 1, and invoke casts it by kind, so a
     * mismatched value fails with a ClassCastException during composition.
     */
    val bookmarkChapterNum: Any
    /**
     * In kind 0 it picks the label, and in kind 1 it is the first argument to
     * BibleDatabase.getVerses and one of the keys that force the remembered lookup to run again.
     */
    val subtitleVersion: Int
    /**
     * In kind 0 this is checked only when subtitleVersion is not 1, and in kind 1 it is the second
     * argument to BibleDatabase.getVerses.
     */
    val currentChapter: Int
    val reading: ReaderColors

    constructor(bookmarkChapterNum: List<*>, subtitleVersion: Int, currentChapter: Int, reading: ReaderColors) {
        kind = 0
        this.bookmarkChapterNum = bookmarkChapterNum
        this.subtitleVersion = subtitleVersion
        this.currentChapter = currentChapter
        this.reading = reading
    }

    /**
     * The parameter types, not their order, decide which constructor runs and so which kind is
     * set.
     */
    constructor(bookmarkChapterNum: ChapterItem, reading: ReaderColors, subtitleVersion: Int, currentChapter: Int) {
        kind = 1
        this.bookmarkChapterNum = bookmarkChapterNum
        this.reading = reading
        this.subtitleVersion = subtitleVersion
        this.currentChapter = currentChapter
    }

    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val unit = M1.x_2.a
        when (kind) {
            0 -> {
                val rowScope = scope as s.o0_2
                val composer = composerArg as L.q_2
                val changed = (changedArg as Number).toInt()
                // When the changed bits masked with 0x11 equal 16 and composer.F() is true,
                // composer.U() runs and nothing is emitted.
                if ((changed and 0x11) == 16 && composer.F()) {
                    composer.U()
                } else {
                    val items = bookmarkChapterNum as List<*>
                    // A one-item list with subtitleVersion 1 gives 取消书签, a one-item list with
                    // subtitleVersion 2 and currentChapter 1 gives 取消高亮, and a list of two or more
                    // items always gives 删除.
                    H2.b(
                        if (items.size == 1 && subtitleVersion == 1) "取消书签"
                        else if (items.size == 1 && currentChapter == 1) "取消高亮" else "删除",
                        null, reading.buttonText,
                        0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066
                    )
                }
                return unit
            }
            else -> {
                val columnScope = scope as s.w_2
                val composer = composerArg as L.q_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.F()) {
                    composer.U()
                } else {
                    val modifier = X.n_2.b
                    val paddedModifier = androidx.compose.foundation.layout.a_2.m(modifier, 13, 11)
                    val measurePolicy = s.t_2.a(s.l_2.c, X.b_2.s, composer, 0)
                    val keyHash = composer.P
                    val localMap = composer.n()
                    val materializedModifier = X.a_2.d(composer, paddedModifier)
                    val nodeFactory = v0.j_2.b
                    // The composer's applier must be an L.e_2, and any other type throws before a
                    // node is emitted.
                    if (composer.a !is L.e_2) {
                        L.d_2.E()
                        throw NullPointerException()
                    }
                    // Emit the column node and apply its properties.
                    composer.d0()
                    // When composer.O is true a new node is built from nodeFactory, and otherwise
                    // the existing node is reused.
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    L.d_2.V(composer, v0.j_2.f, measurePolicy)
                    L.d_2.V(composer, v0.j_2.e, localMap)
                    val setKeyHash = v0.j_2.g
                    // The key hash is written only for a new node or when the stored value
                    // differs.
                    if (composer.O || composer.P() != keyHash) {
                        A.Q_2.t(keyHash, composer, keyHash, setKeyHash)
                    }
                    L.d_2.V(composer, v0.j_2.d, materializedModifier)
                    val verse = bookmarkChapterNum as ChapterItem
                    // The text is cleaned, expanded with details (the flag is true when the chosen
                    // Bible is kjv), and then formatted for display.
                    val cleaned = ChapterRepository.cleanText(verse.text)
                    val displayText = ChapterRepository.formatText(
                        BibleDetailLoader.loadDetails(cleaned, Prefs.getBible() == "kjv")
                    )
                    val verseStyleEnabled = Prefs.isVerseStyleEnabled()
                    VerseText.render(
                        displayText, n0.c_2.T(15.5), n0.c_2.U(25), reading.primaryText, null, verseStyleEnabled, null,
                        0L, 0, 0, 0, reading.secondaryText, null, 0L, 0L,
                        false, null, null, composer, 432, 0, 260048
                    )
                    // This group is closed by composer.r(false) just before the node is closed, so
                    // the two calls must stay paired.
                    composer.Z(798862387)
                    val verseText = verse.text
                    // A blank verse has its text merged into an earlier one; explain where to find it.
                    if (i2.h_2.T(verseText)) {
                        composer.Z(798864289)
                        // Using or instead of || makes composer.e record all three inputs on every
                        // pass.
                        val inputsChanged = composer.e(subtitleVersion) or composer.e(currentChapter)
                        val verseNumber = verse.number
                        val anyChanged = inputsChanged or composer.e(verseNumber)
                        var remembered = composer.P()
                        // The lookup runs only when an input changed or no value has been stored
                        // yet.
                        if (anyChanged || remembered === L.m_2.a) {
                            val verses = BibleDatabase.getVerses(subtitleVersion, currentChapter)
                            val earlierVerses = ArrayList<Any?>()
                            for (item in verses) {
                                // The comparison is strict, so for verse 5 only verses 1 to 4 are
                                // kept.
                                if ((item as ChapterItem).number < verseNumber) {
                                    earlierVerses.add(item)
                                }
                            }
                            // Nearest earlier verse that has text.
                            val iterator = earlierVerses.listIterator(earlierVerses.size)
                            var found: Any?
                            while (true) {
                                if (!iterator.hasPrevious()) {
                                    found = null
                                    break
                                }
                                found = iterator.previous()
                                if (!i2.h_2.T((found as ChapterItem).text)) {
                                    break
                                }
                            }
                            val previousVerse = found as ChapterItem?
                            val previousText = previousVerse?.text
                            // The flag is false when there is no earlier verse with text or when
                            // its text does not contain 古卷.
                            val mentionsAncientScroll = previousText != null && i2.h_2.L(previousText, "古卷", false)
                            remembered = ChapterPosition(previousVerse?.number, mentionsAncientScroll)
                            composer.j0(remembered)
                        }
                        val chapterPosition = remembered as ChapterPosition
                        // Closes the group opened by composer.Z(798864289).
                        composer.r(false)
                        s.d_2.a(composer, androidx.compose.foundation.layout.c_2.h(modifier, 5))
                        val fromAncientScroll = chapterPosition.mentionsAncientScroll
                        val previousNumber = chapterPosition.previousVerseNumber
                        // The ancient-scroll note needs both the flag and a verse number, the
                        // joined-verse note needs only the number, and the last note, which names
                        // no verse, covers the null case.
                        val note = if (fromAncientScroll && previousNumber != null) {
                            "本节和合本无正文（古卷有此节），相关内容见第 $previousNumber 节夹注。"
                        } else if (previousNumber != null) {
                            "本节与第 $previousNumber 节连排（和合本此处不分节），经文内容见第 $previousNumber 节。"
                        } else {
                            "本节与上一节连排（和合本此处不分节），经文内容见上一节。"
                        }
                        val fontSize = n0.c_2.U(12)
                        H2.b(
                            note, null, reading.secondaryText, fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer, 3072, 0, 131058
                        )
                    }
                    composer.r(false)
                    // Closes the column node opened by composer.d0().
                    composer.r(true)
                }
                return unit
            }
        }
    }
}
