/*
 * Callable taking book, chapter and verse numbers that passes them, with every state it holds, to
 * resetIfChanged. It has no logic of its own, so the reset rules live in that function.
 */
package app.eldalor

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class NavigateToVerseRef(val bookState: MutableIntState, val chapterState: MutableIntState, val verseState: MutableIntState, val loadState: MutableState<Int?>, val selectedBook: MutableState<String?>, val selectedChapter: MutableState<Boolean?>, val searchState: MutableState<Boolean>, val scrollState: MutableState<List<CbolDictHistoryItem>>, val dictionaryState: MutableState<Int?>) : (Int, Int, Int) -> Unit {
    override fun invoke(book: Int, chapter: Int, verse: Int) {
        resetIfChanged(bookState, chapterState, verseState, loadState, selectedBook, selectedChapter, searchState, scrollState, dictionaryState, book, chapter, verse)
    }
}
