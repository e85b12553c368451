/*
 * Lays text out into positioned glyphs for canvas drawing at one fixed font size, and measures
 * glyph ink by drawing glyphs into bitmaps. layoutText first normalizes the text and fills
 * parallel per-index arrays: advances, left and right kerning, letter spacing after each glyph,
 * and a draw inset. It then walks the segments from splitVerseLines and wraps them at maxWidth.
 * segmentWidth reads those arrays to decide where to wrap, and addGlyph reads them again to place
 * each glyph, using a cursor and a line index that are shared through Ref objects. Both functions
 * drop the left kerning of the first glyph on a line, so their widths agree. The ink helpers draw
 * into ARGB bitmaps, and findTopEdge and findBottomEdge locate the ink edges at half of the peak
 * alpha.
 */
@file:JvmName("TextLayoutUtils")

package app.bible2

import app.bible2.PaintFactory.buildPunctuationOffsets
import app.bible2.PaintFactory.createTextPaint
import app.bible2.PaintFactory.getCachedLayout
import app.bible2.PaintFactory.getSpacingFactor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import java.text.BreakIterator
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.round

private const val CORNER_QUOTES = "\u201C\u201D\u2018\u2019\u300C\u300D\u300E\u300F"
private const val DASHES = "\u2500\u2014\u2015"

/** True for CJK ideographs, radicals, kana and CJK or full-width punctuation and forms. */
fun Char.isCjk(): Boolean =
    this in '\u2E80'..'\u9FFF' || this in '\uF900'..'\uFAFF' || this in '\uFE10'..'\uFE6F' || this in '\uFF00'..'\uFFEF'

/** Clamps a punctuation offset to [-0.3, 0.15] of the glyph size and rounds it. */
fun getPunctuationOffset(px: Float, glyphSize: Float): Float =
    round(px.coerceIn(-glyphSize * 0.3f, glyphSize * 0.15f))

/** Left and right side bearings of a glyph from its ink bounds and advance. */
fun Paint.getGlyphBearings(char: Char): Pair<Float, Float> {
    val w = char.toString()
    val advance = measureText(w)
    val ink = Rect()
    getTextBounds(w, 0, 1, ink)
    // A glyph with no advance or no ink, such as a space, reports zero bearings instead of values
    // taken from an empty rect.
    if (advance <= 0f || ink.isEmpty) return 0f to 0f
    // The right bearing is the gap between the ink's right edge and the advance: with an advance
    // of 12 and ink.right 10, it is 2.
    return ink.left.toFloat() to (advance - ink.right)
}

