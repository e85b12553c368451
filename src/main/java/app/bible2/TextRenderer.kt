/*
 * Renders one numbered line: an optional number column beside body text that is laid out and drawn
 * by hand, with the number moved vertically so its digits sit centred on the body text's first
 * line. renderText builds the Row and renderStyledText does the body, caching the TextLayout that
 * createTextNode builds through TextLayoutUtils.layoutText and drawing it behind a bare Layout
 * node. The measure pass sends the first line's top and baseline back through callbacks into state
 * that the number's offset lambda reads. So the number only lines up after the body text has been
 * measured, and until then it stays at zero offset.
 */
@file:JvmName("TextRenderer")

package app.bible2

import android.graphics.Paint
import android.graphics.Rect
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isUnspecified
import java.util.Locale
import kotlin.math.roundToInt

val quoteChars: Set<Char> = "\u201c\u201d\u2018\u2019\u300c\u300d\u300e\u300f".toSet()
val dividerChars: Set<Char> = "\u00b7\u2500\u2014\u2015\u2026\u2013".toSet()

@Composable
fun renderText(
    number: Int,
    rawText: String,
    fontSize: TextUnit,
    lineHeight: TextUnit,
    color: Color,
    numberColor: Color,
    modifier: Modifier = Modifier,
    useSerif: Boolean,
    fontWeight: FontWeight = FontWeight.Normal,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    placeholderColor: Color = color.copy(alpha = 0.55f),
    showNumber: Boolean,
    digitCount: Int,
    numberWidth: Dp? = null,
    numberGap: Dp,
) {
    val density = LocalDensity.current
    val fontFamily = if (useSerif) FontFamily.Serif else FontFamily.Default
    // The number is drawn 3% larger than the body text; measureLineHeight uses the same factor, so
    // the two must change together or the default column width will not fit the digits.
    val numberFontSize = fontSize * 1.03f
    // SemiBold (600) or heavier counts as bold, the same cut-off that createTextNode uses for its
    // bold flag.
    val bold = fontWeight.weight >= FontWeight.SemiBold.weight
    // With no explicit width, the column is as wide as digitCount zeros, so numbers of different
    // lengths line up at their right edge.
    val resolvedNumberWidth = numberWidth ?: measureLineHeight(digitCount, fontSize, useSerif)
    val fontSizePx = with(density) { fontSize.toPx() }
    val numberSizePx = with(density) { numberFontSize.toPx() }
    // Vertical shift that puts the centre of the digits on the centre of a CJK glyph
    val centerShift = remember(number, fontSizePx, numberSizePx, useSerif, bold) {
        // The body paint matches the weight the text is drawn with, so the sample glyph's bounds
        // match the real rendering.
        val paint = PaintFactory.createTextPaint(fontSizePx, useSerif, if (bold) 700 else 400)
        val numberPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        numberPaint.typeface = PaintFactory.createBoldTypeface(useSerif)
        numberPaint.textSize = numberSizePx
        numberPaint.textLocale = Locale.SIMPLIFIED_CHINESE
        val glyphBounds = Rect()
        paint.getTextBounds("\u56fd", 0, 1, glyphBounds)
        val numberText = number.toString()
        val numberBounds = Rect()
        numberPaint.getTextBounds(numberText, 0, numberText.length, numberBounds)
        // If either bounds box is empty, for example when the font has no such glyph, no shift is
        // applied. Otherwise the shift is the difference of the two vertical centres: glyph top
        // -30 and bottom 4 give centre -13, digits top -22 and bottom 0 give -11, so the shift is
        // -2 px.
        if (!glyphBounds.isEmpty && !numberBounds.isEmpty) {
            ((glyphBounds.top + glyphBounds.bottom) / 2.0f - (numberBounds.top + numberBounds.bottom) / 2.0f)
                .roundToInt().toFloat()
        } else {
            0.0f
        }
    }
    // These are reset to 0 whenever the text changes, and they stay 0 until the body's measure
    // pass reports new values.
    val firstLineTop = remember(rawText) { mutableFloatStateOf(0.0f) }
    val firstBaseline = remember(rawText) { mutableFloatStateOf(0.0f) }
    val numberBaseline = remember(number, numberFontSize, fontFamily) { mutableFloatStateOf(0.0f) }
    Row(modifier = modifier) {
        if (showNumber) {
            Text(
                text = number.toString(),
                modifier = Modifier
                    .offset {
                        // Empty text gives no first line to align with, so the number keeps its
                        // natural position.
                        if (rawText.isEmpty()) {
                            IntOffset.Zero
                        } else {
                            // This puts the number's baseline on the body's first baseline and
                            // then adds centerShift. For example, top 5, baseline 40, number
                            // baseline 36 and shift -2 move the number 7 px down. The lambda runs
                            // during placement, so a state update re-places the number without
                            // recomposing it.
                            IntOffset(
                                0,
                                (firstLineTop.floatValue + firstBaseline.floatValue - numberBaseline.floatValue +
                                    centerShift).roundToInt(),
                            )
                        }
                    }
                    .padding(end = numberGap)
                    .width(resolvedNumberWidth),
                color = numberColor,
                fontSize = numberFontSize,
                fontWeight = FontWeight.Medium,
                fontFamily = fontFamily,
                textAlign = TextAlign.End,
                lineHeight = lineHeight,
                maxLines = 1,
                onTextLayout = { numberBaseline.floatValue = it.firstBaseline },
            )
        }
        // weight(1f) gives the body all the width the number column leaves over.
        renderTextWithLayout(
            rawText = rawText,
            fontSize = fontSize,
            lineHeight = lineHeight,
            color = color,
            modifier = Modifier.weight(1f),
            useSerif = useSerif,
            fontWeight = fontWeight,
            letterSpacing = letterSpacing,
            placeholderColor = placeholderColor,
            onFirstLineTop = { firstLineTop.floatValue = it },
            onFirstBaseline = { firstBaseline.floatValue = it },
        )
    }
}

