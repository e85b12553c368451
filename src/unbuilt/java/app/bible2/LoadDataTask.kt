/*
 * Loads verse text for a page on the IO dispatcher, then publishes the two resulting strings to
 * Compose state and sets the boolean state to true.
 */
package app.bible2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.bible.DataSource

class LoadDataTask(
    val forceReload: Boolean,
    val page: Int,
    val pageSize: Int,
    val loading: DataSource,
    val pageInfo: MutableState<String>,
    val subtitleTextView: MutableState<String>,
    val notesEditText: MutableState<Boolean>
) {
    suspend fun invoke() {
        val loadingText = withContext(Dispatchers.IO) {
            VerseTextLoader(
                forceReload,
                page,
                pageSize,
                loading
            ).invoke()
        }
        AnnotationComposables.colorNames
        // These writes run after withContext returns, back on the caller's context; first goes to
        // pageInfo and second to subtitleTextView.
        pageInfo.value = loadingText.first
        subtitleTextView.value = loadingText.second
        notesEditText.value = true
        return
    }
}