/** Text layout at a fixed font size + weight. No shrink-to-fit. */
fun layoutText(
    rawText: String, maxWidth: Float, fontSize: Float,
    lineSpacing: Float,                // line-height multiplier
    useBold: Boolean,
    textColor: Int,
    isHeader: Boolean = false,         // selects the bold default weight
    maxLines: Int = Int.MAX_VALUE,
    ellipsize: Boolean = false,
    fontWeight: Int = if (isHeader) 700 else 400,
    lineHeightOverride: Float? = null, // fixed line step; the text is centred vertically in it
    letterSpacingPx: Float = 0f,       // extra space between adjacent glyphs (0 = disabled)
    cjk: Boolean = false,              // keeps corner quotes; a lone space is not laid out at a line start
    highlightKeyword: String = "",
    highlightColor: Int = 0,
    textColorRefRef: Int = textColor,
    highlightBgRadius: Float = 0f,
    textMetrics: PunctuationMetrics? = null,
    fontFeatureCache: Map<Char, Float>? = null
): TextLayout {
    // Blank input is replaced with a single placeholder glyph, so the layout always has at least
    // one glyph and one line. The non-CJK branch does the same when normalizing leaves nothing but
    // blanks.
    val text = when {
        rawText.isBlank() -> "\u2013"
        cjk -> TextFormatter.convertCornerQuotes(rawText)
        else -> TextFormatter.normalizePunctuation(rawText).let { if (it.isBlank()) "\u2013" else it }
    }

    val textPaint = createTextPaint(fontSize, useBold, fontWeight).apply { color = textColor }

    // Highlighting is off when the raw text is blank, because the placeholder would never contain
    // the keyword.
    val useRefPaint = !highlightKeyword.isBlank() && !rawText.isBlank()
    // Highlighted glyphs use a paint of at least weight 700 in their own colour
    val digitPaint: TextPaint =
        if (!useRefPaint) textPaint
        else {
            // The highlight paint is at least weight 700: a fontWeight of 400 becomes 700, and 900
            // stays 900.
            val refStyleWeight = maxOf(fontWeight, 700)
            createTextPaint(fontSize, useBold, refStyleWeight).apply { color = textColorRefRef }
        }

    // The line height computed here is used only to build metrics when textMetrics is not
    // supplied.
    val readLineHeight = fontSize * getSpacingFactor(useBold)

    val metrics = textMetrics ?: getCachedLayout(fontSize, useBold, fontWeight, readLineHeight)

    val featureMap = fontFeatureCache ?: buildPunctuationOffsets(textPaint, fontSize, useBold)

    val measurer = TextMeasureCache2(
        textPaint, digitPaint,
        fontSize, useBold, fontWeight,
        metrics, featureMap
    )

    // A worked example: with fontSize 20, ascent -19 and descent 5, glyphHeight is 24. With
    // lineSpacing 1.5 the step becomes round(36) = 36 and the baseline 19. An override of 40 gives
    // a step of 40 and a baseline of round((40-24)/2 + 19) = 27, which centres the glyph box.
    val glyphHeight = measurer.descent - measurer.ascent
    val singleHeight = glyphHeight.coerceAtLeast(fontSize)
    val baseline = Ref.FloatRef()
    val lineStep: Float
    if (lineHeightOverride != null && lineHeightOverride > 0f) {
        lineStep = round(lineHeightOverride).coerceAtLeast(1f)
        baseline.element = round((lineStep - glyphHeight) / 2f - measurer.ascent)
    } else {
        lineStep = round(singleHeight * lineSpacing).coerceAtLeast(1f)
        baseline.element = round(-measurer.ascent)
    }

    // With a fixed line step, keep the ink of an opening quote inside the line box (at most 3px shift)
    if (lineHeightOverride != null) {
        // Only the first corner quote found matters, and its top is measured with the opening
        // double quote's metrics. If that top lands at -5.4, the baseline moves down by ceil(5.4)
        // = 6, capped at 3.
        for (ch in text) {
            if (ch in CORNER_QUOTES) {
                val inkTop = metrics.bracketAdvance('\u201C')
                if (inkTop != null) {
                    val top = metrics.bracketInk('\u201C') + (inkTop + baseline.element)
                    if (top < 0f) baseline.element += ceil(-top).coerceAtMost(3f)
                }
                break
            }
        }
    }

    // Mark the positions covered by the highlight keyword (case-insensitive)
    val hiSet = BooleanArray(text.length)
    if (useRefPaint) {
        // The keyword goes through the same conversion as the text, so the quote and punctuation
        // forms of both match when they are compared.
        val marker = (if (cjk) TextFormatter.convertCornerQuotes(highlightKeyword) else TextFormatter.normalizePunctuation(highlightKeyword))
            .trim().toString()
        if (marker.isNotEmpty()) {
            var s = 0
            while (s < text.length) {
                // Matches do not overlap, because the search resumes after each hit. For "abcab"
                // and "ab", positions 0, 1, 3 and 4 are marked, and s steps 0, 2, 5.
                val hit = text.indexOf(marker, s, ignoreCase = true)
                if (hit < 0) break
                for (m in hit until (hit + marker.length).coerceAtMost(text.length)) hiSet[m] = true
                s = hit + marker.length
            }
        }
    }

    // Surrogates and combining marks: the first unit of a multi-unit cluster holds the cluster, the rest hold ""
    val clusterMap: Array<String?>? =
        if (!text.any { Character.isSurrogate(it) || Character.getType(it) == Character.NON_SPACING_MARK.toInt() }) null
        else {
            val breakIterator = BreakIterator.getCharacterInstance(Locale.SIMPLIFIED_CHINESE)
            // The character BreakIterator yields grapheme boundaries. For "e" followed by a
            // combining accent and then "x", the boundaries are 0, 2, 3, which gives arr[0] = the
            // two-unit cluster, arr[1] = "" and arr[2] = null.
            breakIterator.setText(text); val arr = arrayOfNulls<String>(text.length); var k = breakIterator.first(); var n = breakIterator.next()
            while (n != BreakIterator.DONE) { if (n - k > 1) { arr[k] = text.substring(k, n); for (m in k + 1 until n) arr[m] = "" }; k = n; n = breakIterator.next() }
            arr
        }

    val advances = FloatArray(text.length)
    val kernLeft = FloatArray(text.length)
    val kernRight = FloatArray(text.length)
    val spacingAfter = FloatArray(text.length)
    val insetBefore = FloatArray(text.length)

    // The hanging inset is computed only while the measurer still holds NaN, and the value is
    // reused as the kerning on both sides of a middle dot after a word.
    if (measurer.cachedHeight.isNaN()) {
        measurer.cachedHeight = metrics.hangingInset()
    }
    val hanKern = measurer.cachedHeight

    for (i in 0..< text.length) {
        val cluster = clusterMap?.get(i)
        // Continuation units keep zero advance and zero kerning, so segmentWidth and addGlyph can
        // skip them without changing any width.
        if (cluster != null && cluster.isEmpty()) continue  // skip merged character units
        val char = text[i]
        // A newline gets no advance. Line breaks are handled later, when segments are placed.
        if (char == '\n') continue
        val w = if (cluster != null) {
            val highlighted = hiSet[i]
            val paint = if (highlighted) measurer.digitPaint else measurer.textPaint
            // A multi-unit cluster is measured as a whole string with the paint that matches its
            // highlight state.
            if (cluster.length == 1) measurer.measureChar(cluster[0], highlighted) else paint.measureText(cluster)
        } else {
            measurer.measureChar(char, hiSet[i])
        }
        advances[i] = w

        val isQuote = char in CORNER_QUOTES
        val prevCh = if (i > 0) text[i - 1] else '\u0000'
        val next = i + 1
        val nextCh = if (next < text.length) text[next] else '\u0000'
        val prevIsQuote = i > 0 && prevCh in CORNER_QUOTES
        val nextIsQuote = next < text.length && nextCh in CORNER_QUOTES
        val prevIsWord = i > 0 && prevCh.isLetterOrDigit()
        val nextIsWord = next < text.length && nextCh.isLetterOrDigit()

        // Only the first matching case applies to the left side: two adjacent quotes use the pair
        // gap, a word before a quote uses the punctuation offset, and other non-CJK punctuation
        // uses pair kerning. A dash gets an inset only when it starts a run and follows a letter
        // or digit.
        var offset = when {
            isQuote && prevIsQuote -> metrics.pairGap(prevCh, char)
            isQuote && prevIsWord -> metrics.punctuationOffset(char, true)
            isQuote && i > 0 && !prevCh.isCjk() && !prevCh.isLetterOrDigit() && prevCh !in CORNER_QUOTES ->
                metrics.kernPairSpacing(prevCh, char)
            char == '\u00B7' && prevIsWord -> hanKern
            char in DASHES && (i == 0 || text[i - 1] != char) && prevIsWord -> metrics.closingInset(char)
            else -> 0f
        }

        // The right side mirrors the left, with the quote checks made against the next character,
        // and a dash gets an inset only when it ends its run before a word.
        val offsetAfter = when {
            isQuote && !nextIsQuote && nextIsWord -> metrics.punctuationOffset(char, false)
            isQuote && next < text.length && !nextCh.isCjk() && !nextCh.isLetterOrDigit() && nextCh !in CORNER_QUOTES ->
                metrics.kernPairSpacing(char, nextCh)
            char == '\u00B7' && nextIsWord -> hanKern
            char in DASHES && (next >= text.length || text[next] != char) && nextIsWord -> metrics.closingInset(char)
            else -> 0f
        }

        // Full-width punctuation after a word: split its overhang into extra kerning and a draw inset
        if (prevIsWord && char in "\uFF0C\u3001\u3002\uFF1B\uFF1A\uFF1F\uFF01") {
            // A missing or non-positive feature value leaves the punctuation unchanged. Otherwise
            // the first half of the split widens the left kerning and the second half only shifts
            // where the glyph is drawn.
            val feature = measurer.fontFeatures[char] ?: 0f
            val analysis = if (feature <= 0f) 0f to 0f else metrics.splitOverhang(char, feature)
            offset += analysis.first
            insetBefore[i] = analysis.second
        }

        // Letter spacing is not applied around spaces, quotes, middle dots or the ends of dash runs
        if (letterSpacingPx > 0f && next < text.length && nextCh != '\n'
            && char != ' ' && nextCh != ' '
            && !isQuote && !nextIsQuote
            && char != '\u00B7' && nextCh != '\u00B7'
            && !isPartOfDashRun(text.length, i, text) && !isPartOfDashRun(text.length, next, text)
        ) spacingAfter[i] = letterSpacingPx

        // Negative offsets are clamped to zero, so kerning here can only add space and never pull
        // glyphs closer together.
        kernLeft[i] = offset.coerceAtLeast(0f)
        kernRight[i] = offsetAfter.coerceAtLeast(0f)
    }

    // Line-by-line placement of the segments
    val items = ArrayList<CanvasPlacedGlyph>(text.length)
    val lineIndex = Ref.IntRef()
    val cursorX = Ref.FloatRef()
    // A maxLines of zero or less still allows one line.
    val lineCap = maxLines.coerceAtLeast(1)

    fun place(index: Int) = addGlyph(
        clusterMap, text, cursorX, kernLeft, advances, kernRight, spacingAfter, insetBefore,
        baseline, lineIndex, lineStep, measurer, items, hiSet, index
    )

    var truncated = false
    segments@ for (segment in splitVerseLines(text, cjk)) {
        val start = segment.first
        val end = segment.last
        // A lone newline segment starts a new line. Once the line cap is reached, it stops the
        // layout and marks it truncated.
        if (start == end && text[start] == '\n') {
            val nextLine = lineIndex.element + 1
            if (nextLine < lineCap) {
                lineIndex.element = nextLine
                cursorX.element = 0f
                continue
            }
            truncated = true
            break
        }
        // In CJK mode a lone space is dropped at the start of a line. If it would overflow, it
        // becomes a line break and is not placed.
        if (cjk && start == end && text[start] == ' ') {
            if (cursorX.element <= 0f) continue
            if (!(cursorX.element + advances[start] > maxWidth + 0.5f)) {
                place(start)
                continue
            }
            val nextLine = lineIndex.element + 1
            if (nextLine < lineCap) {
                lineIndex.element = nextLine
                cursorX.element = 0f
                continue
            }
            truncated = true
            break
        }

        // The extra 0.5px tolerates the rounding in measured advances, so a segment that fits
        // exactly is not wrapped.
        val limit = maxWidth + 0.5f
        var width = segmentWidth(clusterMap, kernLeft, advances, kernRight, spacingAfter, segment, cursorX.element <= 0f)
        // Wrapping is tried only when the line already holds something, so an overlong segment on
        // an empty line goes on to glyph-by-glyph breaking instead of looping.
        if (cursorX.element > 0f && cursorX.element + width > limit) {
            val nextLine = lineIndex.element + 1
            if (nextLine >= lineCap) {
                // Last line: fill it with as many glyphs of the segment as fit
                if (ellipsize) {
                    for (j in start..end) {
                        val cluster = clusterMap?.get(j)
                        if (cluster != null && cluster.isEmpty()) continue
                        val x = cursorX.element
                        if ((if (x <= 0f) 0f else kernLeft[j]) + advances[j] + kernRight[j] + x > limit) break
                        place(j)
                    }
                }
                truncated = true
                break
            }
            lineIndex.element = nextLine
            cursorX.element = 0f
        }
        if (cursorX.element <= 0f) {
            // The width is measured again because at a line start the first glyph's left kerning
            // no longer counts.
            width = segmentWidth(clusterMap, kernLeft, advances, kernRight, spacingAfter, segment, true)
            if (width > limit) {
                // Segment wider than a line: break it glyph by glyph
                for (j in start..end) {
                    val cluster = clusterMap?.get(j)
                    if (cluster != null && cluster.isEmpty()) continue
                    val x = cursorX.element
                    val w = (if (x <= 0f) 0f else kernLeft[j]) + advances[j] + kernRight[j]
                    // A glyph wraps only when the line is non-empty, so each line takes at least
                    // one glyph, even one wider than maxWidth.
                    if (x > 0f && x + w > limit) {
                        val nextLine = lineIndex.element + 1
                        if (nextLine >= lineCap) {
                            truncated = true
                            break@segments
                        }
                        lineIndex.element = nextLine
                        cursorX.element = 0f
                    }
                    place(j)
                }
                continue
            }
        }
        for (j in start..end) place(j)
    }

    // The ellipsis is added only when glyphs were cut off and ellipsize is set. Trailing glyphs on
    // the last line are removed until the ellipsis fits.
    if (truncated && ellipsize && items.isNotEmpty()) {
        val ellipsisWidth = measurer.measureChar('\u2026', false)
        // The clamp keeps lastLine within 0 to lineCap - 1.
        val lastLine = lineIndex.element.coerceAtMost(lineCap - 1).coerceAtLeast(0)
        while (items.isNotEmpty() && items.last().lineIndex == lastLine
            && !(items.last().totalWidth + ellipsisWidth <= maxWidth + 0.5f)
        ) items.removeAt(items.lastIndex)
        // An ellipsis must not follow an opening bracket or quote
        while (items.isNotEmpty() && items.last().lineIndex == lastLine
            && items.last().char in "\u201C\u2018\u300C\u300E\uFF08(\u3010\uFE5D\u300A\u3008\u3014[{"
        ) items.removeAt(items.lastIndex)
        // After the removals the ellipsis is drawn at the rounded end of the last remaining glyph,
        // or at x = 0 if the last line is now empty.
        val lastOnLine = items.lastOrNull { it.lineIndex == lastLine }
        val ellipsisX = if (lastOnLine != null) round(lastOnLine.totalWidth) else 0f
        // The ellipsis gets the same vertical adjustment that addGlyph gives it when it appears in
        // the text.
        val ellipsisY = measurer.measureDigit('\u2026') + (lastLine * lineStep + baseline.element)
        // Index text.length marks this glyph as added by the layout rather than taken from a
        // position in the text.
        items.add(CanvasPlacedGlyph(text.length, '\u2026', lastLine, ellipsisX, 0f, ellipsisWidth, 0f, ellipsisX, ellipsisY, false, null))
    }

    // Assemble line baseline/width table
    val lines = (lineIndex.element + 1).coerceAtLeast(1)
    // Line i has its baseline at i * lineStep + baseline, so with a step of 36 and a baseline of
    // 19 the baselines are 19, 55, 91.
    val ys = FloatArray(lines) { it * lineStep + baseline.element }
    val widths = FloatArray(lines)
    for (g in items) {
        // A line's width is the largest totalWidth among its glyphs.
        if (g.lineIndex in widths.indices) {
            val lw = g.totalWidth; if (lw > widths[g.lineIndex]) widths[g.lineIndex] = lw
        }
    }
    val maxw = widths.maxOrNull() ?: 0f
    // With an override, the height is the number of lines times the step, for example 3 * 40 =
    // 120. Otherwise the last line counts only its own glyph height: 2 * 36 + 24 = 96.
    val actualHeight = if (lineHeightOverride != null && lineHeightOverride > 0f)
        ceil(lines * lineStep).toInt().coerceAtLeast(ceil(lineStep).toInt())
    else ceil((lines - 1) * lineStep + singleHeight).toInt()
        .coerceAtLeast(ceil(singleHeight).toInt())

    // The highlight paint is returned only when highlighting is active, and is null otherwise.
    return TextLayout(text, actualHeight, lines, ys, widths, maxw, items,
        textPaint, if (useRefPaint) digitPaint else null,
        metrics,
        highlightColor, textColorRefRef, highlightBgRadius)
}

