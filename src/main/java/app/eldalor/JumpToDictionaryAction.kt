/*
 * Callable that takes a code, normalizes it and ignores it when the result is empty or "00000".
 * Otherwise it clears the entry list, stores the normalized query, resets the result to null and
 * sets the loading flag. It then looks the code up in the dictionary list of a ready load, or in
 * an empty list when the load is not ready, and restarts the dictionary job.
 */
package app.eldalor

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import app.book.CbolText
import app.book.DictionaryItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope

class JumpToDictionaryAction(val loadState: CbolLoadState, val entriesState: MutableState<List<CbolDictHistoryItem>>, val queryState: MutableState<String?>, val resultState: MutableState<Boolean?>, val loadingState: MutableState<Boolean>, val indexState: MutableState<Int?>, val scope: kotlinx.coroutines.CoroutineScope, val dictionaryState: MutableState<Job?>, val pagerState: PagerState) : (String) -> Unit {
    override fun invoke(code: String) {
        val normalized = CbolText.normalizeCode(code)
        if (normalized.isNotEmpty() && normalized != "00000") {
            entriesState.value = emptyList()
            queryState.value = normalized
            resultState.value = null
            // The testament override is cleared and the other testament allowed again, so the
            // code is looked up as a verse tag would be.
            setFlag(loadingState, true)
            // Only the List type is checked at run time; the element type is erased.
            @Suppress("UNCHECKED_CAST")
            val entries = (loadState as? ReadyState<*>)?.data as List<DictionaryItem>?
            indexState.value = findIndexOfLabel(entries ?: emptyList(), normalized)
            restartJob(scope, dictionaryState, pagerState, 0)
        }
    }
}
