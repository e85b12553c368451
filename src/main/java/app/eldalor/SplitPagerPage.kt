/*
 * Draws one page of the study pager as a fixed-height top pane, a draggable divider and a
 * fixed-height bottom pane. Page 0 shows the dictionary panels, and every other page index shows
 * the parsing panels. Both branches get callbacks built around the same state holders, so an
 * action in either pane changes state that the other pane and the other page also read. The
 * divider writes splitFraction and isDividerDragging, which the caller uses to size the panes and
 * to lock swiping. Each callback is wrapped in remember so that one instance survives
 * recomposition until one of its keys changes.
 */
package app.eldalor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope
import app.book.CbolMetaInfo
import kotlinx.coroutines.Job
import app.book.DictionaryItem
import cbol.ui.ParsingComposables

/**
 * Receives pane heights that have already been computed. It does not measure anything itself, so
 * the heights stay valid only until the caller recomposes.
 */
class SplitPagerPage(
  val pagerStateRef: PagerState,
  val topPaneHeight: Dp,
  val density: Density,
  val availableHeight: Dp,
  val bottomPaneHeight: Dp,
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
  val splitFraction: MutableFloatState,
  val isDividerDragging: MutableState<Boolean>,
  val entryController: CbolLoadState
) {
  /**
   * Called once per composed page. currentPage is the page being drawn, not the pager's settled
   * page.
   */
  @Composable
  operator fun invoke(
    pagerScope: PagerScope,
    currentPage: Int
  ) {
    // Only the settled page carries the plain test tags; other pages get a page suffix.
    val isCurrentPage = currentPage == pagerStateRef.currentPage
    // Neighbouring pages stay composed as well, so only the settled page gets the plain tag. For
    // example, while page 0 is settled, page 1 is tagged "cbolSplitTopPane_page1".
    val topPaneTag = if (isCurrentPage) "cbolSplitTopPane" else "cbolSplitTopPane_page${currentPage}"
    val dividerTag = if (isCurrentPage) "cbolSplitDivider" else "cbolSplitDivider_page${currentPage}"
    Column(modifier = Modifier.fillMaxSize()) {
      Box(
        modifier = Modifier
          .fillMaxWidth()
          .height(topPaneHeight)
          .testTag(topPaneTag)
      ) {
        // Only index 0 takes the dictionary branch; index 1 and any higher index take the parsing
        // branch.
        if (currentPage == 0) {
          // Reads the verse indices and metaInfoData as values here, so this page recomposes when
          // any of them changes.
          DictSheetUi.showDictTopPanel(
            highestSelectedVerse.intValue,
            activeVerseIdx.intValue,
            lowestSelectedVerse.intValue,
            metaInfoData.value,
            verseController,
            selectedVerse.value,
            baseFontSize,
            remember(selectedVerse, entryText, entryExtra, entryOption, entryItems) {
              { item: DictionaryItem -> selectTag(item, selectedVerse, entryText, entryExtra, entryOption, entryItems) }
            },
            remember(
              highestSelectedVerse, activeVerseIdx, lowestSelectedVerse, selectedVerse,
              entryText, entryExtra, entryOption, entryItems, topWordCount
            ) {
              // The remember keys are the holders, not their values, so the same navigation object
              // persists while the values change. The object reads and writes through those
              // holders.
              NavigateToVerseRef(
                highestSelectedVerse, activeVerseIdx, lowestSelectedVerse, selectedVerse,
                entryText, entryExtra, entryOption, entryItems, topWordCount
              )
            },
            remember(coroutineScopeRef, pagerStateRef) {
              // The constant argument is 0 in this branch and 1 in the parsing branch.
              LaunchAction(coroutineScopeRef, scrollTarget, pagerStateRef, 0)
            },
            Modifier,
            remember { { actionSignal.intValue += 1 } }
          )
        } else {
          // The word-selection lambda writes into topWordCount, which the bottom ParsingContent
          // also reads, so choosing a word in one pane updates the other.
          ParsingComposables.ParsingTopContent(
            highestSelectedVerse.intValue,
            activeVerseIdx.intValue,
            lowestSelectedVerse.intValue,
            wordController,
            topWordCount.value,
            baseFontSize,
            remember(topWordCount) { { wid: Int -> topWordCount.value = wid } },
            remember(
              highestSelectedVerse, activeVerseIdx, lowestSelectedVerse, selectedVerse,
              entryText, entryExtra, entryOption, entryItems, topWordCount
            ) {
              // Built from the same holders as the dictionary branch, so verse navigation behaves
              // the same on both pages.
              NavigateToVerseRef(
                highestSelectedVerse, activeVerseIdx, lowestSelectedVerse, selectedVerse,
                entryText, entryExtra, entryOption, entryItems, topWordCount
              )
            },
            remember(coroutineScopeRef, pagerStateRef) {
              // Differs from the dictionary branch only in the constant 1.
              LaunchAction(coroutineScopeRef, scrollTarget, pagerStateRef, 1)
            },
            Modifier,
            remember { { actionSignal.intValue += 1 } }
          )
        }
      }
      // The slider handler is rebuilt when density or availableHeight changes, so drag distances
      // are scaled against the current height. The drag callback sets isDividerDragging, which the
      // caller uses to lock pager swipes.
      DividerContent(
        remember(density, availableHeight) { SliderChangeHandler(density, availableHeight.value, splitFraction) },
        null,
        dividerTag,
        remember { { dragging: Boolean -> isDividerDragging.value = dragging } }
      )
      // Unlike the top pane, this box has no test tag.
      Box(
        modifier = Modifier
          .fillMaxWidth()
          .height(bottomPaneHeight)
      ) {
        if (currentPage == 0) {
          // The third argument is true whenever entryItems holds at least one history entry.
          DictSheetUi.showDictBottomSheet(
            entryText.value,
            entryController,
            entryItems.value.isNotEmpty(),
            baseFontSize,
            remember(
              entryItems, entryText, entryExtra, entryOption, verseController, selectedVerse, highestSelectedVerse
            ) {
              // Builds the history-pop action from the dictionary, verse and selection holders, so
              // popping an entry can update all of them.
              PopDictionaryHistoryAction(
                verseController, entryItems, entryText, entryExtra, entryOption, highestSelectedVerse, selectedVerse
              )
            },
            remember(
              entryController, entryExtra, highestSelectedVerse, entryText, entryItems, entryOption,
              verseController, selectedVerse
            ) {
              // The cross-reference action receives both entryController and verseController, in
              // addition to the entry and selection holders.
              OpenCrossReferenceAction(
                entryController, verseController, entryExtra, highestSelectedVerse, entryText, entryItems,
                entryOption, selectedVerse
              )
            },
            Modifier,
            remember { { actionSignal.intValue += 1 } }
          )
        } else {
          // Shares the topWordCount setter with ParsingTopContent, so both panes track one
          // selected word.
          ParsingComposables.ParsingContent(
            wordController,
            topWordCount.value,
            baseFontSize,
            remember(topWordCount) { { wid: Int -> topWordCount.value = wid } },
            remember(
              entryItems, entryText, entryExtra, entryOption, verseController, selectedVerse,
              coroutineScopeRef, pagerStateRef
            ) {
              // This action is the only bottom-pane callback that receives the coroutine scope,
              // scrollTarget and pager state, together with the dictionary holders.
              JumpToDictionaryAction(
                verseController, entryItems, entryText, entryExtra, entryOption, selectedVerse,
                coroutineScopeRef, scrollTarget, pagerStateRef
              )
            },
            Modifier,
            remember { { actionSignal.intValue += 1 } }
          )
        }
      }
    }
  }
}