/** True for a dash at either end of a dash run or standing alone; false for other characters. */
fun isPartOfDashRun(length: Int, i: Int, text: String): Boolean {
    val c = text[i]
    if (c !in DASHES) return false
    // In "a———b" the dashes at indices 1 and 3 return true and the middle one returns false. A
    // single dash between other characters returns true.
    return !(i > 0 && text[i - 1] == c && i + 1 < length && text[i + 1] == c)
}

/** Width of a segment; at a line start the left kerning of its first glyph is dropped. */
fun segmentWidth(
    clusters: Array<String?>?, kernLeft: FloatArray, advances: FloatArray, kernRight: FloatArray,
    spacingAfter: FloatArray, range: IntRange, atLineStart: Boolean
): Float {
    var width = 0f
    var first = true
    for (j in range) {
        val cluster = clusters?.get(j)
        // A null entry is a plain unit and an empty entry is a continuation. `first` refers to the
        // first unit that is actually measured.
        if (cluster == null || cluster.isNotEmpty()) {
            // With two glyphs of advance 10 and a left kerning of 2 on the first, the width is 20
            // at a line start and 22 elsewhere.
            width += (if (atLineStart && first) 0f else kernLeft[j]) + advances[j] + kernRight[j] + spacingAfter[j]
            first = false
        }
    }
    return width
}

