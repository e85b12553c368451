/*
 * Draws a two-segment chevron as a round-capped, round-joined stroke that fills the canvas.
 * Because it is a (DrawScope) -> Unit, an instance can be passed wherever a draw lambda is
 * expected.
 */
package app.eldalor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp

/** 描边尖角箭头:pointsLeft 为 true 时朝左 ‹,否则朝右 ›。 */
internal class ArrowCanvas(
    private val strokeWidth: Dp,
    private val color: Color,
    private val pointsLeft: Boolean
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val sw = with(scope) { strokeWidth.toPx() }
        // 内缩半个线宽,避免描边被画布边缘裁掉
        val pad = sw / 2.0f
        // For a 24 by 24 px canvas with a 2 px stroke, pad is 1, w12 and h are 23, and midY is 12.
        // A left arrow then runs from (23,1) to (1,12) to (23,23).
        val w12 = scope.size.width - pad
        val h = scope.size.height - pad
        val midY = scope.size.height / 2.0f
        val path = Path()
        if (pointsLeft) {
            path.moveTo(w12, pad)
            path.lineTo(pad, midY)
            path.lineTo(w12, h)
        } else {
            path.moveTo(pad, pad)
            path.lineTo(w12, midY)
            path.lineTo(pad, h)
        }
        scope.drawPath(
            path,
            color,
            style = Stroke(
                width = sw,
                cap = StrokeCap.Round,
                join = StrokeJoin.Round,
            )
        )
    }
}
