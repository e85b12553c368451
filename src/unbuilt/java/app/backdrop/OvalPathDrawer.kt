package app.backdrop

import android.graphics.RectF
import g0.K_2
import g0.L_2
import g0.j_2

// Holds a reusable path, a scratch path and float buffers for drawing.
public class OvalPathDrawer {
    @JvmField
    public val path: j_2 = L_2.h().apply { l(0) }

    @JvmField
    public val scratchPath: j_2 = L_2.h()

    @JvmField
    public val firstSmallBuffer: FloatArray = FloatArray(25)

    @JvmField
    public val secondSmallBuffer: FloatArray = FloatArray(25)

    @JvmField
    public val thirdSmallBuffer: FloatArray = FloatArray(25)

    @JvmField
    public val firstLargeBuffer: FloatArray = FloatArray(49)

    @JvmField
    public val secondLargeBuffer: FloatArray = FloatArray(49)

    public companion object {
        // Adds an oval centred on (x, y) with radii rx and ry to the given path.
        @JvmStatic
        public fun addOvalTo(
            target: K_2,
            x: Float, y: Float, rx: Float, ry: Float,
        ) {
            // With x = 10 and rx = 4 the oval spans left 6 to right 14, and y and ry give the
            // vertical extent the same way.
            val left = x - rx
            val top = y - ry
            val right = x + rx
            val bottom = y + ry
            val androidPath = target as j_2
            // The RectF is created on first use and then reused, so adding more ovals to the same
            // path allocates no new bounds.
            if (androidPath.b == null) {
                androidPath.b = RectF()
            }
            androidPath.b!!.set(left, top, right, bottom)
            androidPath.a.addOval(androidPath.b!!, L_2.l(2))
        }
    }
}
