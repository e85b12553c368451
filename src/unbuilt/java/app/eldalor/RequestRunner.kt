/*
 * Runs a suspending block and publishes its progress, tagged with the holder pair, into a Compose
 * state.
 */
package app.eldalor

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

class RequestRunner<T>(
    private val holder: Pair<String, Boolean>,
    private val block: suspend () -> T,
    private val errorMessage: String,
) {
    suspend fun run(state: MutableState<Pair<Pair<String, Boolean>, ProbeResult<T>>>) {
        state.value = holder to LoadingState
        // Cancellation is rethrown rather than stored, so a cancelled run leaves the state at
        // loading.
        val next = runCatching { block() }
            .fold(
                onSuccess = { ReadyState(it) },
                onFailure = {
                    if (it is CancellationException) throw it
                    ErrorState<T>(errorMessage)
                },
            )
        state.value = holder to next
    }
}
