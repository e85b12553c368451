/*
 * Paints a pill badge. It fills a fully rounded background, adds an optional ring stroke kept
 * inside the bounds, and then draws the text through the Android native canvas with the given
 * Paint. The text is placed at the centre minus the anchor values in textOffset.
 */
package app.optical

import android.graphics.Paint
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import kotlin.math.roundToInt

class LabelDrawer(
    val backgroundColor: Long,
    val ringColor: Long,
    val ringWidth: Float,
    val textOffset: OpticalBadgeMetrics,
    val text: String,
    val paint: Paint,
) : Function1<DrawScope, Unit> {
    operator override fun invoke(drawScope: DrawScope) {
        val radius = drawScope.size.height / 2.0f;
        val cornerRadius = CornerRadius(radius, radius);
        drawScope.drawRoundRect(backgroundColor.toColor(), cornerRadius = cornerRadius);
        // No ring when its color is unspecified.
        if (ringColor.toColor() != Color.Unspecified) {
            // ringWidth is in dp and becomes the stroke width in pixels.
            val strokeWidth =
                drawScope.dpToPx(ringWidth);
            val inset =
                strokeWidth / 2.0f;
            // Insetting by half the stroke keeps the whole ring inside the bounds: with a 2 px
            // stroke on 60×20, the ring starts at (1,1) and is 58×18.
            val topLeft =
                Offset(inset, inset);
            val ringSize =
                Size(
                    drawScope.size.width - strokeWidth,
                    drawScope.size.height - strokeWidth
                );
            // The ring reuses the outer corner radius rather than reducing it by the inset.
            val ringRadius =
                CornerRadius(radius, radius);
            drawScope.drawRoundRect(
                ringColor.toColor(),
                topLeft,
                ringSize,
                ringRadius,
                style = Stroke(width = strokeWidth)
            );
        }

        val centerX =
            drawScope.size.width / 2.0f;
        // Android drawText takes a baseline y, so anchorY moves the baseline off the centre; for
        // centreY 10 and anchorY -3.6, y is 13.6, which rounds to 14.
        val centerY =
            drawScope.size.height / 2.0f;
        // textOffset is subtracted from the centre; only the y coordinate is rounded.
        drawScope.drawContext.canvas.nativeCanvas
            .drawText(text, centerX - textOffset.anchorX, (centerY - textOffset.anchorY).roundToInt().toFloat(), paint);
    }

}
