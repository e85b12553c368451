/*
 * Watches the list's first visible item index and passes each new value, with the shared states,
 * to delayedRedrawJob. collectLatest cancels a redraw that is still running when a newer index
 * arrives.
 */
package app.bible2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

suspend fun layoutCollectJob(
  listState: LazyListState,
  groups: MutableState<*>,
  textIndex: MutableState<*>,
  pinSize: MutableState<*>,
  uiStyles: MutableState<*>,
  lastWidth: MutableState<*>,
) {
  val flow = snapshotFlow { listState.firstVisibleItemIndex }.distinctUntilChanged()
  flow.collectLatest { value ->
    delayedRedrawJob(value, listState, groups, textIndex, pinSize, uiStyles, lastWidth)
  }
}
