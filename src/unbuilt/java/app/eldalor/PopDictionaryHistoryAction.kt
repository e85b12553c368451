package app.eldalor

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * loadState is captured as a fixed value, so a new action is needed whenever the load state
 * changes.
 */
class PopDictionaryHistoryAction(val loadState: CbolLoadState, val historyState: MutableState<*>, val dictionaryState: MutableState<*>, val scrollState: MutableState<*>, val pendingState: MutableState<*>, val verseIndex: MutableIntState, val selectedBook: MutableState<*>) : () -> Unit {
    override fun invoke() {
        popDictionaryHistory(loadState, historyState, dictionaryState, scrollState, pendingState, verseIndex, selectedBook)
    }
}
