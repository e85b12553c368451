/*
 * A draw callback that hands the native canvas, the draw size and four colors to the layout held
 * in the first slot of decorators.
 */
package app.bible2

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas

/** Draws the first text layout, if present, behind the content on the native canvas. */
class BehindDrawLayer(
    private val decorators: Array<TextLayout?>,
    private val fillColor: Int,
    private val strokeColor: Int,
    private val shadowColor: Int,
    private val glowColor: Int
) : (DrawScope) -> Unit {
    override fun invoke(dest: DrawScope) {
        // Only slot 0 is read, and when it is null nothing is drawn.
        val layout = decorators[0] ?: return
        val nativeCanvas = dest.drawContext.canvas.nativeCanvas
        layout.drawSegments(
            nativeCanvas,
            Size.d(dest.size),
            fillColor,
            strokeColor,
            shadowColor,
            glowColor
        )
    }
}
