/*
 * Suspends until the held ScrollState jumps, without animation, to position 0.
 */
package app.eldalor

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.CoroutineScope

class BackgroundRefreshJob(
    private val scrollState: ScrollState,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Scroll back to the top.
        scrollState.scrollTo(0)
    }
}
