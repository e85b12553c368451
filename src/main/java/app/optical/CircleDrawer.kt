/*
 * Draws a pill-shaped progress track. A full-size rounded rect is drawn in softTrackBg, and then a
 * second rounded rect, fillFraction of the width wide and anchored at the left, is drawn over it
 * in primary. Both drawMode branches run identical code, so every mode value gives the same
 * picture.
 */
package app.optical

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope

class CircleDrawer(
    val fillFraction: Float,
    val drawMode: Int,
    val colors: SanctuaryTokens,
): Function1<DrawScope, Unit> {
    operator override fun invoke(drawScope: DrawScope) {
        when (drawMode) {
            0 -> {
                // A corner radius of half the height makes both ends fully round.
                val cornerRadius =
                    CornerRadius(
                        drawScope.size.height / 2.0f,
                        drawScope.size.height / 2.0f
                    );
                drawScope.drawRoundRect(colors.softTrackBg.toColor(), cornerRadius = cornerRadius);
                // A fraction of zero or below draws only the track; for example 0.4 on a width of
                // 200 gives an 80 px fill.
                if (fillFraction > 0.0f) {
                    val fillSize =
                        Size(
                            drawScope.size.width * fillFraction,
                            drawScope.size.height
                        );
                    drawScope.drawRoundRect(colors.primary.toColor(), size = fillSize, cornerRadius = cornerRadius);
                }
            }

            else -> {
                val cornerRadius =
                    CornerRadius(
                        drawScope.size.height / 2.0f,
                        drawScope.size.height / 2.0f
                    );
                drawScope.drawRoundRect(colors.softTrackBg.toColor(), cornerRadius = cornerRadius);
                if (fillFraction > 0.0f) {
                    val fillSize =
                        Size(
                            drawScope.size.width * fillFraction,
                            drawScope.size.height
                        );
                    drawScope.drawRoundRect(colors.primary.toColor(), size = fillSize, cornerRadius = cornerRadius);
                }
            }
        }
    }

}
