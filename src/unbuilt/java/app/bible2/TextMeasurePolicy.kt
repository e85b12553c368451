/*
 * Measures text for a Compose layout by asking TextRenderer.createTextNode for a ReaderTextLayout
 * built from the style values held by the policy. The single-element arrays are slots that the
 * caller owns and shares across measure passes: index 0 holds the last layout, the width it was
 * built for, and the last height reported through each callback. measure reuses the stored layout
 * until the width changes, reports height changes, then sizes itself from the layout. The
 * intrinsic queries build throwaway layouts and leave the slots alone.
 */
package app.bible2

import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.unit.Constraints
import kotlin.math.abs
import kotlin.math.ceil

class TextMeasurePolicy(
    private val placeables: Array<ReaderTextLayout?>,
    private val cachedWidths: FloatArray,
    private val onHeightChanged: ((Float) -> Unit)?,
    private val lastHeights: FloatArray,
    private val notifyAlternate: Boolean,
    private val onAlternateLayout: ((Float) -> Unit)?,
    private val lastAlternate: FloatArray,
    private val text: String,
    private val fontSize: Float,
    private val softWrap: Boolean,
    private val minLines: Int,
    private val maxLines: Int,
    private val overflow: Int,
    private val includeFontPadding: Boolean,
    private val letterSpacing: Float,
    private val lineHeight: Float,
    private val autoSize: Boolean,
    private val ellipsis: String,
    private val textAlign: Int,
    private val direction: Int,
    private val shadowRadius: Float,
    private val textStyle: ReaderTextStyle,
    private val inlineContent: Map<String, InlineTextContent>
) : MeasurePolicy {
    override fun androidx.compose.ui.layout.MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // An unbounded or zero max width falls back to 1,000,000, which is used as a practically
        // unlimited wrap width.
        val wrapperWidth = if (constraints.hasBoundedWidth && constraints.maxWidth > 0) {
            constraints.maxWidth.toFloat()
        } else {
            1_000_000f
        }
        // The layout is cached and rebuilt only when the available width changes.
        val paragraph = placeables[0]
        // The negated comparison also rebuilds when the stored width is NaN, since any comparison
        // with NaN is false; a cached 300.0 is kept against 300.4 but rebuilt against 301.0.
        if (paragraph == null || !(kotlin.math.abs(cachedWidths[0] - wrapperWidth) < 0.5f)) {
            placeables[0] = TextRenderer.createTextNode(
                text = text,
                fontSize = fontSize,
                softWrap = softWrap,
                minLines = minLines,
                maxLines = maxLines,
                overflow = overflow,
                includeFontPadding = includeFontPadding,
                letterSpacing = letterSpacing,
                lineHeight = lineHeight,
                autoSize = autoSize,
                ellipsis = ellipsis,
                textAlign = textAlign,
                direction = direction,
                shadowRadius = shadowRadius,
                textStyle = textStyle,
                inlineContent = inlineContent,
                constraintWidth = wrapperWidth
            )
            // Recording the width only after a rebuild keeps later passes at the same width on the
            // cached layout.
            cachedWidths[0] = wrapperWidth
        }
        // The slot cannot be null here, because the branch above fills it whenever it was null.
        val ps = placeables[0]!!
        val nh = ps.getHeight(0)
        // NaN in lastHeights marks that nothing has been reported yet; after that, the callback
        // fires only when the height moves by more than 0.05, so 120.00 to 120.04 is ignored and
        // 120.00 to 120.10 fires.
        if (onHeightChanged != null && (lastHeights[0].isNaN() || kotlin.math.abs(nh - lastHeights[0]) > 0.05f)) {
            lastHeights[0] = nh
            onHeightChanged.invoke(nh)
        }
        // The second callback runs only when notifyAlternate is set and keeps its own last value,
        // so the two callbacks track changes independently.
        if (notifyAlternate && onAlternateLayout != null && (lastAlternate[0].isNaN() || kotlin.math.abs(
                nh - lastAlternate[0]
            ) > 0.05f)
        ) {
            lastAlternate[0] = nh
            onAlternateLayout.invoke(nh)
        }
        // A fixed width is taken as given; otherwise the layout width is rounded up and clamped,
        // so 123.2 becomes 124, then 100 if maxWidth is 100.
        val w = if (constraints.hasFixedWidth) {
            constraints.maxWidth
        } else {
            kotlin.math.ceil(ps.width).toInt().coerceIn(
                constraints.minWidth,
                constraints.maxWidth
            )
        }
        val h = ps.height.coerceIn(constraints.minHeight, constraints.maxHeight)
        // No children are measured or placed; the size comes only from the text layout.
        return layout(w, h) {}
    }

    /**
     * Builds a fresh layout on each call, bypassing the cache, at a width of fontSize but never
     * under 1 (16 for fontSize 16), and rounds its width up.
     */
    override fun androidx.compose.ui.layout.IntrinsicMeasureScope.minIntrinsicWidth(
        measurables: List<IntrinsicMeasurable>,
        height: Int
    ): Int {
        return kotlin.math.ceil(
            TextRenderer.createTextNode(
                text = text,
                fontSize = fontSize,
                softWrap = softWrap,
                minLines = minLines,
                maxLines = maxLines,
                overflow = overflow,
                includeFontPadding = includeFontPadding,
                letterSpacing = letterSpacing,
                lineHeight = lineHeight,
                autoSize = autoSize,
                ellipsis = ellipsis,
                textAlign = textAlign,
                direction = direction,
                shadowRadius = shadowRadius,
                textStyle = textStyle,
                inlineContent = inlineContent,
                constraintWidth = fontSize.coerceAtLeast(1.0f)
            ).width
        ).toInt()
    }

    override fun androidx.compose.ui.layout.IntrinsicMeasureScope.minIntrinsicHeight(
        measurables: List<IntrinsicMeasurable>,
        width: Int
    ): Int {
        // Uses the same fallback as measure: Int.MAX_VALUE or a non-positive width means
        // unlimited, otherwise the given width is used. Min and max intrinsic height call
        // createTextNode with identical arguments.
        val wrapperWidth = if (width == Int.MAX_VALUE || width <= 0) {
            1_000_000f
        } else {
            width.toFloat()
        }
        return TextRenderer.createTextNode(
            text = text,
            fontSize = fontSize,
            softWrap = softWrap,
            minLines = minLines,
            maxLines = maxLines,
            overflow = overflow,
            includeFontPadding = includeFontPadding,
            letterSpacing = letterSpacing,
            lineHeight = lineHeight,
            autoSize = autoSize,
            ellipsis = ellipsis,
            textAlign = textAlign,
            direction = direction,
            shadowRadius = shadowRadius,
            textStyle = textStyle,
            inlineContent = inlineContent,
            constraintWidth = wrapperWidth
        ).height
    }

    override fun androidx.compose.ui.layout.IntrinsicMeasureScope.maxIntrinsicHeight(
        measurables: List<IntrinsicMeasurable>,
        width: Int
    ): Int {
        val wrapperWidth = if (width == Int.MAX_VALUE || width <= 0) {
            1_000_000f
        } else {
            width.toFloat()
        }
        return TextRenderer.createTextNode(
            text = text,
            fontSize = fontSize,
            softWrap = softWrap,
            minLines = minLines,
            maxLines = maxLines,
            overflow = overflow,
            includeFontPadding = includeFontPadding,
            letterSpacing = letterSpacing,
            lineHeight = lineHeight,
            autoSize = autoSize,
            ellipsis = ellipsis,
            textAlign = textAlign,
            direction = direction,
            shadowRadius = shadowRadius,
            textStyle = textStyle,
            inlineContent = inlineContent,
            constraintWidth = wrapperWidth
        ).height
    }

    /**
     * Uses the million-pixel width regardless of height, so the result is the width of the text
     * with no width limit, rounded up.
     */
    override fun androidx.compose.ui.layout.IntrinsicMeasureScope.maxIntrinsicWidth(
        measurables: List<IntrinsicMeasurable>,
        height: Int
    ): Int {
        return kotlin.math.ceil(
            TextRenderer.createTextNode(
                text = text,
                fontSize = fontSize,
                softWrap = softWrap,
                minLines = minLines,
                maxLines = maxLines,
                overflow = overflow,
                includeFontPadding = includeFontPadding,
                letterSpacing = letterSpacing,
                lineHeight = lineHeight,
                autoSize = autoSize,
                ellipsis = ellipsis,
                textAlign = textAlign,
                direction = direction,
                shadowRadius = shadowRadius,
                textStyle = textStyle,
                inlineContent = inlineContent,
                constraintWidth = 1_000_000f
            ).width
        ).toInt()
    }

}
