/*
 * Holds shared composable content for reader buttons: text-only labels, an icon-and-label row, and
 * a clear icon built from vector path data. The clear icon vector is created on the first
 * ClearIcon composition, kept in a private field and reused by every later call, so only the tint
 * differs per use. The RowScope lambdas are content slots for Row-based button composables.
 */
package app.bible2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.optical.compactTextStyle

object ReaderActionButtons {
    // Built once on first use, shared by every ClearIcon call.
    private var clearIconCache: ImageVector? = null

    /**
     * Each content lambda receives RowScope, so it can be passed as the trailing content of a
     * Material button, whose content runs inside a Row.
     */
    val ContinueEditButton: @Composable RowScope.() -> Unit = {
        Text("继续编辑")
    }

    /**
     * The black fill only defines the shape; Icon's tint paints it in the passed color at 20 dp,
     * so one cached vector serves every color.
     */
    val ClearIcon: @Composable (Color) -> Unit = { backgroundColor ->
        var cachedClearIcon = clearIconCache
        if (cachedClearIcon == null) {
            // The 24 by 24 viewport matches the 24 dp default size, so path units map one to one
            // onto dp before Icon scales the vector down to 20 dp.
            cachedClearIcon = ImageVector.Builder(
                name = "Filled.HighlightOff",
                defaultWidth = 24.dp,
                defaultHeight = 24.dp,
                viewportWidth = 24f,
                viewportHeight = 24f
            ).apply {
                path(
                    fill = SolidColor(Color.Black),
                    fillAlpha = 1.0f,
                    stroke = null,
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 1.0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Bevel,
                    strokeLineMiter = 1.0f,
                    pathFillType = PathFillType.NonZero
                ) {
                    // A closed X of twelve segments spanning 8 to 16 on both axes, centred at (12,
                    // 12).
                    moveTo(x = 14.59f, y = 8.0f)
                    lineTo(x = 12.0f, y = 10.59f)
                    lineTo(x = 9.41f, y = 8.0f)
                    lineTo(x = 8.0f, y = 9.41f)
                    lineTo(x = 10.59f, y = 12.0f)
                    lineTo(x = 8.0f, y = 14.59f)
                    lineTo(x = 9.41f, y = 16.0f)
                    lineTo(x = 12.0f, y = 13.41f)
                    lineTo(x = 14.59f, y = 16.0f)
                    lineTo(x = 16.0f, y = 14.59f)
                    lineTo(x = 13.41f, y = 12.0f)
                    lineTo(x = 16.0f, y = 9.41f)
                    lineTo(x = 14.59f, y = 8.0f)
                    close()
                    // Outer circle of radius 10 around (12, 12), traced from the top toward the
                    // left.
                    moveTo(x = 12.0f, y = 2.0f)
                    curveTo(x1 = 6.47f, y1 = 2.0f, x2 = 2.0f, y2 = 6.47f, x3 = 2.0f, y3 = 12.0f)
                    reflectiveCurveToRelative(dx1 = 4.47f, dy1 = 10.0f, dx2 = 10.0f, dy2 = 10.0f)
                    reflectiveCurveToRelative(dx1 = 10.0f, dy1 = -4.47f, dx2 = 10.0f, dy2 = -10.0f)
                    reflectiveCurveTo(x1 = 17.53f, y1 = 2.0f, x2 = 12.0f, y2 = 2.0f)
                    close()
                    // Inner circle of radius 8, traced from the bottom toward the left, turning
                    // the opposite way to the outer one; under NonZero fill their windings cancel,
                    // leaving a 2-unit ring with the X inside it.
                    moveTo(x = 12.0f, y = 20.0f)
                    curveToRelative(dx1 = -4.41f, dy1 = 0.0f, dx2 = -8.0f, dy2 = -3.59f, dx3 = -8.0f, dy3 = -8.0f)
                    reflectiveCurveToRelative(dx1 = 3.59f, dy1 = -8.0f, dx2 = 8.0f, dy2 = -8.0f)
                    reflectiveCurveToRelative(dx1 = 8.0f, dy1 = 3.59f, dx2 = 8.0f, dy2 = 8.0f)
                    reflectiveCurveToRelative(dx1 = -3.59f, dy1 = 8.0f, dx2 = -8.0f, dy2 = 8.0f)
                    close()
                }
            }.build()
            // Storing the built vector lets later compositions skip the builder entirely.
            clearIconCache = cachedClearIcon
        }
        Icon(
            imageVector = cachedClearIcon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = backgroundColor
        )
    }

    /**
     * Icon and label sit side by side with an 8 dp gap, and the 6 dp vertical padding adds height
     * around the 18 sp text.
     */
    val ReadChapterButton: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Filled.CheckCircle, contentDescription = null, modifier = Modifier.size(26.dp))
        Spacer(Modifier.width(8.dp))
        Text(
            text = "朗读本章",
            modifier = Modifier.padding(vertical = 6.dp),
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
            style = compactTextStyle(18.sp)
        )
    }

    val DeleteSelectedButton: @Composable RowScope.() -> Unit = {
        Text("删除所选")
    }

    val ClearAllButton: @Composable RowScope.() -> Unit = {
        Text("清空")
    }

    val CancelButton: @Composable RowScope.() -> Unit = {
        Text("取消")
    }
}
