/*
 * Installs drag detection on a pointer input scope and routes drag start, end, cancel and move
 * events to callbacks built over two shared states.
 */
package app.eldalor

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import app.ui.player.VoiceLabelFormatter

class StateSyncCoroutine(
    private val leftState: MutableState<Any?>,
    private val rightState: MutableState<Any?>,
) {
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(scope: PointerInputScope) {
        // Drag start runs EffectCallback kind 1, which calls the function held in leftState with
        // true.
        scope.detectDragGestures(
            onDragStart = EffectCallback(1, leftState) as (Offset) -> Unit,
            onDragEnd = SyncCallback(leftState, 0),
            onDragCancel = SyncCallback(leftState, 1),
            onDrag = VoiceLabelFormatter(rightState, 1),
        )
    }
}
