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
import app.book.MetaInfo

/**
 * Renders one pager page as a fixed-height top pane, a drag divider and a fixed-height bottom
 * pane. Page 0 shows verse meta info and any other index shows word panes.
 */
class SplitPagerPage(
  val pagerStateRef: PagerState,
  val topPaneHeight: Dp,
  val density: Density,
  val availableHeight: Dp,
  val bottomPaneHeight: Dp,
  val verseController: PaneController,
  val baseFontSize: Float,
  val selectedVerse: MutableState<Int?>,
  val entryText: MutableState<String>,
  val entryExtra: MutableState<String>,
  val entryOption: MutableState<String>,
  val entryItems: MutableState<List<String>>,
  val highestSelectedVerse: MutableIntState,
  val activeVerseIdx: MutableIntState,
  val lowestSelectedVerse: MutableIntState,
  val topWordCount: MutableState<Int?>,
  val coroutineScopeRef: CoroutineScope,
  val wordController: PaneController,
  val metaInfoData: MutableState<MetaInfo?>,
  val scrollTarget: MutableState<Int?>,
  val actionSignal: MutableIntState,
  val splitFraction: MutableFloatState,
  val isDividerDragging: MutableState<Boolean>,
  val entryController: PaneController
) {
  @Composable
  operator fun invoke(
    pagerScope: PagerScope,
    currentPage: Int
  ) {
    // Only the settled page carries the plain test tags; other pages get a page suffix.
    val isCurrentPage = currentPage == pagerStateRef.currentPage
    val topPaneTag = if (isCurrentPage) "cbolSplitTopPane" else "cbolSplitTopPane_page${currentPage}"
    val dividerTag = if (isCurrentPage) "cbolSplitDivider" else "cbolSplitDivider_page${currentPage}"
    Column(modifier = Modifier.fillMaxSize()) {
      Box(
        modifier = Modifier
          .fillMaxWidth()
          .height(topPaneHeight)
          .testTag(topPaneTag)
      ) {
        // Every page except 0 takes the word branch, not only page 1.
        if (currentPage == 0) {
          MetaInfoPane(
            highestSelectedVerse.intValue,
            activeVerseIdx.intValue,
            lowestSelectedVerse.intValue,
            metaInfoData.value,
            verseController,
            selectedVerse.value,
            baseFontSize,
            remember(selectedVerse, entryText, entryExtra, entryOption, entryItems) {
              SelectVerseAction(selectedVerse, entryText, entryExtra, entryOption, entryItems, 1)
            },
            remember(
              highestSelectedVerse, activeVerseIdx, lowestSelectedVerse, selectedVerse,
              entryText, entryExtra, entryOption, entryItems, topWordCount
            ) {
              VerseRangeAction(
                highestSelectedVerse, activeVerseIdx, lowestSelectedVerse, selectedVerse,
                entryText, entryExtra, entryOption, entryItems, topWordCount, 0
              )
            },
            remember(coroutineScopeRef, pagerStateRef) {
              PageScrollAction(coroutineScopeRef, scrollTarget, pagerStateRef, 0)
            },
            null,
            remember { IntStateAction(actionSignal, 6) }
          )
        } else {
          WordPane(
            highestSelectedVerse.intValue,
            activeVerseIdx.intValue,
            lowestSelectedVerse.intValue,
            wordController,
            topWordCount.value,
            baseFontSize,
            remember(topWordCount) { StateSetAction(topWordCount, 9) },
            remember(
              highestSelectedVerse, activeVerseIdx, lowestSelectedVerse, selectedVerse,
              entryText, entryExtra, entryOption, entryItems, topWordCount
            ) {
              VerseRangeAction(
                highestSelectedVerse, activeVerseIdx, lowestSelectedVerse, selectedVerse,
                entryText, entryExtra, entryOption, entryItems, topWordCount, 1
              )
            },
            remember(coroutineScopeRef, pagerStateRef) {
              PageScrollAction(coroutineScopeRef, scrollTarget, pagerStateRef, 1)
            },
            null,
            remember { IntStateAction(actionSignal, 7) }
          )
        }
      }
      // Rebuilt whenever density or available height change, so the drag action never keeps an old
      // height.
      DividerContent(
        remember(density, availableHeight) { SplitDragAction(density, availableHeight, splitFraction) },
        null,
        dividerTag,
        remember { StateSetAction(isDividerDragging, 10) }
      )
      // The caller computes both pane heights so that together they fill the available height.
      Box(
        modifier = Modifier
          .fillMaxWidth()
          .height(bottomPaneHeight)
      ) {
        if (currentPage == 0) {
          MetaInfoDetailPane(
            entryText.value,
            entryController,
            entryItems.value.isNotEmpty(),
            baseFontSize,
            remember(
              entryItems, entryText, entryExtra, entryOption, verseController, selectedVerse, highestSelectedVerse
            ) {
              MetaInfoSubmitAction(
                verseController, entryItems, entryText, entryExtra, entryOption, highestSelectedVerse, selectedVerse
              )
            },
            remember(
              entryController, entryExtra, highestSelectedVerse, entryText, entryItems, entryOption,
              verseController, selectedVerse
            ) {
              MetaInfoEditAction(
                entryController, verseController, entryExtra, highestSelectedVerse, entryText, entryItems,
                entryOption, selectedVerse
              )
            },
            null,
            remember { IntStateAction(actionSignal, 8) }
          )
        } else {
          WordDetailPane(
            wordController,
            topWordCount.value,
            baseFontSize,
            remember(topWordCount) { StateSetAction(topWordCount, 8) },
            remember(
              entryItems, entryText, entryExtra, entryOption, verseController, selectedVerse,
              coroutineScopeRef, pagerStateRef
            ) {
              WordSubmitAction(
                verseController, entryItems, entryText, entryExtra, entryOption, selectedVerse,
                coroutineScopeRef, scrollTarget, pagerStateRef
              )
            },
            null,
            remember { IntStateAction(actionSignal, 5) }
          )
        }
      }
    }
  }
}
