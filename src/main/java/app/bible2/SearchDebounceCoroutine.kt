/*
 * Runs a debounced Bible search and publishes the outcome into Compose state. Queries shorter than
 * two characters clear the results and the searching flag at once. Longer queries raise the flag,
 * wait 220 ms, run BibleSearchCoroutine on the IO dispatcher, then store the results before
 * clearing the flag.
 */
package app.bible2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class SearchDebounceCoroutine(
    private val query: String,
    private val resultState: MutableState<List<Any?>>,
    private val searchingState: MutableState<Boolean>,
    private val fullText: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // The length is taken before trimming, so " a" passes this check and is then searched as
        // "a".
        if (query.length < 2) {
            resultState.value = emptyList()
            searchingState.value = false
            return
        }

        searchingState.value = true
        // Wait briefly so that fast typing does not start a query per keystroke.
        delay(220L)
        // If this coroutine is cancelled during the delay or the query, the writes below never
        // run, and searchingState keeps the true set above.
        val results = withContext(
            Dispatchers.IO,
            BibleSearchCoroutine(query, fullText)
        )
        resultState.value = results
        searchingState.value = false
    }
}