/** Places one glyph at the cursor and advances the cursor. */
fun addGlyph(
    clusters: Array<String?>?, text: String, cursorX: Ref.FloatRef, kernLeft: FloatArray, advances: FloatArray,
    kernRight: FloatArray, spacingAfter: FloatArray, insetBefore: FloatArray, baseline: Ref.FloatRef,
    lineIndex: Ref.IntRef, lineStep: Float, measurer: TextMeasureCache2, items: ArrayList<CanvasPlacedGlyph>,
    highlighted: BooleanArray, index: Int
) {
    val cluster = clusters?.get(index)
    if (cluster != null && cluster.isEmpty()) return
    val char = text[index]
    val x = cursorX.element
    // The same line-start rule as segmentWidth applies: at cursor 0 the left kerning is dropped.
    val left = if (!(x <= 0f)) kernLeft[index] else 0f
    val advance = advances[index]
    val right = kernRight[index] + spacingAfter[index]
    // insetBefore moves only the drawing position. The cursor advance below leaves it out, so
    // later glyphs do not shift.
    val drawX = x + left + insetBefore[index]
    var drawY = lineIndex.element * lineStep + baseline.element
    // The middle dot, the dashes, the ellipsis and the placeholder dash get a vertical shift from
    // measureDigit, and corner quotes get one from the style's bracket ink.
    if (char in "\u00B7\u2500\u2014\u2015\u2026\u2013") {
        drawY = measurer.measureDigit(char) + drawY
    } else if (char in CORNER_QUOTES) {
        drawY = measurer.fontStyle.bracketInk(char) + drawY
    }
    items.add(CanvasPlacedGlyph(index, char, lineIndex.element, x, left, advance, right, drawX, drawY, highlighted[index], cluster))
    // The cursor moves by left kerning plus advance plus right kerning plus letter spacing.
    cursorX.element = left + advance + right + cursorX.element
}

