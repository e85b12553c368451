/*
 * Adds no leading margin, but uses the margin-drawing callback to shift the canvas right on an
 * ellipsized last line. The offset is the sum of two values from w2.g_2 for that line, and a zero
 * sum skips the translate.
 */
package app.text

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan

/**
 * Translates the canvas horizontally when drawing the last line of an
 * ellipsized layout.
 */
class EllipsisOffsetSpan : LeadingMarginSpan {
    override fun getLeadingMargin(first: Boolean): Int = 0

    override fun drawLeadingMargin(
        c: Canvas?,
        p: Paint?,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence?,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout?,
    ) {
        if (layout == null || p == null) return
        val line = layout.getLineForOffset(start)
        // Only the final line with a positive ellipsis count qualifies. In a 3-line layout with 5
        // ellipsized characters, the line at index 2 is shifted and the earlier lines are not.
        if (line == layout.lineCount - 1 && layout.getEllipsisCount(line) > 0) {
            val lineStart = w2.g_2.d0(layout, line, p)
            val lineWidth = w2.g_2.e0(layout, line, p)
            val ellipsisWidth = lineStart + lineWidth
            if (ellipsisWidth != 0f) {
                c!!.translate(ellipsisWidth, 0f)
            }
        }
    }
}
