/*
 * Wraps a one-time chapter-image sharing job as a no-argument function that launches
 * shareChapterImages in the given scope, handing it every constructor value, including the loaded
 * flag itself.
 */
package app.bible2

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementing Function0 lets an instance go anywhere a () -> Unit is expected, such as a click
 * handler.
 */
class ChapterLoadAction(
    private val scope: CoroutineScope,
    private val loaded: MutableState<Boolean>,
    private val chapters: List<ChapterItem>,
    private val bookId: String,
    private val context: Context,
    private val progress: MutableState<app.bible2.ChapterShareProgressState?>,
    private val pages: List<Bitmap>,
    private val repository: ChapterRepository?,
    private val autoStart: Boolean,
    private val forceReload: Boolean,
) : Function0<Unit> {
    override operator fun invoke(): Unit {
        // Runs only once; the flag is set before the work is launched.
        if (!loaded.value) {
            // Setting the flag synchronously means that a second call made before the coroutine
            // starts already sees true and does nothing.
            loaded.value = true
            scope.launch {
                shareChapterImages(
                    chapters,
                    bookId,
                    context,
                    progress,
                    pages,
                    repository,
                    autoStart,
                    forceReload,
                    loaded
                )
            }
        }
        return Unit
    }
}