/** Preset for the given key, [ShareCardTheme.XUAN] if none matches. */
fun fontPresetOf(key: String): ShareCardTheme =
    ShareCardTheme.entries.firstOrNull { it.key == key } ?: ShareCardTheme.XUAN

/** Clamped offsets for both sides; nearly equal values share their clamped mean. */
fun balancedOffsets(left: Float, right: Float, glyphSize: Float): Pair<Float, Float> =
    if (abs(left - right) < 0.6f) {
        // With a glyph size of 20 the allowed range is [-6, 3]. Offsets 1.0 and 1.4 differ by less
        // than 0.6, so both become round(1.2) = 1.
        val v = getPunctuationOffset((left + right) / 2f, glyphSize)
        v to v
    } else {
        getPunctuationOffset(left, glyphSize) to getPunctuationOffset(right, glyphSize)
    }

/**
 * Returns null when the list is empty. [3, 1, 2] gives 2, and [4, 1, 3, 2] sorts to [1, 2, 3, 4]
 * and gives (2 + 3) / 2 = 2.5.
 */
fun ArrayList<Float>.median(): Float? {
    if (isEmpty()) return null
    val sorted = sorted()
    val size = sorted.size
    val mid = size / 2
    return if (size % 2 == 1) sorted[mid] else (sorted[mid] + sorted[mid - 1]) / 2f
}

