package app.reader

import app.detail.StatusBanner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Clears the status message ten seconds after a non-blank one is shown, unless [skipDelay] is set. */
fun clearStatusCoroutine(
    noteText: String,
    skipDelay: Boolean,
): suspend CoroutineScope.() -> Unit = {
    if (!noteText.isBlank() && !skipDelay) {
        // delay is cancellable. If the scope is cancelled within the ten seconds, the status and
        // flag are left as they were.
        delay(10000L)
        StatusBanner.status.value = ""
        StatusBanner.flag.value = false
    }
}
