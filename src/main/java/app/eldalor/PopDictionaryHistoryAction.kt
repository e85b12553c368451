/*
 * Zero-argument callable that passes the load state and every state it holds to updateSelection,
 * so the pop logic lives there and this class only binds the arguments.
 */
package app.eldalor

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class PopDictionaryHistoryAction(val loadState: CbolLoadState, val historyState: MutableState<List<CbolDictHistoryItem>>, val dictionaryState: MutableState<String?>, val scrollState: MutableState<Boolean?>, val pendingState: MutableState<Boolean>, val verseIndex: MutableIntState, val selectedBook: MutableState<Int?>) : () -> Unit {
    override fun invoke() {
        updateSelection(loadState, historyState, dictionaryState, scrollState, pendingState, verseIndex, selectedBook)
    }
}