/** Rasterizes one glyph and measures its ink: side bearings and top/bottom relative to the baseline. */
fun TextPaint.measureGlyphInk(char: Char, textSize: Float): GlyphInk? = runCatching {
    // Because runCatching is inline, `return null` leaves measureGlyphInk itself, and any
    // exception during drawing also results in null.
    val w = PaintFactory.measureCharWidth(this, char); if (w <= 0f) return null
    // The bitmap has a margin of at least 6px on each side and 0.8 textSize of extra height. The
    // baseline sits 0.35 textSize below the ascent line, so ink that extends past the font metrics
    // is still captured.
    val inkMargin = ceil(textSize * 0.5f).toInt().coerceAtLeast(6)
    val fm = fontMetrics
    val bw = ((inkMargin * 2) + ceil(w).toInt()).coerceAtLeast(16)
    val h = (ceil(fm.descent - fm.ascent).toInt() + ceil(textSize * 0.8f).toInt()).coerceAtLeast(16)
    val baseline = ceil(textSize * 0.35f + -fm.ascent)
    val bm = Bitmap.createBitmap(bw, h, Bitmap.Config.ARGB_8888)
    try {
        val canvas = Canvas(bm)
        val x0 = inkMargin.toFloat()
        PaintFactory.drawChar(canvas, char, x0, baseline, this)
        val alphas = IntArray(bw * h)
        bm.getPixels(alphas, 0, bw, 0, 0, bw, h)
        // Both edges must be found; ink too faint on either axis gives null.
        val horizontal = findTopEdge(alphas, bw, h, bw) ?: return null
        val vertical = findBottomEdge(alphas, bw, h, bw) ?: return null
        // The results are left bearing, right bearing, and the ink's top and bottom relative to
        // the baseline, where negative values are above it.
        GlyphInk(
            horizontal.first - x0, x0 + w - horizontal.second,
            vertical.first - baseline, vertical.second - baseline)
    } finally { bm.recycle() }
}.getOrNull()