/**
 * This just forwards to renderStyledText and leaves measurer and glyphWidths null, so that
 * function builds and remembers its own.
 */
@Composable
fun renderTextWithLayout(
    rawText: String,
    fontSize: TextUnit,
    lineHeight: TextUnit,
    color: Color,
    modifier: Modifier = Modifier,
    useSerif: Boolean,
    fontWeight: FontWeight = FontWeight.Normal,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign = TextAlign.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    placeholderColor: Color = color.copy(alpha = 0.55f),
    highlightText: String = "",
    highlightColor: Color = Color.Transparent,
    markColor: Color = color,
    alternateForm: Boolean = false,
    onFirstLineTop: ((Float) -> Unit)? = null,
    onFirstBaseline: ((Float) -> Unit)? = null,
) {
    renderStyledText(
        rawText = rawText,
        fontSize = fontSize,
        lineHeight = lineHeight,
        color = color,
        modifier = modifier,
        useSerif = useSerif,
        fontWeight = fontWeight,
        letterSpacing = letterSpacing,
        textAlign = textAlign,
        maxLines = maxLines,
        overflow = overflow,
        placeholderColor = placeholderColor,
        highlightText = highlightText,
        highlightColor = highlightColor,
        markColor = markColor,
        alternateForm = alternateForm,
        onFirstLineTop = onFirstLineTop,
        onFirstBaseline = onFirstBaseline,
    )
}

/**
 * Callers may pass in a shared measurer and glyph-width map; if either is null, one is created and
 * remembered for the current font size, serif choice and weight.
 */
