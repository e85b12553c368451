/*
 * Runs tap detection on the pointer input scope with an empty tap handler, so taps do nothing.
 */
package app.eldalor

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

class CbolEntryLoader : suspend (PointerInputScope) -> Unit {

    override suspend fun invoke(scope: PointerInputScope) {
        scope.detectTapGestures(onTap = { })
    }
}
