/*
 * Builds the lazy-list items of the annotation panel for one verse and picks the content from
 * selectedTab: 0 shows annotation cards, 1 a pinyin view, and 2 the caller's noteTab content. Tab
 * 0 reads chapter and verse data from the AnnotationStore caches by string keys built from book,
 * chapter and verse number. It adds a card only when that card's data is present. Translation
 * texts come from MutableState holders filled by the caller, so their cards appear only once those
 * holders have values.
 */
package app.bible2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.bible.AnnotationStore
import app.bible.BookInfo
import app.bible.Verse
import app.bible.VerseAnnotation
import app.optical.SanctuaryTokens as BibleTheme

/** 注解面板的 LazyColumn 内容 */
fun LazyListScope.annotationPanelItems(
    section: VerseAnnotation?,
    verse: Verse,
    book: Int,
    chapter: Int,
    chapterNote: String?,
    isCkjv: Boolean,
    cuvText: String?,
    theme: BibleTheme,
    header: @Composable LazyItemScope.() -> Unit,
    selectedTab: MutableIntState,
    noteTab: @Composable LazyItemScope.() -> Unit,
    chapterNoteExpanded: MutableState<Boolean>,
    onXrefClick: (Int, Int, Int) -> Unit,
    bookInfo: BookInfo,
    ckjvText: MutableState<String?>,
    kjvText: MutableState<String?>,
    kjvLoaded: MutableState<Boolean>,
) {
    // The header is emitted before the when, so every tab has it; a selectedTab value other than
    // 0, 1 or 2 yields the header alone.
    item(key = "header") {
        header()
    }

    when (selectedTab.intValue) {
        0 -> {
            // 0：深度注解 tab
            if (section != null) {
                // A section that spans verses gets a range title, so fromVerse 3 and toVerse 5
                // give 3–5; equal bounds use the current verse's own number.
                val title = if (section.toVerse > section.fromVerse) {
                    "本段解析（第 ${section.fromVerse}–${section.toVerse} 节）"
                } else {
                    "本节解析（第 ${verse.verseSn} 节）"
                }
                item(key = "vdetail") {
                    VerseDetailCard(title, section, theme)
                }
            }

            // 经文脚注
            val footnotes = AnnotationStore.footnotePattern.findAll(verse.text)
                .map { it.groupValues[1] }
                .toList()
            // footnotes holds group 1 of each footnotePattern match in the verse text; with no
            // match the card is skipped.
            if (footnotes.isNotEmpty()) {
                item(key = "footnotes") {
                    FootnotesCard(footnotes, theme)
                }
            }

            // 章节摘要
            val summary = AnnotationStore.titlesCache["$book:$chapter"]
            // Chapter summaries are keyed "book:chapter", e.g. book 1, chapter 3 gives "1:3".
            if (summary != null) {
                item(key = "summary") {
                    ChapterSummaryCard(theme, summary)
                }
            }

            // 章节说明
            if (chapterNote != null) {
                item(key = "chapter_note") {
                    ChapterNoteCard(chapterNoteExpanded, section, theme, chapterNote)
                }
            }

            // 精选注释
            val selectedNote = AnnotationStore.referencesCache["$book:$chapter:${verse.verseSn}"]
            // Selected notes and cross references use the per-verse key "book:chapter:verse", e.g.
            // "1:3:16".
            if (selectedNote != null) {
                item(key = "selected_note") {
                    SelectedNoteCard(theme, selectedNote)
                }
            }

            // 经文参照
            val xrefs = AnnotationStore.keysCache["$book:$chapter:${verse.verseSn}"] ?: emptyList()
            // A missing cache entry becomes an empty list, so this one check covers both absent
            // and empty references.
            if (xrefs.isNotEmpty()) {
                item(key = "xrefs") {
                    CrossReferencesCard(xrefs, theme, onXrefClick)
                }
            }

            // 书卷导读
            val bookIntro = AnnotationStore.notesCache[book]
            // Book introductions are keyed by the book number alone, so every chapter of a book
            // shows the same intro.
            if (bookIntro != null) {
                item(key = "book_intro") {
                    BookIntroCard(bookInfo, theme, bookIntro)
                }
            }

            // 译本对照：非 CKJV 时对照 CKJV，否则对照和合本
            if (!isCkjv) {
                // The CKJV comparison appears only for non-CKJV text and only once ckjvText holds
                // a value; cuvText is used only when the text is CKJV.
                val ckjv = ckjvText.value
                if (ckjv != null) {
                    item(key = "ckjv_cmp") {
                        CkjvCompareCard(ckjv, theme)
                    }
                }
            } else if (cuvText != null) {
                item(key = "cuv_cmp") {
                    CuvCompareCard(cuvText, theme)
                }
            }

            val kjv = kjvText.value
            if (kjv != null) {
                item(key = "kjv_en") {
                    KjvEnglishCard(kjv, theme)
                }
            }

            // The loading hint depends only on kjvLoaded, so it can appear together with a KJV
            // card if kjvText is already set.
            if (!kjvLoaded.value) {
                item(key = "kjv_loading") {
                    KjvLoadingHint(isCkjv, theme)
                }
            }

            // 无任何注解时的提示
            if (section == null && chapterNote == null && footnotes.isEmpty() &&
                selectedNote == null && summary == null && xrefs.isEmpty()
            ) {
                // This check leaves out the book intro and translation cards, so the hint can
                // appear next to them.
                item(key = "no_anno") {
                    NoAnnotationHint(theme)
                }
            }
        }
        1 -> {
            // 1：拼音 tab
            item(key = "pinyin_tab") {
                PinyinTab(verse, isCkjv, book, chapter, theme)
            }
        }
        2 -> {
            // 2：觉察笔记 tab
            item(key = "note_tab") {
                noteTab()
            }
        }
    }
}