@Composable
fun renderStyledText(
    rawText: String,
    fontSize: TextUnit,
    lineHeight: TextUnit,
    color: Color,
    modifier: Modifier,
    useSerif: Boolean,
    fontWeight: FontWeight = FontWeight.Normal,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign = TextAlign.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    placeholderColor: Color,
    highlightText: String,
    highlightColor: Color,
    markColor: Color,
    alternateForm: Boolean = false,
    onFirstLineTop: ((Float) -> Unit)?,
    onFirstBaseline: ((Float) -> Unit)?,
    measurer: PunctuationMetrics? = null,
    glyphWidths: Map<Char, Float>? = null,
) {
    val density = LocalDensity.current
    val weight = fontWeight.weight
    val fontSizePx = with(density) { fontSize.toPx() }
    // An unspecified line height falls back to 1.45 times the font size, for example 23.2 px for
    // 16 px text.
    val lineHeightPx = if (!lineHeight.isUnspecified) with(density) { lineHeight.toPx() } else 1.45f * fontSizePx
    val letterSpacingPx = if (!letterSpacing.isUnspecified) with(density) { letterSpacing.toPx() } else 0.0f
    val markStrokeWidth = with(density) { 3.dp.toPx() }
    val isBlank = rawText.isBlank()
    // Blank text is drawn in the placeholder colour. The isBlank result is also a key for the
    // saved top and baseline values and for the measure policy.
    val textArgb = (if (isBlank) placeholderColor else color).toArgb()
    val highlightArgb = highlightColor.toArgb()
    val markArgb = markColor.toArgb()
    val scaledSize = PaintFactory.getSpacingFactor(useSerif) * fontSizePx
    val glyphMeasurer = measurer ?: remember(fontSizePx, useSerif, weight, scaledSize) {
        PaintFactory.getCachedLayout(fontSizePx, useSerif, weight, scaledSize)
    }
    val resolvedGlyphWidths = glyphWidths ?: remember(fontSizePx, useSerif, weight) {
        PaintFactory.buildPunctuationOffsets(
            PaintFactory.createTextPaint(fontSizePx, useSerif, weight),
            fontSizePx,
            useSerif,
        )
    }
    // Text announced by accessibility services; blank lines read as a dash
    val spokenText = remember(rawText, isBlank, alternateForm) {
        // The spoken text is built only when the text, its blankness or alternateForm changes. For
        // non-blank text, alternateForm picks which of the two TextNormalizer conversions is used.
        if (isBlank) {
            "\u2013"
        } else if (alternateForm) {
            TextFormatter.convertCornerQuotes(rawText)
        } else {
            TextFormatter.normalizePunctuation(rawText)
        }
    }
    val ellipsize = overflow == TextOverflow.Ellipsis
    // Holds the last built layout; replaced whenever anything that shapes the text changes
    val layoutCache = remember(
        rawText, fontSizePx, lineHeightPx, useSerif, weight, letterSpacingPx, maxLines, ellipsize,
        alternateForm, highlightText, glyphMeasurer, resolvedGlyphWidths,
    ) {
        // The one-slot array is a mutable holder that the measure and draw lambdas share without
        // causing recomposition.
        arrayOfNulls<TextLayout>(1)
    }
    // This is keyed to the cache, so a new cache also starts with the width at -1 and forces a
    // rebuild on the first measure.
    val lastWidth = remember(layoutCache) { floatArrayOf(-1.0f) }
    val reportedTop = remember(rawText, isBlank, fontSizePx, lineHeightPx, useSerif, weight) {
        // NaN never equals any float, so the first measure always reports a top, even when that
        // top is 0.
        floatArrayOf(Float.NaN)
    }
    val reportedBaseline = remember(rawText, isBlank, fontSizePx, lineHeightPx, useSerif, weight) {
        floatArrayOf(Float.NaN)
    }
    // The policy captures the remembered arrays. A new cache, alignment, blankness or callback
    // therefore gets a new policy, which makes Compose measure again.
    val measurePolicy = remember(layoutCache, textAlign, isBlank, onFirstLineTop, onFirstBaseline) {
        MeasurePolicy { _, constraints ->
            val width = constraints.maxWidth.toFloat()
            var textLayout = layoutCache[0]
            // The layout is rebuilt only when none exists or the offered maximum width differs
            // from the one it was built for; other changes arrive as a new, empty cache.
            if (textLayout == null || lastWidth[0] != width) {
                textLayout = createTextNode(
                    rawText, fontSizePx, useSerif, textArgb, weight, maxLines, ellipsize, lineHeightPx,
                    letterSpacingPx, alternateForm, highlightText, highlightArgb, markArgb, markStrokeWidth,
                    glyphMeasurer, resolvedGlyphWidths, width,
                )
                layoutCache[0] = textLayout
                lastWidth[0] = width
            }
            // Callbacks only fire when the reported value actually changes
            val top = textLayout.firstLineTop
            if (reportedTop[0] != top) {
                reportedTop[0] = top
                onFirstLineTop?.invoke(top)
            }
            val baseline = textLayout.firstBaseline
            if (reportedBaseline[0] != baseline) {
                reportedBaseline[0] = baseline
                onFirstBaseline?.invoke(baseline)
            }
            // A blank line always takes exactly one line height, whatever height the built layout
            // reports.
            val height = if (isBlank) lineHeightPx else textLayout.height
            // The node always claims the full maximum width, and the text's own height rounded to
            // whole pixels; it has no children to place.
            layout(constraints.maxWidth, height.roundToInt()) {}
        }
    }
    Layout(
        modifier = modifier
            .semantics { contentDescription = spokenText }
            .drawBehind {
                // A draw before the first measure finds no layout and draws nothing.
                val textLayout = layoutCache[0] ?: return@drawBehind
                textLayout.drawSegments(drawContext.canvas.nativeCanvas, size.width, textAlign, textArgb, highlightArgb, markArgb)
            },
        measurePolicy = measurePolicy,
    )
}

