/*
 * Builds the lazy-list content for one verse's detail panel as a function object over
 * LazyListScope. Each call adds a header item first, then items chosen by tabState.intValue: tab 0
 * gathers annotations from BibleDetailLoader lookup maps, comparison text from one of two
 * databases chosen by useCuv, and English text read with a raw SQL query, while tabs 1 and 2 each
 * add a single content item. Every item carries a fixed string key, so each kind appears at most
 * once per call.
 */
package app.reader

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import app.bible.BibleDatabase
import app.bible.BibleDatabase2
import app.bible.BibleDetailLoader
import app.bible.BookInfo
import app.bible.ChapterItem
import app.bible.Mark
import app.bible.SectionRange
import app.action.NoteItemLambda
import app.notes.ui.EmptyNotesContent
import app.notes.ui.FootnoteListContent
import app.ui.ReaderColors

/**
 * Takes everything the list needs as constructor values. The tab is read from tabState only when
 * invoke runs, so the list reflects the tab that is current at that moment.
 */
class ChapterListBuilder(
    val volume: Int,
    val chapter: Int,
    val theme: ReaderColors,
    val noteTabState: MutableState<*>,
    val chapterNoteState: MutableState<*>,
    val vdetailState: MutableState<*>,
    val listState: MutableIntState,
    val tabState: MutableIntState,
    val onTabSelect: () -> Unit,
    val onNoteTap: () -> Unit,
    val onXrefTap: () -> Unit,
    val onOpenReference: (Int, Int, Int) -> Unit,
    val context: Context,
    val highlightColor: Color,
    val chapterNote: String?,
    val tabTitle: String,
    val footnotes: List<Any>,
    val sectionRange: SectionRange?,
    val bookIntro: BookInfo,
    val verseNotes: Mark,
    val summaryNotes: Mark,
    val selectedNotes: Mark,
    val verseInfo: ChapterItem,
    val useCuv: Boolean,
) : (LazyListScope) -> Unit {

    /**
     * Items appear in the order they are added to the scope, so this sequence of steps is the
     * on-screen order.
     */
    override fun invoke(scope: LazyListScope) {
        // The header is added for every tab, before any tab-specific items.
        scope.item("header", content = ChapterItemHeader(
            verseNotes, theme, tabTitle, summaryNotes, highlightColor, verseInfo,
            volume, chapter, onTabSelect, context, onNoteTap, onXrefTap,
            selectedNotes, listState, tabState, noteTabState, footnotes,
        ))

        // Tab values other than 0, 1 and 2 leave the list with only the header.
        when (tabState.intValue) {
            0 -> {
                // When endVerse is greater than startVerse, the label names the whole range, so
                // start 3 and end 5 gives "第 3–5 节". Otherwise it names the current verse's own
                // number rather than the range bounds.
                sectionRange?.let { sr ->
                    val label = if (sr.endVerse > sr.startVerse) {
                        "本段解析（第 ${sr.startVerse}–${sr.endVerse} 节）"
                    } else {
                        "本节解析（第 ${verseInfo.number} 节）"
                    }
                    scope.item("vdetail", content = NoteItemLambda(label, sr, theme))
                }

                // Footnotes embedded in the raw verse text
                val section = verseInfo.text
                // Every match of footnoteRegex in the raw verse text becomes one entry, kept in
                // text order. The item is added only if at least one match is found.
                val verseList = BibleDetailLoader.footnoteRegex.findAll(section).map { it.value }.toList()
                if (verseList.isNotEmpty()) {
                    scope.item("footnotes", content = FootnoteListContent(verseList, theme))
                }

                // Chapter-level entries are keyed by "volume:chapter", so volume 1 chapter 3 looks
                // up "1:3". The verse-level lookups below append the verse number, giving
                // "1:3:16".
                val summary = BibleDetailLoader.summaryMap["$volume:$chapter"]
                if (summary != null) {
                    scope.item("summary", content = NoteTextLambda(theme, summary, 3))
                }

                if (chapterNote != null) {
                    scope.item("chapter_note", content = ChapterNoteLambda(chapterNoteState, sectionRange, theme, chapterNote))
                }

                val selected = BibleDetailLoader.referenceMap["$volume:$chapter:${verseInfo.number}"]
                if (selected != null) {
                    scope.item("selected_note", content = NoteTextLambda(theme, selected, 4))
                }

                // A missing cross-reference entry becomes an empty list, so it is treated the same
                // as having none.
                val xrefs = BibleDetailLoader.verseMap["$volume:$chapter:${verseInfo.number}"] ?: emptyList()
                if (xrefs.isNotEmpty()) {
                    scope.item("xrefs", content = XrefListContent(xrefs, theme, onOpenReference, 1))
                }

                // Book introductions are keyed by the integer volume alone, not by a string.
                val intro = BibleDetailLoader.bookIntroMap[volume]
                if (intro != null) {
                    scope.item("book_intro", content = NoteItemLambda(bookIntro, theme, intro))
                }

                // ckjv comparison
                if (!useCuv) {
                    BibleDatabase2.getVerses(volume, chapter, verseInfo.number)?.let { chinese ->
                        val text = chinese.takeIf { it.isNotBlank() }
                        text?.let { scope.item("ckjv_cmp", content = NoteTextLambda(it, theme, 0)) }
                    }
                } else {
                    BibleDatabase.getVerseText(volume, chapter, verseInfo.number)?.let { cuv ->
                        cuv.takeIf { it.isNotBlank() }?.let {
                            scope.item("cuv_cmp", content = NoteTextLambda(it, theme, 1))
                        }
                    }
                }

                // KJV English
                var kjv: String? = null
                // If openDatabase returns null, this step is skipped. Otherwise the query binds
                // volume, chapter and verse as string parameters, takes only the first row, and
                // use closes the cursor even if reading it throws.
                BibleDatabase2.openDatabase()?.let { db ->
                    val c = db.rawQuery(
                        "SELECT Lection FROM Bible WHERE VolumeSN=? AND ChapterSN=? AND VerseSN=?",
                        arrayOf(volume.toString(), chapter.toString(), verseInfo.number.toString()),
                    )
                    c.use { if (it.moveToFirst()) kjv = it.getString(0) }
                }
                kjv?.takeIf { it.isNotBlank() }?.let {
                    scope.item("kjv_en", content = NoteTextLambda(it, theme, 2))
                }

                // The empty placeholder depends only on these six sources. The book intro and the
                // comparison and English texts are not counted, so the placeholder can appear
                // alongside them.
                if (sectionRange == null && chapterNote == null && verseList.isEmpty()
                    && selected == null && summary == null && xrefs.isEmpty()
                ) {
                    scope.item("no_anno", content = EmptyNotesContent(9, theme))
                }
            }
            1 -> {
                scope.item("pinyin_tab", content = PinyinTabContent(
                    verseInfo, volume, chapter, useCuv, theme,
                ))
            }
            2 -> {
                scope.item("note_tab", content = NoteTabContent(
                    verseNotes, noteTabState, theme, vdetailState,
                ))
            }
        }
    }
}
