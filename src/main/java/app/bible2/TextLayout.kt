/*
 * Holds a set of pre-positioned glyphs with their colours and paints and draws them onto a Canvas.
 * drawSegments first paints rounded highlight backgrounds, merging runs of highlighted glyphs on
 * one line. It then draws every glyph on top, shifting each line horizontally by getSegmentOffset
 * for the requested alignment. charWidths supplies each line's baseline y through the
 * index-clamping getCharWidthAt, and charOffsets each line's content width. Drawing changes the
 * colour and alignment of textPaint and strokePaint in place.
 */
package app.bible2

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import androidx.compose.ui.text.style.TextAlign
import kotlin.math.roundToInt

class TextLayout(
    text: String,
    val startIndex: Int,
    val endIndex: Int,
    val charWidths: FloatArray,
    val charOffsets: FloatArray,
    val lineTop: Float,
    val segments: List<CanvasPlacedGlyph>,
    val textPaint: TextPaint,
    val strokePaint: TextPaint?,
    val description: PunctuationMetrics,
    val defaultColor: Int,
    val defaultStrokeColor: Int,
    val cornerRadius: Float
) {

    /**
     * Created on the first highlighted draw and reused after that; NONE mode puts no lock around
     * that first access.
     */
    val backgroundPaintLazy = lazy(LazyThreadSafetyMode.NONE) {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }
    }
    val backgroundRectLazy = lazy(LazyThreadSafetyMode.NONE) { RectF() }

    /** Layout height in px, the first line's top (the layout's top edge) and its baseline. */
    val height: Float get() = startIndex.toFloat()
    val firstLineTop: Float get() = 0f
    /**
     * An empty charWidths yields 0.
     */
    val firstBaseline: Float get() = getCharWidthAt(0)

    companion object {
        // Passes lineTop as the width, but with Start alignment getSegmentOffset returns 0, so
        // that value moves nothing.
        fun drawLine(layout: TextLayout, canvas: Canvas) {
            layout.drawSegments(canvas, layout.lineTop, TextAlign.Start, null, null, null)
        }

        // Example: width 300 and content 250 give 25 for Center and 50 for End or Right. Content
        // wider than width gives 0, other alignments give 0, and a missing line entry counts as
        // content 0.
        fun getSegmentOffset(layout: TextLayout, align: TextAlign, width: Float, lineIndex: Int): Float {
            val offset =
                layout.charOffsets.getOrElse(lineIndex) { 0f }
            val value = when (align) {
                TextAlign.Center -> ((width - offset) / 2f).coerceAtLeast(0f).roundToInt().toFloat()
                TextAlign.End, TextAlign.Right -> (width - offset).coerceAtLeast(0f).roundToInt().toFloat()
                else -> 0f
            }
            return value
        }
    }

    fun drawSegments(
        canvas: Canvas,
        width: Float,
        align: TextAlign,
        textColorOverride: Int?,
        highlightColorOverride: Int?,
        highlightTextColorOverride: Int?
    ) {
        val basePaint = textPaint
        val textColor = (textColorOverride ?: basePaint.color)
        val highlightColor = (highlightColorOverride ?: defaultColor)
        val highlightTextColor = (highlightTextColorOverride ?: defaultStrokeColor)
        val glyphs = segments
        // Backgrounds are skipped when the colour is 0 or has zero alpha; they are drawn before
        // any text so glyphs stay on top.
        if (highlightColor != 0 && ((highlightColor ushr 24) and 0xff) > 0 && glyphs.isNotEmpty()) {
            val fontMetrics = basePaint.fontMetrics
            val backgroundPaint = backgroundPaintLazy
            backgroundPaint.value.color = highlightColor
            var idx = 0
            while (idx < glyphs.size) {
                val firstSeg = glyphs[idx]
                if (!firstSeg.highlighted) {
                    idx++
                    continue
                }
                val currentCharIndex = firstSeg.lineIndex
                val off = getSegmentOffset(this, align, width, currentCharIndex)

                // The entry of charWidths for this line, used as its baseline y.
                val boundingBoxTop = getCharWidthAt(currentCharIndex)

                // The span starts at the first segment's cell left plus its padding; its right end
                // comes from totalWidth.
                var minLeft = firstSeg.cellLeft + firstSeg.startPad + off
                var maxRight = firstSeg.totalWidth + off
                idx++

                // 合并同一行内连续高亮片段的背景范围
                while (idx < glyphs.size) {
                    val nextSeg = glyphs[idx]
                    // A plain segment or a change of line ends the run, and the outer loop resumes
                    // at that segment.
                    if (!nextSeg.highlighted || nextSeg.lineIndex != currentCharIndex) break

                    val l = nextSeg.cellLeft + nextSeg.startPad + off
                    val r = nextSeg.totalWidth + off

                    if (l < minLeft) minLeft = l
                    if (r > maxRight) maxRight = r
                    idx++
                }

                // Example: ascent -16, descent 4 and baseline 40 give a background from 24.5 to
                // 43.5; the top is floored at 0.
                val bgTop = (fontMetrics.ascent + boundingBoxTop + 0.5f).coerceAtLeast(0f)
                val bgBottom = boundingBoxTop + fontMetrics.descent - 0.5f

                backgroundRectLazy.value.set(minLeft, bgTop, maxRight, bgBottom)
                canvas.drawRoundRect(backgroundRectLazy.value, cornerRadius, cornerRadius, backgroundPaint.value)
            }
        }
        // These paint changes stay in place after drawing ends.
        basePaint.textAlign = Paint.Align.LEFT
        basePaint.color = textColor
        val strokePaint = strokePaint
        strokePaint?.textAlign = Paint.Align.LEFT
        strokePaint?.color = highlightTextColor

        for (segment in glyphs) {
            val offset = getSegmentOffset(this, align, width, segment.lineIndex)
            val paint = if (segment.highlighted && strokePaint != null) strokePaint else basePaint
            val previousColor = paint.color
            // Without a stroke paint, highlighted text recolours textPaint only for this glyph;
            // the old colour is restored below.
            if (segment.highlighted && strokePaint == null) {
                paint.color = highlightTextColor
            }
            val finalY = segment.baselineY
            val finalX = segment.drawX

            if (segment.cluster != null) {
                canvas.drawText(segment.cluster!!, offset + finalX, finalY, paint)
            } else {
                PaintFactory.drawChar(canvas, segment.char, offset + finalX, finalY, paint)
            }
            if (paint.color != previousColor) {
                paint.color = previousColor
            }
        }
    }

    /**
     * Clamps i into the range of charWidths, so i = 7 on three entries reads index 2 and a
     * negative i reads index 0; an empty array returns 0.
     */
    fun getCharWidthAt(i: Int): Float {
        val offset =
            charWidths
        val maxIndex = offset.size - 1
        val safeIndex = i.coerceIn(0, if (maxIndex < 0) 0 else maxIndex)
        return if (safeIndex in offset.indices) offset[safeIndex] else 0f
    }
}
