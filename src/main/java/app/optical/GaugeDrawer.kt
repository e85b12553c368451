/*
 * Shades a half-width band in cardBg whose position follows a value from 0 to 1, and draws a
 * centre hairline that fades in as the value moves away from 0.5.
 */
package app.optical

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope

class GaugeDrawer(
    val defaultValue: Int,
    val colors: SanctuaryTokens,
    val valueProvider: Function0<*>?,
): Function1<DrawScope, Unit> {
    operator override fun invoke(drawScope: DrawScope) {
        val provider = valueProvider;
        val rawValue: Float;
        if (provider != null) {
            // The provider's result must be a Number, or the cast throws.
            rawValue = (provider.invoke() as Number).toFloat();
        } else {
            // defaultValue is an Int, so after clamping the fallback can only be 0 or 1.
            rawValue = defaultValue.toFloat();
        }

        val value =
            (rawValue).coerceIn(0.0f, 1.0f);

        val halfWidth = drawScope.size.width / 2.0f;
        // The band starts at halfWidth × value: 0 covers the left half, 1 the right half, and 0.5
        // starts at a quarter of the width.
        drawScope.drawRect(
            colors.cardBg.toColor(),
            Offset(halfWidth * value, 0.0f),
            Size(halfWidth, drawScope.size.height),
        );
        // The centre line fades in as the value moves away from the middle.
        val lineAlpha =
            (Math.abs(value - 0.5f) * 2.0f).coerceIn(0.0f, 1.0f);
        // The line is skipped when the value is within 0.005 of 0.5; a value of 0.75 gives alpha
        // 0.5.
        if (lineAlpha > 0.01f) {
            val lineWidth =
                drawScope.dpToPx(0.75f);
            val lineColor =
                colors.hairline.toColor();
            drawScope.drawLine(
                lineColor.copy(alpha = lineColor.alpha * lineAlpha),
                Offset(halfWidth, 0.0f),
                Offset(halfWidth, drawScope.size.height),
                lineWidth
            );
        }
    }

}
