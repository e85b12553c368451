package app.eldalor

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Holds the state holders rather than their values, so each call acts on whatever they contain at
 * that moment.
 */
class NavigateToVerseRef(val bookState: MutableIntState, val chapterState: MutableIntState, val verseState: MutableIntState, val loadState: MutableState<*>, val selectedBook: MutableState<String>, val selectedChapter: MutableState<Int>, val searchState: MutableState<Int>, val scrollState: MutableState<Int>, val dictionaryState: MutableState<Int>) : (Int, Int, Int) -> Unit {
    override fun invoke(book: Int, chapter: Int, verse: Int) {
        navigateToVerse(bookState, chapterState, verseState, loadState, selectedBook, selectedChapter, searchState, scrollState, dictionaryState, book, chapter, verse)
    }
}
