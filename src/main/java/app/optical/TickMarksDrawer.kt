/*
 * Draws count evenly spaced ticks from 42% of the height down to the bottom, with the first tick
 * at x 0 and the last at the full width. Ticks within 0.025 of progress are skipped. It then draws
 * a 2 dp primary marker at progress × width.
 */
package app.optical

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope

class TickMarksDrawer(
    val progress: Float,
    val count: Int,
    val colors: SanctuaryTokens,
): Function1<DrawScope, Unit> {
    operator override fun invoke(drawScope: DrawScope) {
        val width = drawScope.size.width;
        val height = drawScope.size.height;
        val tickColor = colors.inkFar.toColor();
        val tickWidth = drawScope.dpToPx(1.0f);
        val markerWidth = drawScope.dpToPx(2.0f);
        // With fewer than two ticks, the divisor count - 1 would be zero or negative, so only the
        // marker is drawn.
        if (count >= 2) {
            var index = 0;
            do {
                val fraction =
                    index++.toFloat() / (count - 1);
                val x = width * fraction;
                // Skip ticks that would sit under the marker.
                if (!(Math.abs(fraction - progress) < 0.025f)) {
                    drawScope.drawLine(
                        tickColor,
                        Offset(x, 0.42f * height),
                        Offset(x, height),
                        tickWidth
                    );
                }
            } while (index < count);
        }

        val markerX = width * progress;
        drawScope.drawLine(
            colors.primary.toColor(),
            Offset(markerX, 0.0f),
            Offset(markerX, height),
            markerWidth
        );
    }

}
