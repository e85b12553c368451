/*
 * Measures a text paragraph that has no child layouts by building a ParagraphResult through
 * buildParagraphLayout from the stored text and style values, then reporting that result's size.
 * measure keeps a single cached result in layoutCache[0], with its width in cacheWidths[0], and
 * rebuilds only when the available width moves by half a pixel or more. The intrinsic queries
 * rebuild on every call and never read or write the cache. After measuring, the first line's
 * height is pushed to up to two listeners, each remembering the last value sent in its own
 * one-slot array. Unbounded widths are replaced by 1E6f throughout.
 */
package app.reader

import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.math.abs

/**
 * The arrays work as shared one-element mutable slots owned by the caller. They must have at least
 * one element, and any policy instances given the same arrays share one cache and the same
 * last-reported heights.
 */
class ParagraphMeasurePolicy(
    val layoutCache: Array<ParagraphResult?>,
    val cacheWidths: FloatArray,
    val onHeightChanged: ((Float) -> Unit)?,
    val heightCache: FloatArray,
    val reportHeight: Boolean,
    val currentChapterNumber: ((Float) -> Unit)?,
    val currentVerseIndexInChapter: FloatArray,
    val text: String,
    val fontSize: Float,
    val fontActions: Boolean,
    val lineSpacing: Int,
    val bookmarks: Int,
    val onFavClick: Int,
    val onShareClick: Boolean,
    val onCopyClick: Float,
    val isListItem: Float,
    val floating: Boolean,
    val gridColumns: String,
    val chapterMarkers: Int,
    val layoutMode: Int,
    val fontFamily: Float,
    val density: FontFamilyResolver,
    val colors: Map<*, *>,
) : MeasurePolicy {
    override fun IntrinsicMeasureScope.minIntrinsicWidth(
        measurables: List<IntrinsicMeasurable>,
        height: Int,
    ): Int {
        // The minimum width is the rounded-up width of a layout built at just the font size. The
        // size is floored at 1, so a zero or negative font size still gives a positive layout
        // width.
        val minWidth = fontSize.coerceAtLeast(1f)
        val result = buildParagraphLayout(
            text, fontSize, fontActions, lineSpacing, bookmarks, onFavClick, onShareClick, onCopyClick,
            isListItem, floating, gridColumns, chapterMarkers, layoutMode, fontFamily, density, colors, minWidth,
        )
        return Math.ceil(result.width.toDouble()).toInt()
    }

    override fun IntrinsicMeasureScope.minIntrinsicHeight(
        measurables: List<IntrinsicMeasurable>,
        width: Int,
    ): Int {
        // Int.MAX_VALUE or a non-positive width is treated as unbounded and replaced by 1E6f.
        val availableWidth = if (width != Int.MAX_VALUE && width > 0) width.toFloat() else 1E6f
        return buildParagraphLayout(
            text, fontSize, fontActions, lineSpacing, bookmarks, onFavClick, onShareClick, onCopyClick,
            isListItem, floating, gridColumns, chapterMarkers, layoutMode, fontFamily, density, colors, availableWidth,
        ).height
    }

    override fun IntrinsicMeasureScope.maxIntrinsicHeight(
        measurables: List<IntrinsicMeasurable>,
        width: Int,
    ): Int {
        // This returns the same value as minIntrinsicHeight, because one layout gives a single
        // height for a given width.
        val availableWidth = if (width != Int.MAX_VALUE && width > 0) width.toFloat() else 1E6f
        return buildParagraphLayout(
            text, fontSize, fontActions, lineSpacing, bookmarks, onFavClick, onShareClick, onCopyClick,
            isListItem, floating, gridColumns, chapterMarkers, layoutMode, fontFamily, density, colors, availableWidth,
        ).height
    }

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        val availableWidth = if (constraints.hasBoundedWidth && constraints.maxWidth > 0) {
            constraints.maxWidth.toFloat()
        } else {
            1E6f
        }
        var result = layoutCache[0]
        // Example: with cacheWidths[0] at 1080, a new width of 1080.3 reuses the cached result,
        // while 1081 rebuilds it and stores 1081.
        if (result == null || !(abs(cacheWidths[0] - availableWidth) < 0.5f)) {
            result = buildParagraphLayout(
                text, fontSize, fontActions, lineSpacing, bookmarks, onFavClick, onShareClick, onCopyClick,
                isListItem, floating, gridColumns, chapterMarkers, layoutMode, fontFamily, density, colors,
                availableWidth,
            )
            layoutCache[0] = result
            cacheWidths[0] = availableWidth
        }
        // lineHeight(0) is the value reported to both listeners, not the paragraph's total height.
        val lineHeight = result.lineHeight(0)
        // Listeners are only notified when the value moves by more than a small tolerance.
        val heightListener = onHeightChanged
        if (heightListener != null) {
            // A NaN slot means nothing has been reported yet, so the first measure always
            // notifies. After that, a change from 42.0 to 42.03 is ignored, but a change to 42.1
            // is sent.
            if (heightCache[0].isNaN() || abs(lineHeight - heightCache[0]) > 0.05f) {
                heightCache[0] = lineHeight
                heightListener(lineHeight)
            }
        }
        // The second listener fires only when reportHeight is set, and it tracks its own last
        // value in currentVerseIndexInChapter[0].
        if (reportHeight) {
            val listener = currentChapterNumber
            if (listener != null) {
                if (currentVerseIndexInChapter[0].isNaN() ||
                    abs(lineHeight - currentVerseIndexInChapter[0]) > 0.05f
                ) {
                    currentVerseIndexInChapter[0] = lineHeight
                    listener(lineHeight)
                }
            }
        }
        // A fixed width is used as given. Otherwise the text width is rounded up and clamped into
        // the constraints, and the height is clamped the same way, so a layout taller than
        // maxHeight is reported at maxHeight.
        val width = if (constraints.hasFixedWidth) {
            constraints.maxWidth
        } else {
            Math.ceil(result.width.toDouble()).toInt().coerceIn(constraints.minWidth, constraints.maxWidth)
        }
        val height = result.height.coerceIn(constraints.minHeight, constraints.maxHeight)
        // No children are placed; the empty placement block only reports the size.
        return layout(
            width,
            height,
            emptyMap(),
        ) { }
    }

    override fun IntrinsicMeasureScope.maxIntrinsicWidth(
        measurables: List<IntrinsicMeasurable>,
        height: Int,
    ): Int {
        // The maximum width is the rounded-up width of a layout built at 1E6f.
        val result = buildParagraphLayout(
            text, fontSize, fontActions, lineSpacing, bookmarks, onFavClick, onShareClick, onCopyClick,
            isListItem, floating, gridColumns, chapterMarkers, layoutMode, fontFamily, density, colors, 1E6f,
        )
        return Math.ceil(result.width.toDouble()).toInt()
    }
}
