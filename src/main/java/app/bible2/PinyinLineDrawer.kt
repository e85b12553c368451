/*
 * Paints one pinyin verse line onto the native canvas in three passes: rounded boxes behind runs
 * of highlighted glyphs, then the pinyin over each glyph, then the characters, so each pass sits
 * on top of the one before. Only lines[0] is read, and nothing is drawn when it is null. The
 * paints from the measure cache and the supplied boxPaint and boxRect are changed in place, so
 * their color and alignment stay changed after the call.
 */
package app.bible2

import android.graphics.Paint
import android.graphics.RectF
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import kotlin.math.max
import kotlin.math.min

class PinyinLineDrawer(
    val lines: Array<PinyinVerseLayout?>,
    val paints: TextMeasureCache,
    val headerColor: Int,
    val textColor: Int,
    val highlightTextColor: Int,
    val pinyinColor: Int,
    val highlightBoxColor: Int,
    val cornerRadius: Float,
    val boxPaint: Paint,
    val boxRect: RectF
) : (DrawScope) -> Unit {

    override fun invoke(draw: DrawScope) {
        val text = lines[0]
        if (text != null) {
            val canvas = draw.drawContext.canvas.nativeCanvas

            // The verse number is right-aligned, so numRightX marks where its text ends.
            if (text.showVerseNumber) {
                val title = paints.localePaint
                title.color = headerColor
                title.textAlign = Paint.Align.RIGHT
                canvas.drawText(text.verseSn.toString(), text.numRightX, text.numBaselineY, title)
            }

            val value = paints.regularPaint
            val label = paints.measurePaint
            // Acts as a flag, so the box color is set only once, at the first highlighted glyph.
            var isHighlighted = 0

            val glyphs = text.glyphs
            var i = 0
            // Each outer step either skips one plain glyph or consumes one run of consecutive
            // highlighted glyphs that share a line.
            while (i < glyphs.size) {
                val current = glyphs[i]
                if (!current.highlighted) {
                    i++
                    continue
                }

                if (isHighlighted == 0) {
                    boxPaint.color = highlightBoxColor
                    isHighlighted = 1
                }

                // The box hugs the glyph's ink with a one-pixel margin but stays inside its slot;
                // for example, cellLeft 10, startPad 2, slotWidth 20, charDrawX 14 and ink width
                // 12 give left max(12, 13) = 13 and right min(32, 27) = 27.
                var left = max(
                    current.cellLeft + current.startPad,
                    current.charDrawX - 1f
                )
                var right = min(
                    current.cellLeft + current.startPad + current.slotWidth,
                    current.charDrawX + current.charInkWidth + 1f
                )
                // The box starts at the bottom of the pinyin band, capped at bodyBottom so its
                // height is never negative.
                val top = current.pinyinBottom.coerceAtMost(current.bodyBottom)
                val bottom = current.bodyBottom

                // Extend the box over the following highlighted glyphs on the same line
                i++
                while (i < glyphs.size && glyphs[i].highlighted && glyphs[i].lineIndex == current.lineIndex) {
                    val next = glyphs[i]
                    val nextLeft = max(
                        next.cellLeft + next.startPad,
                        next.charDrawX - 1f
                    )
                    val nextRight = min(
                        next.cellLeft + next.startPad + next.slotWidth,
                        next.charDrawX + next.charInkWidth + 1f
                    )
                    // The edges only ever widen, so the run's box spans the outermost ink of all
                    // its glyphs.
                    if (nextLeft < left) {
                        left = nextLeft
                    }
                    if (nextRight > right) {
                        right = nextRight
                    }
                    i++
                }

                // One rectangle object is reused for every run rather than allocating a new one
                // per box.
                boxRect.set(left, top, right, bottom)
                canvas.drawRoundRect(
                    boxRect,
                    cornerRadius,
                    cornerRadius,
                    boxPaint
                )
            }

            label.color = pinyinColor
            for (glyph in glyphs) {
                // Glyphs with empty pinyin get no annotation.
                if (glyph.pinyin.isNotEmpty()) {
                    canvas.drawText(
                        glyph.pinyin,
                        glyph.pinyinDrawX,
                        glyph.pinyinBaselineY,
                        label
                    )
                }
            }

            val highlightPaint = paints.boldPaint
            val align = Paint.Align.LEFT

            value.textAlign = align
            highlightPaint.textAlign = align
            // Color is set per glyph because highlighted and regular glyphs can alternate in any
            // order.
            for (glyph in glyphs) {
                if (glyph.highlighted) {
                    highlightPaint.color = highlightTextColor
                    PaintFactory.drawChar(
                        canvas,
                        glyph.char,
                        glyph.charDrawX,
                        glyph.charBaselineY,
                        highlightPaint
                    )
                } else {
                    value.color = textColor
                    PaintFactory.drawChar(
                        canvas,
                        glyph.char,
                        glyph.charDrawX,
                        glyph.charBaselineY,
                        value
                    )
                }
            }
        }
    }
}
