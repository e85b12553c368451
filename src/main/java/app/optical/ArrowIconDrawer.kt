/*
 * Draws a two-arrow icon: an upward arrow at 30% of the width and a downward arrow at 70%, each a
 * round-capped line topped by an open chevron head. The size field is a stroke width in dp that is
 * turned into pixels, and the same stroke width and color are used for all four strokes.
 */
package app.optical

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

class ArrowIconDrawer(
    val size: Float,
    val color: Long,
): Function1<DrawScope, Unit> {
    operator override fun invoke(drawScope: DrawScope) {
        val strokeWidth =
            drawScope.dpToPx(size);
        // The ends sit 0.75 stroke widths in from top and bottom, so the round caps (half a stroke
        // deep) stay inside the bounds; for example a 4 px stroke at height 48 gives top 3 and
        // bottom 45.
        val top = strokeWidth * 0.75f;
        val bottom = drawScope.size.height - top;
        val leftX = drawScope.size.width * 0.3f;
        val rightX = drawScope.size.width * 0.7f;
        // Each head arm reaches 20% of the width both sideways and along the shaft; at width 40,
        // headSize is 8, so the left head spans x 4 to 20 around leftX 12.
        val headSize = drawScope.size.width * 0.2f;
        val stroke =
            Stroke(width = strokeWidth, cap = StrokeCap.Round, join = StrokeJoin.Round);
        // Upward arrow on the left.
        drawScope.drawLine(
            color.toColor(),
            Offset(leftX, bottom),
            Offset(leftX, top), strokeWidth, StrokeCap.Round
        );
        val upHead = Path();
        val upHeadY = top + headSize;
        upHead.moveTo(leftX - headSize, upHeadY);
        upHead.lineTo(leftX, top);
        upHead.lineTo(leftX + headSize, upHeadY);
        drawScope.drawPath(upHead, color.toColor(), style = stroke);
        // Downward arrow on the right.
        drawScope.drawLine(
            color.toColor(),
            Offset(rightX, top),
            Offset(rightX, bottom), strokeWidth, StrokeCap.Round
        );
        val downHead = Path();
        val downHeadY = bottom - headSize;
        downHead.moveTo(rightX - headSize, downHeadY);
        downHead.lineTo(rightX, bottom);
        downHead.lineTo(rightX + headSize, downHeadY);
        drawScope.drawPath(downHead, color.toColor(), style = stroke);
    }

}
