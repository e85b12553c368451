/*
 * Scrolls the verse list to a pending verse number, or to the top when the visible range has
 * changed. The pending number is cleared after a scroll.
 */
package app.bible2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.bible.Verse
import app.ui.AppSettings
import kotlinx.coroutines.delay

suspend fun verseScrollJob(
  groups: List<Verse>,
  listState: LazyListState,
  isBonusSheetOpen: MutableState<Boolean>,
  lastVisibleRange: MutableState<Pair<Int, Int>>,
  startOfRangeIndex: MutableIntState,
  endOfRangeIndex: MutableIntState,
  activePanel: MutableState<Boolean>,
  isScrolled: MutableState<Boolean>,
  pendingScrollVerseSn: MutableIntState,
) {
  // Nothing happens while the bonus sheet is open, and the stored range is not updated either.
  if (isSheetOpen(isBonusSheetOpen)) return
  val rangeChanged = lastVisibleRange.value != Pair(startOfRangeIndex.intValue, endOfRangeIndex.intValue)
  lastVisibleRange.value = Pair(startOfRangeIndex.intValue, endOfRangeIndex.intValue)
  val hasGuide = AppSettings.isSeniorMode()
  // Counts the list items ahead of the first verse. There is always one, plus one in senior mode
  // and one when scrolled, each only while no panel is active. Example: senior mode, scrolled and
  // no panel give 3, so verse index 5 maps to item 8.
  var itemOffset = 1
  if (hasGuide && !isPanelActive(activePanel)) itemOffset += 1
  if (isScrolled.value && !isPanelActive(activePanel)) itemOffset += 1
  // A zero or negative value means no verse is pending.
  if (pendingScrollVerseSn.intValue <= 0) {
    if (rangeChanged) listState.scrollToItem(0)
    return
  }
  var globalVerseIndex = 0
  var found = false
  for (verse in groups) {
    if (verse.verseSn == pendingScrollVerseSn.intValue) { found = true; break }
    globalVerseIndex++
  }
  // An unknown verse number falls back to item 0.
  val targetListItemIndex = if (found) globalVerseIndex + itemOffset else 0
  delay(60L)
  val finalIndex = targetListItemIndex.coerceIn(0, groups.size + itemOffset)
  listState.scrollToItem(finalIndex)
  // Resetting the value stops the next run from repeating the same scroll.
  pendingScrollVerseSn.intValue = 0
}
