/*
 * Lays out a two-pane pager screen from the available height and a shared split fraction.
 * ChapterClickAction holds the screen's state holders and is invoked inside a BoxWithConstraints.
 * Each time it runs, it derives the top and bottom pane heights and passes them, with its state,
 * into a new SplitPagerPage. That page object draws every page of the HorizontalPager. Page
 * swiping is switched off while a swipe block, an open panel or a divider drag is active.
 */
package app.eldalor

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import app.book.CbolMetaInfo
import kotlinx.coroutines.Job

/**
 * Owns no state of its own; every mutable field is a holder created by the caller and passed on
 * unchanged to SplitPagerPage.
 */
class ChapterClickAction(
  val pagerStateRef: PagerState,
  val splitFraction: MutableFloatState,
  val isSwipeBlocked: MutableState<Boolean>,
  val isPanelOpen: MutableState<Boolean>,
  val isDividerDragging: MutableState<Boolean>,
  val density: Density,
  val verseController: CbolLoadState,
  val baseFontSize: Float,
  val selectedVerse: MutableState<Int?>,
  val entryText: MutableState<String?>,
  val entryExtra: MutableState<Boolean?>,
  val entryOption: MutableState<Boolean>,
  val entryItems: MutableState<List<CbolDictHistoryItem>>,
  val highestSelectedVerse: MutableIntState,
  val activeVerseIdx: MutableIntState,
  val lowestSelectedVerse: MutableIntState,
  val topWordCount: MutableState<Int?>,
  val coroutineScopeRef: CoroutineScope,
  val wordController: CbolLoadState,
  val metaInfoData: MutableState<CbolMetaInfo>,
  val scrollTarget: MutableState<Job?>,
  val actionSignal: MutableIntState,
  val entryController: CbolLoadState
) {
  /**
   * Must run inside BoxWithConstraints, because the pane sizes depend on scope.maxHeight.
   */
  @Composable
  operator fun invoke(scope: BoxWithConstraintsScope) {
    // Splits the available height between the top and bottom panes, keeping each pane at least minPaneHeight tall.
    val effectivePadding = 22.dp
    // Reserves 22dp for padding but never drops below 100dp. For example, maxHeight 600dp gives
    // 578dp, and maxHeight 80dp gives 100dp rather than 58dp.
    val availableHeight = (scope.maxHeight - effectivePadding).coerceAtLeast(100.dp)
    // Sets the minimum pane height to 120dp on tall screens and to a quarter of the height on
    // short ones. For example, 600dp gives min(120, 150) = 120dp, and 300dp gives 75dp.
    val safeMinHeight = minOf(120.dp, scope.maxHeight * 0.25f)
    // Caps the minimum at half the available height so that two minimum-height panes always fit.
    val minPaneHeight = if (safeMinHeight > availableHeight / 2) (availableHeight / 2) else safeMinHeight
    // Sets the largest top pane as whatever leaves the bottom pane at its minimum. With 578dp
    // available and a 120dp minimum, this gives 458dp.
    val maxPaneHeight = (availableHeight - minPaneHeight).coerceAtLeast(minPaneHeight)
    // Clamps the fraction into range. For example, 578dp × 0.9 = 520.2dp is clamped to 458dp, and
    // 578dp × 0.1 = 57.8dp is raised to 120dp.
    val topPaneHeight = (availableHeight * splitFraction.floatValue).coerceIn(minPaneHeight, maxPaneHeight)
    // Gives the bottom pane the remainder, so the two panes normally add up to availableHeight. In
    // the 0.9 example the bottom pane gets 120dp.
    val bottomPaneHeight = (availableHeight - topPaneHeight).coerceAtLeast(minPaneHeight)
    // Each of the three flags alone is enough to lock the pager, so a divider drag is never read
    // as a page swipe.
    val canSwipePage = !isSwipeBlocked.value && !isPanelOpen.value && !isDividerDragging.value
    // Builds a new page object on every recomposition, so each page sees the latest pane heights.
    val pageContent = SplitPagerPage(
      pagerStateRef,
      topPaneHeight,
      density,
      availableHeight,
      bottomPaneHeight,
      verseController,
      baseFontSize,
      selectedVerse,
      entryText,
      entryExtra,
      entryOption,
      entryItems,
      highestSelectedVerse,
      activeVerseIdx,
      lowestSelectedVerse,
      topWordCount,
      coroutineScopeRef,
      wordController,
      metaInfoData,
      scrollTarget,
      actionSignal,
      splitFraction,
      isDividerDragging,
      entryController
    )
    // Setting beyondViewportPageCount to 1 keeps one page on each side of the visible one
    // composed, ready for the next swipe.
    HorizontalPager(
      state = pagerStateRef,
      modifier = Modifier.fillMaxSize().testTag("cbolStudyPager"),
      beyondViewportPageCount = 1,
      userScrollEnabled = canSwipePage
    ) { page ->
      pageContent(this, page)
    }
  }
}
