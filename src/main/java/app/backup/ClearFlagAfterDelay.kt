package app.backup

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// If the flag is set, clears it again after five seconds.
class ClearFlagAfterDelay(val flag: MutableState<Boolean>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Checked only once. A flag set during the delay is not watched.
        if (flag.value) {
            delay(5000L)
            // Cancellation during the delay leaves the flag true.
            flag.value = false
        }
    }

}
