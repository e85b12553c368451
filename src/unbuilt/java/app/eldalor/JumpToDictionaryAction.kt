package app.eldalor

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import app.book.CbolText
import kotlinx.coroutines.CoroutineScope

class JumpToDictionaryAction(val loadState: CbolLoadState, val entriesState: MutableState<List<HistoryEntry>>, val queryState: MutableState<String?>, val resultState: MutableState<String?>, val loadingState: MutableState<Boolean>, val indexState: MutableState<Int?>, val scope: kotlinx.coroutines.CoroutineScope, val dictionaryState: MutableState<Int>, val pagerState: PagerState) : (String) -> Unit {
    override fun invoke(code: String) {
        val normalized = CbolText.normalizeCode(code)
        if (normalized.isNotEmpty() && normalized != "00000") {
            // A jump discards the existing history, so it starts a fresh trail.
            entriesState.value = emptyList()
            queryState.value = normalized
            resultState.value = null
            // The old result is cleared and the loading flag is set before the lookup runs.
            setStateFlag(loadingState, true)
            val entries = (loadState as? ReadyState<*>)?.data as List<*>?
            indexState.value = indexOfCode(entries ?: emptyList<Any>(), normalized)
            // Always returns the pager to its first page.
            scrollToPage(scope, dictionaryState, pagerState, 0)
        }
    }
}
