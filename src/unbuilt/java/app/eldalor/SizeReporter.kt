/*
 * Wraps an untyped callback: kind 0 forwards the value as a Float, and any other kind converts
 * layout coordinates into an AnchorPoint in root coordinates.
 */
package app.eldalor

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import app.anchor.AnchorPoint

class SizeReporter(
    val kind: Int,
    val callback: (Any) -> Unit,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (this.kind) {
            0 -> callback(value as Float)
            else -> {
                val coords = value as LayoutCoordinates
                val topLeft = coords.positionInRoot()
                val size = coords.size
                val width = size.width
                val height = size.height
                // Elements with no width or height report nothing; a 100×40 element at (10, 20)
                // reports (60, 60).
                if (width <= 0 || height <= 0) return
                // Bottom centre of the measured element
                callback(AnchorPoint(width * 0.5f + topLeft.x, topLeft.y + height))
            }
        }
    }
}
