package app.backdrop

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType

// Holds a reusable path, a scratch path and float buffers for drawing.
public class OvalPathDrawer {
    @JvmField
    public val pathHolder: Path = Path().apply { fillType = PathFillType.NonZero }

    @JvmField
    public val rectHolder: Path = Path()

    @JvmField
    public val samplesLeft: FloatArray = FloatArray(25)

    @JvmField
    public val samplesRight: FloatArray = FloatArray(25)

    @JvmField
    public val sampleYs: FloatArray = FloatArray(25)

    @JvmField
    public val splashExtentXs: FloatArray = FloatArray(49)

    @JvmField
    public val splashExtentYs: FloatArray = FloatArray(49)

    public companion object {
        // Adds an oval centred on (x, y) with radii rx and ry to the given path.
        @JvmStatic
        public fun addOvalTo(
            target: Path,
            x: Float, y: Float, rx: Float, ry: Float,
        ) {
            // With x = 10 and rx = 4 the oval spans left 6 to right 14, and y and ry give the
            // vertical extent the same way.
            val left = x - rx
            val top = y - ry
            val right = x + rx
            val bottom = y + ry
            // The Android path keeps one RectF for its bounds, so adding more ovals to the same
            // path allocates no new bounds.
            target.addOval(Rect(left, top, right, bottom))
        }
    }
}
