package app.bible2

import kotlinx.coroutines.delay
import app.ui.StatusState

/** Hides a shown status message again after ten seconds unless it is silent. */
class StatusClearTask(
    val message: String,
    val silent: Boolean
) {
    suspend fun invoke() {
        // Blank or silent messages return at once and never start the delay.
        if (!message.isBlank() && !silent) {
            delay(10000L)
            // Clears unconditionally, even if a newer message was shown during the wait.
            StatusState.message.value = ""
            StatusState.visible.value = false
        }
        return
    }
}
