/*
 * Brings into view the list item for a given word id, taking the item's list position to be the
 * word's index in the group's word list. It returns without scrolling when the id or group is
 * null, the id is not in the list, the item already sits fully inside the viewport, or the target
 * is item zero while the list rests at its very top.
 */
package app.eldalor

import androidx.compose.foundation.lazy.LazyListState
import app.book.CbolVerseParsing
import app.book.ParseWord

suspend fun scrollToWord(wordId: Int?, wordGroup: CbolVerseParsing?, scrollState: LazyListState): Unit {
    if (wordId == null) { return }
    val wordsList: List<ParseWord> = wordGroup?.words ?: return
    val index = wordsList.indexOfFirst { it.wid == wordId }
    if (index < 0) { return }
    val layoutInfo = scrollState.layoutInfo
    // visibleItemsInfo only holds items that are laid out, so a target off screen gives null and
    // counts as not visible.
    val info = layoutInfo.visibleItemsInfo.firstOrNull { item ->
        item.index == index
    }
    // Nothing to do when the item is already fully inside the viewport
    val isVisible = info?.let { item ->
        val top = item.offset
        val bottom = item.offset + item.size
        top >= layoutInfo.viewportStartOffset && bottom <= layoutInfo.viewportEndOffset
    } == true
    if (isVisible) { return }
    val isFirstLanding = (index == 0 &&
        scrollState.firstVisibleItemIndex == 0 &&
        scrollState.firstVisibleItemScrollOffset == 0
    )
    if (isFirstLanding) { return }
    // The scroll is animated only while the system allows animators; otherwise it jumps at once.
    if (android.animation.ValueAnimator.areAnimatorsEnabled()) {
        scrollState.animateScrollToItem(index)
    } else {
        scrollState.scrollToItem(index)
    }
}
