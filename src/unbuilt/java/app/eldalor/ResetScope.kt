/*
 * Consumes taps inside a pointerInput block without reacting to them.
 */
package app.eldalor

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/** 就地消费点击:只注册一个空的 onTap,让手势不再传到下层。 */
internal suspend fun PointerInputScope.swallowTaps() {
    detectTapGestures(onTap = { })
}
