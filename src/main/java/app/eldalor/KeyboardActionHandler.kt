package app.eldalor

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import kotlin.reflect.KFunction0

class KeyboardActionHandler(
  val threshold: Float, val state: State<KFunction0<Unit>>,
) {
  // Runs the stored action on release, unless the pointer was moved past the threshold or the release was consumed.
  suspend fun AwaitPointerEventScope.run() {
    // requireUnconsumed = false lets tracking start even if another handler already consumed the
    // down event.
    val down = awaitFirstDown(requireUnconsumed = false)
    var dragged: Boolean = false
    while (true) {
      val event = awaitPointerEvent(PointerEventPass.Main)
      // If this pointer is missing from the event, stop without running the action.
      val change = event.changes.firstOrNull { it.id == down.id } ?: return
      if (change.pressed) {
        if ((change.position - down.position).getDistance() > threshold) {
          // Consuming marks the move as a drag, and dragged stays true even if the pointer comes
          // back.
          change.consume()
          dragged = true
        }
        continue
      }
      if (!dragged && !change.isConsumed)
        // The action is read at release time, so the latest stored function runs.
        state.value()
      return
    }
  }
}
