/*
 * Draws a V-shaped chevron in one of two modes. With a rotation it draws a downward V and rotates
 * it about a pivot whose height moves with the rotation. Without one it draws a still V, pointing
 * up when checked and down when not. Stroke ends are inset by half the stroke width so the round
 * caps stay inside the bounds.
 */
package app.optical

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

class CheckIconDrawer(
    val size: Float,
    val rotation: Float?,
    val checked: Boolean,
    val color: Long,
): Function1<DrawScope, Unit> {
    operator override fun invoke(drawScope: DrawScope) {
        val strokeWidth = drawScope.dpToPx(size);
        val inset =
            strokeWidth / 2.0f;
        val right =
            drawScope.size.width - inset;
        val centerX =
            drawScope.size.width / 2.0f;
        val bottom =
            drawScope.size.height - inset;
        val stroke =
            Stroke(width = strokeWidth, cap = StrokeCap.Round, join = StrokeJoin.Round);
        val rotation = this.rotation;
        if (rotation != null) {
            // Only 0 to 180 degrees moves the pivot: 90 gives 0.5, 270 gives 1.5, which is clamped
            // to 1, and -90 stays -90 under % and is clamped to 0.
            val progress =
                (rotation % 360.0f / 180.0f).coerceIn(0.0f, 1.0f);
            // The pivot shift slides from +0.45 dp at progress 0 to -0.35 dp at progress 1; at 0.5
            // it is 0.225 - 0.175 = 0.05 dp.
            val offsetY = drawScope.dpToPx((1.0f - progress) * 0.45f - progress * 0.35f);
            val path =
                Path();
            path.moveTo(inset, inset);
            path.lineTo(centerX, bottom);
            path.lineTo(right, inset);
            val pivot =
                Offset(centerX, drawScope.size.height / 2.0f + offsetY);
            val drawContext = drawScope.drawContext;
            // The size is saved here and written back after the canvas restore, so the draw
            // context ends with the size it had on entry.
            val previousSize =
                drawContext.size;
            drawContext.canvas.save();
            // Rotate the chevron around its centre, then restore the canvas.
            try {
                drawContext.transform.rotate(rotation, pivot);
                drawScope.drawPath(path, color.toColor(), style = stroke);
            } finally {
                drawContext.canvas.restore();
                drawContext.size = previousSize;
            }
        } else {
            // These are the same two end values the rotating path's pivot reaches: checked matches
            // 180 degrees (-0.35 dp) and unchecked matches 0 degrees (+0.45 dp).
            val offsetY =
                if (checked) -drawScope.dpToPx(0.35f) else drawScope.dpToPx(0.45f)
            val path =
                Path();
            if (checked) {
                val sideY =
                    bottom + offsetY;
                path.moveTo(inset, sideY);
                path.lineTo(centerX, inset + offsetY);
                path.lineTo(right, sideY);
            } else {
                val sideY =
                    inset + offsetY;
                path.moveTo(inset, sideY);
                path.lineTo(centerX, bottom + offsetY);
                path.lineTo(right, sideY);
            }
            drawScope.drawPath(path, color.toColor(), style = stroke);
        }
    }

}
