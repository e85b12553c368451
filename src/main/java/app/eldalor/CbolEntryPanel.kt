/*
 * Draws a full-width rounded bar of two equal cells split by a thin divider, wired to onDictClick
 * and onParseClick. It first measures the labels and caches the roomiest CbolEntryLayoutSpec that
 * fits half the width: long labels with wide padding, then long labels with tight padding, and
 * otherwise short labels at a shrinking font size. Both installNode calls take that spec, and
 * activeIndex picks the highlighted cell.
 */
package app.eldalor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Article
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times

@Composable
fun BoxWithConstraintsScope.CbolEntryPanel(
    compact: Boolean,
    density: Density,
    textStyle: TextStyle,
    shape: CornerBasedShape,
    palette: CbolEntryPalette,
    textMeasurer: TextMeasurer,
    activeIndex: Int?,
    iconSize: Float,
    onDictClick: () -> Unit,
    onParseClick: () -> Unit,
) {
    val outerPad = 15.dp
    // The spec is recomputed only when the width, compact flag, density or text style changes.
    val spec = remember(maxWidth, compact, density, textStyle) {
        var labelSize = if (compact) 14f else 13f
        // The font scale is clamped to at least 1, so the floor and step stay at most 11.5 and
        // 0.5.
        val fontScale = density.fontScale.coerceAtLeast(1f)
        // For a 360.dp width this gives (360 - 2.5) / 2 = 178.75.dp, and it never drops below
        // 80.dp.
        val available = ((maxWidth - 2.5.dp) / 2f).coerceAtLeast(80.dp)

        // Whether the wider of both labels fits on one line inside a cell with the given spacing
        fun fits(dictLabel: String, parseLabel: String, size: Float, horizontalPad: Dp, iconGap: Dp): Boolean {
            // With 8.dp padding and a 5.dp gap this gives 178.75 - 16 - 15 - 5 = 142.75.dp, and it
            // never drops below 24.dp.
            val innerWidth = (available - 2 * horizontalPad - outerPad - iconGap).coerceAtLeast(24.dp)
            val style = textStyle.merge(
                TextStyle(fontSize = size.sp, fontWeight = FontWeight.SemiBold, lineHeight = (1f + size).sp)
            )
            val labelWidth = maxOf(
                textMeasurer.measure(AnnotatedString(dictLabel), style, softWrap = false, maxLines = 1).size.width,
                textMeasurer.measure(AnnotatedString(parseLabel), style, softWrap = false, maxLines = 1).size.width,
            )
            // The pixel width is converted to Dp and must fit with a 4.dp margin.
            return with(density) { labelWidth.toDp() } + 4.dp <= innerWidth
        }

        if (fits("CBOL原文字典", "CBOL原文解析", labelSize, 8.dp, 5.dp)) {
            CbolEntryLayoutSpec("CBOL原文字典", "CBOL原文解析", labelSize.sp, (labelSize + 1f).sp, 8.dp, 5.dp)
        } else if (fits("CBOL原文字典", "CBOL原文解析", labelSize, 6.dp, 4.dp)) {
            // The tighter spacing frees 5.dp of inner width for the same labels.
            CbolEntryLayoutSpec("CBOL原文字典", "CBOL原文解析", labelSize.sp, (labelSize + 1f).sp, 6.dp, 4.dp)
        } else {
            // Short labels, shrinking the font step by step until they fit or the floor is reached
            val floor = (11.5f / fontScale).coerceAtMost(labelSize)
            // At font scale 1, a 13 sp start tries 12.5, 12 and 11.5; from font scale 2 upward,
            // the step stays at 0.25.
            val step = (0.5f / fontScale).coerceAtLeast(0.25f)
            // The floor never exceeds the start size and each pass clamps to it, so the loop
            // always ends.
            while (labelSize > floor && !fits("原文字典", "原文解析", labelSize, 6.dp, 4.dp)) {
                labelSize = (labelSize - step).coerceAtLeast(floor)
            }
            // This spec is kept even if the short labels still overflow at the floor size.
            CbolEntryLayoutSpec("原文字典", "原文解析", labelSize.sp, (labelSize + 1f).sp, 6.dp, 4.dp)
        }
    }
    // Min intrinsic height lets the divider fill the taller cell's height.
    Row(
        modifier = Modifier.fillMaxWidth()
            .height(IntrinsicSize.Min)
            .clip(shape)
            .background(palette.containerBg, shape)
            .border(0.85.dp, palette.borderColor, shape),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null activeIndex leaves both cells idle, and equal weights split the width between the
        // cells.
        installNode(
            Icons.AutoMirrored.Outlined.MenuBook, spec.dictLabel, "打开 CBOL 原文字典", "cbolEntryDict",
            activeIndex == 0, palette, iconSize, spec.labelSp, spec.lineHeightSp,
            spec.horizontalPad, spec.iconGap, onDictClick,
            modifier = Modifier.weight(1f),
        )
        Box(
            Modifier.width(0.75.dp)
                .fillMaxHeight()
                .background(palette.dividerColor)
        )
        installNode(
            Icons.AutoMirrored.Outlined.Article, spec.parseLabel, "打开 CBOL 原文解析", "cbolEntryParse",
            activeIndex == 1, palette, iconSize, spec.labelSp, spec.lineHeightSp,
            spec.horizontalPad, spec.iconGap, onParseClick,
            modifier = Modifier.weight(1f),
        )
    }
}
