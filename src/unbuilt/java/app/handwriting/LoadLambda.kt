/*
 * Wraps a per-gesture loop in a suspend lambda for pointer input. It reads the first unconsumed
 * down in the Initial pass, keeps only stylus and eraser downs, and then tracks only that pointer
 * id. Config fields choose which pass to wait in and whether to consume, and finger gestures fall
 * through untouched.
 */
package app.handwriting

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.PointerType

/**
 * Gesture handler for stylus and eraser pointers. If the pen moves past the touch slop before the
 * long-press timeout and [NoteCacheConfig.shouldConsume] allows it, the rest of the gesture is consumed.
 */
internal fun LoadLambda(input: NoteCacheConfig): suspend PointerInputScope.() -> Unit = {
    awaitEachGesture {
        // The Initial pass sees the down before child handlers do.
        val start = awaitFirstDown(requireUnconsumed = true, pass = PointerEventPass.Initial)

        if (start.type == PointerType.Stylus || start.type == PointerType.Eraser) {
            val inBounds = start.position.x >= 0f && start.position.x < size.width &&
                start.position.y >= 0f && start.position.y < size.height
            // For a down outside the bounds, unless interceptOutside is set, waiting in the Main
            // pass lets children react first.
            val waitScope = if (!input.interceptOutside && !inBounds) PointerEventPass.Main else PointerEventPass.Initial

            // Detect drags that leave the touch slop before the long-press timeout
            var waitStroke: PointerInputChange?
            while (true) {
                waitStroke = awaitPointerEvent(waitScope).changes.firstOrNull {
                    !it.isConsumed && it.id == start.id && it.pressed
                }
                // No matching change means the pointer lifted or another handler consumed it, so
                // the wait ends without a stroke.
                if (waitStroke == null) break
                if (waitStroke.uptimeMillis - start.uptimeMillis < viewConfiguration.longPressTimeoutMillis) {
                    if ((waitStroke.position - start.position).getDistance() > viewConfiguration.touchSlop) {
                        break
                    }
                } else {
                    // Holding still until the long-press timeout counts as no drag, so nothing is
                    // consumed.
                    waitStroke = null
                    break
                }
            }

            val stroke = waitStroke ?: return@awaitEachGesture
            if (input.shouldConsume()) {
                stroke.consume()
                // Consumes each later change of the same pointer until it lifts or is consumed
                // elsewhere.
                while (true) {
                    val remove =
                        awaitPointerEvent(PointerEventPass.Initial).changes.firstOrNull {
                            !it.isConsumed && it.id == start.id && it.pressed
                        } ?: break
                    remove.consume()
                }
            }
        }
    }
}
