package app.backdrop

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

internal class OffsetLambda (public val owner: BackdropCaptureController, public val kind : Int) : Function1<Any,Unit> { override operator fun invoke(p0: Any): Unit {
    // Kind 0 handles a size change. Any other kind records the position in the root view.
    if (kind == 0) { val newSize = ((p0) as IntSize)
        val previousSize = owner.captureSize
        owner.captureSize = newSize
        // A running pour is reset only when a known, non-empty size actually changed.
        if (owner.isAnimating && previousSize != IntSize.Zero && previousSize != newSize) {
            owner.reset(); }
        return Unit }
    else { val it = (p0) as LayoutCoordinates
        val position = it.positionInRoot()
        owner.captureOffset = IntOffset(position.x.roundToInt(), position.y.roundToInt()) ; return Unit } }
}