/**
 * The font weight is turned into a bold flag using 600 as the threshold. That flag is passed
 * together with the raw weight, and the 1.0f argument is fixed for every caller here.
 */
fun createTextNode(
    rawText: String,
    fontSizePx: Float,
    useSerif: Boolean,
    textColor: Int,
    fontWeight: Int,
    maxLines: Int,
    ellipsize: Boolean,
    lineHeightPx: Float,
    letterSpacingPx: Float,
    alternateForm: Boolean,
    highlightText: String,
    highlightColor: Int,
    markColor: Int,
    markStrokeWidth: Float,
    glyphMeasurer: PunctuationMetrics,
    glyphWidths: Map<Char, Float>,
    width: Float,
): TextLayout {
    return layoutText(
        rawText,
        width,
        fontSizePx,
        1.0f,
        useSerif,
        textColor,
        fontWeight >= 600,
        maxLines,
        ellipsize,
        fontWeight,
        lineHeightPx,
        letterSpacingPx,
        alternateForm,
        highlightText,
        highlightColor,
        markColor,
        markStrokeWidth,
        glyphMeasurer,
        glyphWidths,
    )
}

// Width of digitCount zeros in the verse-number style, plus 1dp
@Composable
fun measureLineHeight(
    digitCount: Int,
    fontSize: TextUnit,
    useSerif: Boolean,
): Dp {
    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    val fontFamily = if (useSerif) FontFamily.Serif else FontFamily.Default
    val numberFontSize = fontSize * 1.03f
    return remember(digitCount, numberFontSize, fontFamily, density) {
        // A digit count below 1 is clamped to one zero, so the width is never zero.
        val sample = AnnotatedString("0".repeat(if (digitCount < 1) 1 else digitCount))
        val result = textMeasurer.measure(
            sample,
            TextStyle(fontSize = numberFontSize, fontWeight = FontWeight.Medium, fontFamily = fontFamily),
        )
        // The extra 1dp is added after converting the measured pixel width to dp, as a little
        // slack beyond the exact glyph width.
        with(density) { result.size.width.toDp() } + 1.dp
    }
}