private const val REF_GLYPHS = "\u56FD\u795E\u663C\u591C"  // reference Han glyphs

/** Median ink metrics of the reference Han glyphs. */
fun TextPaint.measureCjkMetrics(textSize: Float): HanRefMetrics? = runCatching {
    val inkMargin = ceil(textSize * 0.5f).toInt().coerceAtLeast(6)
    val fm = fontMetrics
    val bh = (ceil(fm.descent - fm.ascent).toInt() + ceil(textSize * 0.8f).toInt()).coerceAtLeast(16)
    val baseline = ceil(textSize * 0.35f + -fm.ascent)
    val lsbs = ArrayList<Float>(4); val rsbs = ArrayList<Float>(4)
    val startYs = ArrayList<Float>(4); val centerYs = ArrayList<Float>(4)
    // Glyphs with no width, or whose ink is not found on an axis, contribute nothing to that
    // axis's lists. The median then comes from the glyphs that did contribute.
    for (glyph in REF_GLYPHS) {
        val s = glyph.toString()
        val w = measureText(s)
        if (w <= 0f) continue
        val bw = (inkMargin * 2 + ceil(w).toInt()).coerceAtLeast(16)
        val bm = android.graphics.Bitmap.createBitmap(bw, bh, android.graphics.Bitmap.Config.ARGB_8888)
        try {
            val x0 = inkMargin.toFloat()
            android.graphics.Canvas(bm).drawText(s, x0, baseline, this)
            val alphas = IntArray(bw * bh); bm.getPixels(alphas, 0, bw, 0, 0, bw, bh)
            findTopEdge(alphas, bw, bh, bw)?.let { top ->
                lsbs.add(top.first - x0)
                rsbs.add(x0 + w - top.second)
            }
            findBottomEdge(alphas, bw, bh, bw)?.let { bot ->
                val shoulder = bot.first - baseline
                startYs.add(shoulder)
                centerYs.add((shoulder + (bot.second - baseline)) / 2f)
            }
        } finally { bm.recycle() }
    }
    // Null is returned when any list is empty, that is, when no reference glyph gave a value for
    // it.
    HanRefMetrics(
        lsbs.median() ?: return null,
        rsbs.median() ?: return null,
        startYs.median() ?: return null,
        centerYs.median() ?: return null)
}.getOrNull()

