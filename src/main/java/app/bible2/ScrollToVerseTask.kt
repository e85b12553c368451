/*
 * Scrolls two lazy lists so that the current book and the target page sit near the top, with a few
 * items of context above them.
 */
package app.bible2

import androidx.compose.foundation.lazy.LazyListState
import app.bible.BookInfo

/** 滚动到当前书卷与章节的协程任务 */
private data class ScrollToVerseTask(
    private val verses: List<BookInfo>,
    private val scroller: LazyListState,
    private val targetPageState: Int,
    private val listScroller: LazyListState,
    private val updatedIndex: Int
) {
    suspend fun run() {
        val targetIdx = verses.indexOfFirst { it.sn == updatedIndex }
        // Only a match at index 6 or later scrolls, to three items before it, e.g. index 10
        // scrolls to 7; with no match indexOfFirst gives -1 and nothing moves.
        if (targetIdx >= 6) scroller.scrollToItem((targetIdx - 3).coerceAtLeast(0))
        if (targetPageState > 12) {
            // A target above 12 scrolls to seven items before it, e.g. 20 scrolls to 13.
            listScroller.scrollToItem((targetPageState - 7).coerceAtLeast(0))
        }
    }
}
