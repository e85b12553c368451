/*
 * Maps `SanctuaryTokens` fields to Compose colours under the role names the read screen uses,
 * converting the token on every read with `toColor` rather than storing a `Color`. `Chevron` draws
 * a three-point open polyline sized by its width and height. `MarkBadge` lays an icon and a label
 * in a row over one shared 8dp rounded shape.
 */
package app.bible2.theme

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.optical.SanctuaryTokens
import app.optical.compactTextStyle
import app.optical.toColor

// The read screen's colour roles on the app's tokens, and its two small drawn pieces.

val SanctuaryTokens.border: Color get() = cardBorder.toColor()
val SanctuaryTokens.accentStrong: Color get() = goldAccent.toColor()
val SanctuaryTokens.panel: Color get() = inkFar.toColor()
val SanctuaryTokens.chip: Color get() = segTrackBg.toColor()
val SanctuaryTokens.chipBg: Color get() = paperBg.toColor()
val SanctuaryTokens.canvas: Color get() = canvasBg.toColor()
val SanctuaryTokens.softFill: Color get() = softTrackBg.toColor()
/**
 * `BookChapterPicker` uses this to mark the current book and chapter.
 */
val SanctuaryTokens.highlight: Color get() = primarySoft.toColor()
val SanctuaryTokens.textMuted: Color get() = inkDim.toColor()

/** A stroked chevron [width] wide and [height] tall, pointing up when [open], else down. */
@Composable
fun Chevron(open: Boolean, color: Color, modifier: Modifier, width: Dp, height: Dp, stroke: Dp) {
    Canvas(modifier.size(width, height)) {
        val w = size.width
        val h = size.height
        val path = Path().apply {
            if (open) {
                // Bottom-left, up to top-centre, down to bottom-right makes a ^; with w=12 and h=6
                // the points are (0,6), (6,0), (12,6).
                moveTo(0f, h); lineTo(w / 2f, 0f); lineTo(w, h)
            } else {
                // The same points mirrored vertically make a v: (0,0), (w/2,h), (w,0).
                moveTo(0f, 0f); lineTo(w / 2f, h); lineTo(w, 0f)
            }
        }
        // The stroke is centred on the path, so the round caps and joins reach half the stroke
        // width past the chevron's width and height.
        drawPath(path, color, style = Stroke(stroke.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
    }
}

/** A small rounded badge: an icon and a label on [background], both in [content]. */
@Composable
fun MarkBadge(icon: ImageVector, label: String, background: Color, content: Color, borderColor: Color = Color.Transparent) {
    // Background and border use the same 8dp shape, and with the default transparent border colour
    // the border is drawn but cannot be seen.
    Row(
        modifier = Modifier
            .background(background, RoundedCornerShape(8.dp))
            .border(0.75.dp, borderColor, RoundedCornerShape(8.dp))
            .padding(horizontal = 7.dp, vertical = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null content description leaves the label as the badge's only spoken text.
        Icon(icon, null, Modifier.size(12.dp), content)
        Text(label, color = content, fontSize = 11.sp, fontWeight = FontWeight.Medium, style = compactTextStyle(11.sp))
    }
}
