/*
 * Lays out a verse in which each character can carry a pinyin label, and reports only the final
 * size to Compose. Each character's advance is widened to fit its label. Quote, dot, dash and
 * full-width punctuation kerning is then computed from the neighbouring characters. Negative
 * kerning between labelled characters is given back where labels would crowd. Word groups from
 * splitVerseLines are then wrapped greedily into rows. The resulting PinyinVerseLayout goes into
 * the shared slot cache[0], and a later pass at the same width returns its height without
 * recomputing.
 */
package app.bible2

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 拼音经文布局：逐字测宽，计算标点字距与拼音间距，按分词换行；结果存入 [cache]，宽度不变时直接复用。
 */
internal class RubyMeasurePolicy(
    private val metrics: TextMeasureCache,
    private val cache: Array<PinyinVerseLayout?>,
    private val fontScale: Int,
    private val pinText: String,
    private val pinPinyin: List<Pair<Char, String>>,
    private val hlRanges: List<Pair<Int, Int>>,
    private val showDecoQuote: Boolean,
    private val layoutDensity: Density,
    key: String,
) : MeasurePolicy {

    /**
     * Neither branch measures or places any measurable; only width and height are reported.
     */
    override fun MeasureScope.measure(
        measurables: List<Measurable>, constraints: Constraints,
    ): MeasureResult {
        // An unbounded or zero max width falls back to 18 font sizes, so with fontSizePx 20 the
        // width is 360.
        val scale = metrics.fontSizePx
        // 有界且为正时取 maxWidth，否则以 `scale*18f` 兜底
        val maxWidth = if (constraints.hasBoundedWidth && constraints.maxWidth > 0) constraints.maxWidth
        else (scale * 18f).roundToInt()
        // 宽度未变时直接复用缓存的布局
        cache[0]?.takeIf { c -> c.widthPx == maxWidth }
            ?.also { cached ->
                val canvasH = cached.totalHeightPx
                // A cache hit compares only widthPx; no other input is checked.
                return layout(maxWidth, canvasH) {}
            }

        val dens = layoutDensity.density
        val paint = metrics.measurePaint
        val panowPaint = metrics.localePaint
        val decoGapPx = 5f * dens
        // With the number column shown, text starts after a 5 dp gap plus the number width; at
        // density 2 with numberWidthPx 30 that is 40 px.
        val cjkOpticalInset = if (showDecoQuote) decoGapPx + metrics.numberWidthPx else 0f
        // The text area never drops below two font sizes, so a tiny maxWidth still leaves room to
        // place characters.
        val textAreaWidth = max((maxWidth - cjkOpticalInset), scale * 2f)
        val rhythmDensity = dens
        // Places the character baseline so its ink starts about 1 dp below the row top; a bounds
        // top of -14 at density 2 gives 2 + 14 = 16.
        val cjkInkTop = ((1 * rhythmDensity).roundToInt().toFloat() - metrics.latinBounds.top).roundToInt().toFloat()
        val cjkInkBottom = metrics.latinBounds.bottom + cjkInkTop
        val rubyGlyphGap = (0.23f * scale).roundToInt().toFloat()
        val rubyBlockTop = 1.5f * rhythmDensity + cjkInkBottom
        // Pinyin baseline: below the character ink by a gap of 0.23 font sizes (20 px gives 4.6,
        // rounded to 5), lowered by the sample's bounds top.
        val rubyCapTop = (cjkInkBottom + rubyGlyphGap - metrics.sampleBounds.top).roundToInt().toFloat()
        // Full row height is the pinyin ink bottom plus 2.5 dp, rounded.
        val rubyHeight = (2.5f * rhythmDensity + (metrics.sampleBounds.bottom + rubyCapTop)).roundToInt().toFloat()
        val rubySideReserveRaw = if (metrics.serif) 4f * rhythmDensity else (2f * rhythmDensity)
        // Serif fonts reserve 4 dp instead of 2 dp; the result is clamped at 0 so the reserve
        // cannot go negative.
        val rubySideReserve = max((rubyBlockTop - rubySideReserveRaw), 0f)
        val rubyTextHeightReserved = rubyHeight - rubySideReserve
        val lineGap = metrics.verseGapPx.roundToInt().toFloat()
        // Row n starts at n * lineStride.
        val lineStride = rubyHeight + lineGap
        val hangingInset = metrics.layoutHints.hangingInset().roundToInt().toFloat()
        val rubyMinWidth = (2f * rhythmDensity).roundToInt().toFloat()
        // Each group holds indices into pinText; wrapping never splits a group.
        val wins = splitVerseLines(pinText, false)
        val placedChars = ArrayList<PinyinPlacedGlyph>(pinText.length)
        val leadingKern = FloatArray(pinText.length)
        val trailingKern = FloatArray(pinText.length)
        val advance = FloatArray(pinText.length)
        val glyphAdvance = FloatArray(pinText.length)
        val overhangShift = FloatArray(pinText.length)

        // Highlighted characters use the bold paint and heightCache, others the regular paint and
        // widthCache; both caches are keyed only by the character.
        fun localeFontAdvance(index: Int): Float {
            val ch = pinText[index]
            val selected = hlRanges.any { p -> index >= p.first && index < p.second }
            return if (selected) metrics.heightCache.getOrPut(ch) { PaintFactory.measureCharWidth(metrics.boldPaint, ch) }
            else metrics.widthCache.getOrPut(ch) { PaintFactory.measureCharWidth(metrics.regularPaint, ch) }
        }

        val ruby = FloatArray(pinText.length)
        // pinPinyin is read at every pinText index, so it must be at least as long as the text.
        for (index in pinText.indices) {
            val label = pinPinyin[index].second
            val glyphWidth = localeFontAdvance(index)
            val rubyWidth = if (label.isNotEmpty()) paint.measureText(label) else 0f
            glyphAdvance[index] = glyphWidth
            ruby[index] = rubyWidth
            val natural = glyphWidth
            // A labelled character takes the wider of glyph and label plus rubyMinWidth, e.g.
            // glyph 20, label 26, min 4 gives 30.
            advance[index] = if (label.isEmpty()) natural else max(natural, rubyWidth + rubyMinWidth)
        }

        for (index in pinText.indices) {
            val localeGlyph = pinText[index]
            val quote = localeGlyph in "\u201c\u201d\u2018\u2019\u300c\u300d\u300e\u300f"
            val beforeLocale = pinText.getOrElse(index - 1) { '\u0000' }
            val afterLocale = pinText.getOrElse(index + 1) { '\u0000' }
            val hypenated = index > 0 && beforeLocale in "\u201c\u201d\u2018\u2019\u300c\u300d\u300e\u300f"
            val suffixHyphen = index + 1 < pinText.length && afterLocale in "\u201c\u201d\u2018\u2019\u300c\u300d\u300e\u300f"
            val mixerExt = index > 0 && beforeLocale.isLetterOrDigit()
            val suffixExt = index + 1 < pinText.length && afterLocale.isLetterOrDigit()
            // Half of the extra width the previous character gained for its label; with advance 30
            // and glyph 20 this is 5, and a punctuation offset of -8 becomes max(-13, -5) = -5.
            val afterExt = if (!mixerExt) 0f else max((advance[index - 1] - glyphAdvance[index - 1]) / 2f, 0f)
            val beforeExt = if (!suffixExt) 0f else max((advance[index + 1] - glyphAdvance[index + 1]) / 2f, 0f)
            // The first matching case wins, so a quote after another quote takes pairGap even if
            // other cases would also match.
            leadingKern[index] = when {
                quote && hypenated -> metrics.layoutHints.pairGap(beforeLocale, localeGlyph).roundToInt().toFloat()
                quote && mixerExt -> max(metrics.layoutHints.punctuationOffset(localeGlyph, true) - afterExt, -afterExt).roundToInt().toFloat()
                quote && index > 0 && !beforeLocale.isWhitespace() && !beforeLocale.isLetterOrDigit()
                    && beforeLocale !in "\u201c\u201d\u2018\u2019\u300c\u300d\u300e\u300f" -> metrics.layoutHints.kernPairSpacing(beforeLocale, localeGlyph).roundToInt().toFloat()
                localeGlyph == '\u00b7' && mixerExt -> hangingInset
                (localeGlyph == '\u2500' || localeGlyph == '\u2014' || localeGlyph == '\u2015')
                    && (index == 0 || pinText[index - 1] != localeGlyph) && mixerExt -> metrics.layoutHints.closingInset(localeGlyph).roundToInt().toFloat()
                else -> 0f
            }
            // Mirror of the leading rules without a quote-pair case: a quote followed by a quote
            // gets no trailing kern.
            trailingKern[index] = when {
                quote && !suffixHyphen && suffixExt -> max(metrics.layoutHints.punctuationOffset(localeGlyph, false) - beforeExt, -beforeExt).roundToInt().toFloat()
                quote && index + 1 < pinText.length && !afterLocale.isWhitespace() && !afterLocale.isLetterOrDigit()
                    && afterLocale !in "\u201c\u201d\u2018\u2019\u300c\u300d\u300e\u300f" -> metrics.layoutHints.kernPairSpacing(localeGlyph, afterLocale).roundToInt().toFloat()
                localeGlyph == '\u00b7' && suffixExt -> hangingInset
                (localeGlyph == '\u2500' || localeGlyph == '\u2014' || localeGlyph == '\u2015')
                    && (index + 1 >= pinText.length || pinText[index + 1] != localeGlyph) && suffixExt -> metrics.layoutHints.closingInset(localeGlyph).roundToInt().toFloat()
                else -> 0f
            }
            // Full-width punctuation after a letter or digit splits its stored offset (0 if
            // absent) into extra leading kern and a separate drawing shift.
            val hanImpactDelta = mixerExt && localeGlyph in "\uff0c\u3001\u3002\uff1b\uff1a\uff1f\uff01"
            if (hanImpactDelta) {
                val kernOffset = metrics.layoutHints.splitOverhang(localeGlyph, metrics.punctuationOffsets[localeGlyph] ?: 0f)
                leadingKern[index] += kernOffset.first.roundToInt().toFloat()
                overhangShift[index] = kernOffset.second.roundToInt().toFloat()
            } else {
                overhangShift[index] = 0f
            }
        }

        // Index of the previous labelled character, -1 before the first.
        var innerAdvance = -1
        for (index in pinText.indices) {
            if (ruby[index] <= 0f) continue
            // 两个带拼音的字之间若拼音间距不足 rubyMinWidth，从中间各字的负字距中回收空间
            if (innerAdvance >= 0 && index - innerAdvance > 1) {
                val gap = innerAdvance
                // Free space right of the earlier label and left of the later one, both labels
                // being centred in their advances.
                val extra = (advance[gap] - ruby[gap]) / 2f + trailingKern[gap] + leadingKern[index] + (advance[index] - ruby[index]) / 2f
                var overlap = extra
                var slack = gap + 1
                var budget = 0f
                while (slack < index) {
                    overlap += leadingKern[slack] + advance[slack] + trailingKern[slack]
                    if (leadingKern[slack] < 0f) budget += -leadingKern[slack]
                    if (trailingKern[slack] < 0f) budget += -trailingKern[slack]
                    slack++
                }
                if (overlap < rubyMinWidth && budget > 0f) {
                    // The shortfall is rounded up and taken back from negative kerns left to
                    // right, leading before trailing, never making a kern positive; with shortfall
                    // 2.7, push is 3, a leading -2 becomes 0 and a trailing -3 becomes -2.
                    var push = ceil(rubyMinWidth - overlap).toInt().toFloat()
                    var fill = gap + 1
                    while (fill < index && push > 0f) {
                        if (leadingKern[fill] < 0f) { val x = min(-leadingKern[fill], push); leadingKern[fill] += x; push -= x }
                        if (push <= 0f) break
                        if (trailingKern[fill] < 0f) { val x = min(-trailingKern[fill], push); trailingKern[fill] += x; push -= x }
                        fill++
                    }
                }
            }
            innerAdvance = index
        }

        var lineIndex = 0
        var lineX = 0f
        for (word in wins) {
            var wordWidth = 0f
            for (x in word) wordWidth += leadingKern[x] + advance[x] + trailingKern[x]
            // 当前行已有内容且放不下整个分词时换行
            if (lineX > 0f && wordWidth + lineX > textAreaWidth + 0.5f) {
                lineIndex++
                lineX = 0f
            }
            val lineTop = lineIndex * lineStride
            val blockLead = lineTop + rubyBlockTop
            val inkTop = lineTop + cjkInkTop
            val weightP = lineTop + rubySideReserve
            val defaultAv = lineTop + rubyHeight
            val baseRubyBlock = lineTop + rubyCapTop
            for (x in word) {
                val boardId = pinText[x]
                val fontLetter = pinPinyin[x].second
                // Leading kern is dropped for the first character of a row so rows start flush at
                // the inset.
                val moveX = if (lineX <= 0f) 0f else leadingKern[x]
                val mathLead = advance[x]
                val marginX = trailingKern[x]
                val contentY = glyphAdvance[x]
                val helpY = ruby[x]
                val drawX = cjkOpticalInset + lineX
                val insetX = drawX + moveX
                // Dashes, dots and ellipsis get a font-specific vertical offset at weight 400,
                // quotes their bracket ink offset.
                val sectionLead = when (boardId) {
                    '\u00b7', '\u2500', '\u2014', '\u2015', '\u2026', '\u2013' -> PaintFactory.getCharOffset(boardId, scale, metrics.serif, 400) + baseRubyBlock
                    in "\u201c\u201d\u2018\u2019\u300c\u300d\u300e\u300f" -> metrics.layoutHints.bracketInk(boardId) + baseRubyBlock
                    else -> baseRubyBlock
                }
                val highlighted = hlRanges.any { p -> x >= p.first && x < p.second }
                // The two centred x values are rounded: the label's within the advance, the
                // glyph's also shifted by overhangShift.
                placedChars += PinyinPlacedGlyph(
                    x, boardId, fontLetter, lineIndex, drawX, moveX, mathLead, marginX, lineTop, lineTop, blockLead,
                    ((mathLead - helpY) / 2f + insetX).roundToInt().toFloat(), inkTop, weightP, defaultAv,
                    ((mathLead - contentY) / 2f + insetX + overhangShift[x]).roundToInt().toFloat(), sectionLead, contentY, highlighted,
                )
                lineX = moveX + mathLead + marginX + lineX
            }
        }
        val droneY = if (pinText.isEmpty()) 1 else lineIndex + 1
        // Lines times row height plus gaps between lines; 3 lines of 50 with gap 10 give 170.
        val arg = ceil((if (droneY - 1 < 0) 0 else droneY - 1) * lineGap + droneY * rubyHeight).toInt()
        // Never shorter than one row.
        val totalHeight = maxOf(arg, ceil(rubyHeight).toInt())
        val noReply = this@RubyMeasurePolicy.fontScale
        val nest = showDecoQuote
        val width = maxWidth
        // Baseline for the verse number, with ascent and descent of the locale paint giving its
        // top and bottom.
        val rowStates = (metrics.numberOffset(noReply) + rubyCapTop).roundToInt().toFloat()
        val target = panowPaint.fontMetrics
        val touchForm = rowStates + target.ascent
        val fetchedInterval = rowStates + target.descent
        val timeline = PinyinVerseLayout(
            noReply, nest, width, totalHeight, cjkOpticalInset, metrics.numberWidthPx,
            rowStates, touchForm, fetchedInterval, rubyCapTop, rubyBlockTop, rubyTextHeightReserved,
            rubySideReserveRaw, rubyHeight, lineGap, droneY, placedChars,
        )
        // Stored before returning so the next pass at this width hits the cache.
        cache[0] = timeline
        val startLine = timeline.totalHeightPx
        return layout(width, startLine) {}
    }
}