/**
 * Horizontal ink extent (left, right) with sub-pixel interpolation: the outermost columns whose
 * maximum alpha reaches half of the peak. Null when the ink is too faint.
 */
fun findTopEdge(alphas: IntArray, width: Int, height: Int, span: Int): Pair<Float, Float>? {
    // `from` is always 0, so the scan covers columns 0 until the lesser of span and width.
    val from = 0.coerceIn(0, width)
    val count = span.coerceIn(from, width) - from
    if (count <= 0 || height <= 0) return null
    val colMax = IntArray(count)
    for (y in 0 until height) {
        val row = y * width
        for (x in 0 until count) {
            // The alpha is the top byte of each ARGB pixel.
            val a = (alphas[row + from + x] ushr 24) and 0xFF
            if (a > colMax[x]) colMax[x] = a
        }
    }
    var peak = 0
    for (a in colMax) if (a > peak) peak = a
    // A peak alpha below 32 counts as no ink.
    if (peak < 32) return null
    val thresh = peak * 0.5f
    var start = -1f
    for (x in 0 until count) {
        val curr = colMax[x].toFloat()
        if (!(curr >= thresh)) continue
        val prev = if (x > 0) colMax[x - 1].toFloat() else 0f
        // The edge is interpolated between the previous column and this one. With columns 40 and
        // 160, a peak of 160 and a threshold of 80, the edge is at x = 1 - 80/120 ≈ 0.33.
        start = from + x - (if (x > 0 && curr > prev) (curr - thresh) / (curr - prev) else 0f)
        break
    }
    var end = -1f
    for (x in count - 1 downTo 0) {
        val curr = colMax[x].toFloat()
        if (!(curr >= thresh)) continue
        val next = if (x + 1 < count) colMax[x + 1].toFloat() else 0f
        // The right edge is interpolated toward the next column the same way, so a sharp edge
        // stays on the column's index.
        end = from + x + (if (x + 1 < count && curr > next) (curr - thresh) / (curr - next) else 0f)
        break
    }
    if (start < 0f || end < 0f) return null
    return start to end
}

/**
 * Vertical ink extent (top, bottom) with sub-pixel interpolation: the outermost rows whose
 * maximum alpha reaches half of the peak. Null when the ink is too faint.
 */
fun findBottomEdge(alphas: IntArray, width: Int, height: Int, span: Int): Pair<Float, Float>? {
    val from = 0.coerceIn(0, width)
    val to = span.coerceIn(from, width)
    // Only columns from 0 until the clamped span are scanned for each row's maximum.
    if (to <= from || height <= 0) return null
    val rowMax = IntArray(height)
    var peak = 0
    for (y in 0 until height) {
        val row = y * width
        var max = 0
        for (x in from until to) {
            val a = (alphas[row + x] ushr 24) and 0xFF
            if (a > max) max = a
        }
        rowMax[y] = max
        if (max > peak) peak = max
    }
    if (peak < 32) return null
    val thresh = peak * 0.5f
    var top = -1f
    for (y in 0 until height) {
        val curr = rowMax[y].toFloat()
        if (!(curr >= thresh)) continue
        val prev = if (y > 0) rowMax[y - 1].toFloat() else 0f
        // The top edge is interpolated between the row above and this row. With rowMax values 0
        // and 200 and a threshold of 100, the edge is at 0.5 + (y - 1).
        top = if (y > 0 && curr > prev) (thresh - prev) / (curr - prev) + (y - 1) else y.toFloat()
        break
    }
    var bottom = -1f
    for (y in height - 1 downTo 0) {
        val curr = rowMax[y].toFloat()
        if (!(curr >= thresh)) continue
        val next = if (y + 1 < height) rowMax[y + 1].toFloat() else 0f
        // The bottom edge is interpolated between this row and the row below. It falls back to the
        // row index when this is the last row or alpha is not decreasing.
        bottom = if (y + 1 < height && curr > next) (y + 1) - (thresh - next) / (curr - next) else y.toFloat()
        break
    }
    if (top < 0f || bottom < 0f) return null
    return top to bottom
}
