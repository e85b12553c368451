/*
 * Runs as a suspend block that requests focus after a 120 ms delay. It does nothing when
 * delayEnabled is false.
 */
package app.bible2

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * 啟用時延遲 120ms 後請求焦點，失敗則忽略。
 */
class DelayedActionJob(
    val delayEnabled: Boolean,
    val focusRequester: FocusRequester
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (delayEnabled) {
            kotlinx.coroutines.delay(120L)
            // Any exception thrown by requestFocus is caught here and dropped.
            runCatching { focusRequester.requestFocus() }
        }
    }
}
