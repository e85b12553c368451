/*
 * Supplies the paints, typefaces and per-glyph pixel adjustments used to measure and draw Chinese
 * text one character at a time. createTextPaint builds on createTypeface. getCharOffset and
 * getCachedLayout create paints through it and store their results in two concurrent caches keyed
 * by sizes rounded to tenths of a pixel, and each cache is emptied whole once it grows past its
 * cap. measureCharWidth and drawChar share a per-thread char buffer, so characters from quoteChars
 * or dividerChars go through the text-run APIs with context around them. The other methods are
 * arithmetic on font size and glyph ink bounds.
 */
package app.bible2

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.text.TextPaint
import androidx.compose.ui.text.intl.LocaleList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToInt
import androidx.compose.ui.text.intl.Locale as TextLocale

object PaintFactory {
    private const val FONT_WEIGHT_MIN = 100
    private const val FONT_WEIGHT_MAX = 900
    private const val FONT_WEIGHT_NORMAL = 400
    private const val FONT_WEIGHT_BOLD_THRESHOLD = 600

    /**
     * A single locale, because the source string holds no comma; each entry is trimmed before it
     * becomes a Compose locale.
     */
    val locale: LocaleList = LocaleList("zh-CN".split(",").map { it.trim() }.map { TextLocale(it) })
    // 每个线程复用的字符缓冲区，下标 1 放置要绘制的字符
    val charBuffer: ThreadLocal<CharArray> = ThreadLocal.withInitial(CharArraySupplier())
    /**
     * Filled by getCachedLayout and cleared entirely once it holds more than 96 entries.
     */
    val layoutCache = ConcurrentHashMap<QuoteTableCacheKey, PunctuationMetrics>()
    /**
     * Vertical offsets from getCharOffset, keyed by char, font size in tenths, serif flag and
     * weight; cleared entirely once it holds more than 128 entries.
     */
    val glyphCache = ConcurrentHashMap<OpticalCenterKey, Float>()

    // 辅助方法：根据 Android 版本选择 Typeface 的字重实现
    fun createTypeface(weight: Int, serif: Boolean): Typeface {
        // Out-of-range weights are clamped, e.g. 50 becomes 100 and 1000 becomes 900.
        val safeWeight = weight.coerceIn(FONT_WEIGHT_MIN, FONT_WEIGHT_MAX)
        val baseTypeface =
            if (serif) Typeface.create(Typeface.SERIF, Typeface.NORMAL)
            else Typeface.create("sans-serif", Typeface.NORMAL)

        // Weight 400 returns the base typeface itself, with no weighted copy.
        return if (safeWeight == FONT_WEIGHT_NORMAL) {
            baseTypeface
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // API 28 and up apply the exact clamped weight, non-italic.
            Typeface.create(baseTypeface, safeWeight, false)
        } else {
            // Fallback for < API 28
            val style =
                if (safeWeight >= FONT_WEIGHT_BOLD_THRESHOLD) Typeface.BOLD else Typeface.NORMAL
            // Below API 28 only regular and bold exist: weights of 600 or more become bold and all
            // others regular, so 500 draws regular.
            if (serif) Typeface.create(Typeface.SERIF, style)
            else Typeface.create("sans-serif", style)
        }
    }

    /**
     * Returns the width of one character in pixels. Quote and divider characters are measured with
     * getRunAdvance over buffer slot 1 to 2, with context 0 to 3, so shaping sees the neighbouring
     * slots. Any other character, or a run advance that is not positive, falls back to
     * measureText.
     */
    fun measureCharWidth(paint: Paint, c: Char): Float {
        val preferRunAdvance = c in quoteChars || c in dividerChars
        if (preferRunAdvance) {
            val backingArray = charBuffer.get()
            // Only slot 1 is written; slots 0 and 2 keep whatever the buffer already held.
            backingArray[1] = c
            val advance = paint.getRunAdvance(
                backingArray,
                1,
                2,
                0,
                3,
                false,
                2
            )
            if (advance > 0f) return advance
        }
        return paint.measureText(c.toString())
    }

    /**
     * Derives a non-negative offset from the four measurements a to d, read here as left, top,
     * right and bottom. It returns 0 when size or minimum is not positive. minimum must not exceed
     * 0.42 × size, because coerceIn throws when its lower bound is above its upper bound.
     */
    fun computeStrokeOffset(
        a: Float, b: Float, c: Float, d: Float,
        hasLeft: Boolean, hasRight: Boolean,
        size: Float, minimum: Float
    ): Float {
        if (size <= 0f || minimum <= 0f) return 0f

        val limitMin = -size * 0.25f
        val limitMax = size * 1.1f

        val left = a.coerceIn(limitMin, limitMax)
        val top = b.coerceIn(limitMin, limitMax)
        val right = c.coerceIn(limitMin, limitMax)
        val bottom = d.coerceIn(limitMin, limitMax)

        // Takes the larger of top and right, never less than minimum, and then caps it at 0.42 ×
        // size.
        val trimmed = Math.max(minimum, Math.max(top, right))

        val maxQuotePenalty = size * 0.42f
        val quoteAdjusted = trimmed.coerceIn(minimum, maxQuotePenalty)

        // The flags choose which clamped measurement is subtracted. Example: size 20, minimum 2,
        // a=1, b=5, c=3, d=0, both flags set. Limits are -5..22 and trimmed is 5, still 5 after
        // the cap, minus left 1 gives 4.
        val dividerTrim = when {
            hasLeft && hasRight -> left
            hasLeft && !hasRight -> top
            !hasLeft && hasRight -> right
            else -> bottom
        }

        val finalOffset = quoteAdjusted - dividerTrim
        return finalOffset.coerceAtLeast(0f)
    }

    /**
     * Returns 0.24 for full-width text and 0.22 otherwise.
     */
    fun getSpacingFactor(fullWidth: Boolean): Float {
        val SPACING = 0.22f
        val SPACING_FULL = 0.24f
        val f = if (fullWidth) SPACING_FULL else SPACING
        return f
    }

    /**
     * Draws one character at (f, f1). Quote and divider characters go through drawTextRun on
     * buffer slot 1, with slots 0 to 2 as context, matching how measureCharWidth measures them.
     */
    fun drawChar(canvas: Canvas, c: Char, f: Float, f1: Float, paint: Paint) {
        val isSpecial = c in quoteChars || c in dividerChars

        if (isSpecial) {
            val backingArray = charBuffer.get()
            backingArray[1] = c

            canvas.drawTextRun(
                backingArray, 1, 1,
                0, 3,
                f, f1,
                false, paint
            )
        } else {
            canvas.drawText(c.toString(), f, f1, paint)
        }
    }

    /**
     * Maps punctuation marks to a pixel shift; marks with no entry get no shift. A font size that
     * is not positive yields an empty map, and one Rect is reused for every getTextBounds call.
     */
    fun buildPunctuationOffsets(
        paint: TextPaint,
        fontSize: Float,
        fullWidth: Boolean
    ): Map<Char, Float> {
        if (fontSize <= 0f) return emptyMap()

        val result = HashMap<Char, Float>(8)
        val bounds = Rect()

        // Full-width mode gives each of the five marks a fixed 0.1 × fontSize without measuring
        // them.
        if (fullWidth) {
            val commaOffset = fontSize * 0.1f
            "，、。；：".forEach { ch ->
                result[ch] = commaOffset
            }
        } else {
            "，、。；：".forEach { ch ->
                val s = ch.toString()
                val pen = paint.measureText(s)
                paint.getTextBounds(s, 0, 1, bounds)
                if (pen > 0f && !bounds.isEmpty) {
                    // leftInk is the gap before the ink and rightInk the gap between the ink's
                    // right edge and the advance; negatives are clamped to 0 below.
                    val leftInk = bounds.left.toFloat()
                    val rightInk = pen - bounds.right
                    val shift = if (fontSize <= 0f) 0f else {
                        val normalizedLeft = maxOf(leftInk, 0f)
                        val normalizedRight = maxOf(rightInk, 0f)
                        val visibleWidth = normalizedRight - normalizedLeft
                        // 判断标点位置
                        val isEnd =
                            normalizedLeft >= fontSize * 0.13f || normalizedRight <= fontSize * 0.1f + normalizedLeft
                        // A mark gets no shift if its left gap is at least 0.13 × fontSize, or if
                        // its right gap exceeds the left by at most 0.1 × fontSize. Otherwise 0.15
                        // × fontSize − left is clamped to 0..min(0.08 × fontSize, 0.45 ×
                        // visibleWidth), and visibleWidth is then above 0.1 × fontSize, so the
                        // range is valid. Example: fontSize 20, left 1, right 10 gives a push of
                        // 2, capped at 1.6.
                        if (isEnd) 0f else {
                            val basePush = fontSize * 0.15f - normalizedLeft
                            val maxPushLimit = fontSize * 0.08f
                            val maxPushScale = 0.45f
                            basePush.coerceIn(
                                0f,
                                minOf(maxPushLimit, visibleWidth * maxPushScale)
                            )
                        }
                    }
                    // Only positive shifts are stored, so zero-shift marks stay absent from the
                    // map.
                    if (shift > 0f) result[ch] = shift
                }
            }
        }

        // 处理？！标点
        "？！".forEach { ch ->
            val s = ch.toString()
            val pen = paint.measureText(s)
            paint.getTextBounds(s, 0, 1, bounds)
            if (pen > 0f && !bounds.isEmpty) {
                val leftInk = bounds.left.toFloat()
                val rightInk = pen - bounds.right
                val shift = if (fontSize <= 0f) 0f else {
                    val normalizedLeft = maxOf(leftInk, 0f)
                    val normalizedRight = maxOf(rightInk, 0f)
                    val visibleWidth = normalizedRight - normalizedLeft
                    val isEnd =
                        normalizedLeft >= fontSize * 0.2f || normalizedRight <= fontSize * 0.12f + normalizedLeft
                    // This pass for ? and ! runs in both modes, fullWidth included, with its own
                    // thresholds. There is no shift if the left gap is at least 0.2 × fontSize or
                    // the right gap exceeds it by at most 0.12 × fontSize. Otherwise the shift is
                    // 0.22 × fontSize − left, capped at min(0.16 × fontSize, half of
                    // visibleWidth).
                    if (isEnd) 0f else {
                        val basePush = fontSize * 0.22f - normalizedLeft
                        val maxPushLimit = fontSize * 0.16f
                        val maxPushScale = 0.5f
                        basePush.coerceIn(
                            0f,
                            minOf(maxPushLimit, visibleWidth * maxPushScale)
                        )
                    }
                }
                if (shift > 0f) result[ch] = shift
            }
        }
        return result
    }

    /**
     * Returns a whole-pixel vertical shift for a divider character at the given font, and 0 for
     * any other character or a size that is not positive. Font size enters the cache key in
     * tenths, so 16.04 and 16.0 share an entry.
     */
    fun getCharOffset(
        c: Char,
        fontSize: Float,
        serif: Boolean,
        weight: Int
    ): Float {
        val isBookNameBracket = c in dividerChars
        if (!isBookNameBracket || fontSize <= 0f) return 0f
        val MAX_GLYPH_CACHE = 128
        val key = OpticalCenterKey(c, (fontSize * 10).roundToInt(), serif, weight)
        return glyphCache[key] ?: run {
            // Once the cache holds more than 128 entries, all of them are dropped before the new
            // one is added.
            if (glyphCache.size > MAX_GLYPH_CACHE) glyphCache.clear()
            val paint = createTextPaint(fontSize, serif, weight).apply {
                color = android.graphics.Color.WHITE
                textAlign = Paint.Align.LEFT
            }

            // 1. 尝试使用像素检测得到的墨迹位置
            var shift: Float? = null
            val metrics = paint.measureCjkMetrics(fontSize)
            if (metrics != null) {
                val inkMetrics = paint.measureGlyphInk(c, fontSize)
                if (inkMetrics != null) {
                    // 计算光学中心：字符上下边界的平均值
                    val inkCenter = (inkMetrics.top50RelBaseline + inkMetrics.bot50RelBaseline) / 2f
                    // 光学中心对齐到文本中心线
                    shift = metrics.centerRelBaseline - inkCenter
                }
            }

            var offset = 0f
            // The ink-based shift is clamped to ±0.45 × fontSize and rounded to whole pixels; at
            // size 20 the limit is ±9.
            if (shift != null) {
                // 限制偏移量范围，避免极端值
                offset = shift.coerceIn(-fontSize * 0.45f, fontSize * 0.45f).roundToInt().toFloat()
            } else {
                // 2. 降级方案：与参考字“国”的字形边界中心对齐
                val referenceRect = Rect()
                paint.getTextBounds("国", 0, 1, referenceRect)

                val asciiRect = Rect()
                paint.getTextBounds(c.toString(), 0, 1, asciiRect)

                // If either rect is empty, the offset stays 0 and that 0 is cached. Example: a
                // reference with top -16 and bottom 2 has center -7, and a glyph with top -10 and
                // bottom 0 has center -5, so the offset is -2.
                if (!referenceRect.isEmpty && !asciiRect.isEmpty) {
                    val referenceCenter = (referenceRect.top + referenceRect.bottom) / 2f
                    val targetCenter = (asciiRect.top + asciiRect.bottom) / 2f
                    val baseShift = referenceCenter - targetCenter
                    offset = baseShift.coerceIn(-fontSize * 0.45f, fontSize * 0.45f).roundToInt().toFloat()
                }
            }
            // If another thread stored this key first, its value is returned instead, so every
            // caller sees one value per key.
            glyphCache.putIfAbsent(key, offset) ?: offset
        }
    }

    /**
     * On API 28 and up, returns weight 700 derived from the weight-400 typeface; below API 28,
     * returns the weight-400 typeface unchanged.
     */
    fun createBoldTypeface(serif: Boolean): Typeface {
        val fontWeight = 400
        val normalTypeface = createTypeface(fontWeight, serif)

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Typeface.create(normalTypeface, 700, false)
        } else {
            normalTypeface
        }
    }

    /**
     * Anti-aliased, subpixel-positioned paint with the simplified Chinese locale; s selects serif
     * and w is the weight that createTypeface clamps.
     */
    fun createTextPaint(fs: Float, s: Boolean, w: Int): TextPaint =
        TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG).apply {
            typeface = createTypeface(w, s)
            textSize = fs
            textLocale = Locale.SIMPLIFIED_CHINESE
        }

    fun getCachedLayout(
        fontSize: Float,
        serif: Boolean,
        weight: Int,
        spacingMultiplier: Float
    ): PunctuationMetrics {
        val MAX_LAYOUT_CACHE = 96
        // Base spacing is 0.28 × fontSize for serif and 0.24 × fontSize otherwise.
        val baseSpacing = (if (serif) 0.28f else 0.24f) * fontSize
        // Floats enter the key rounded to tenths. Example: serif at 18 px with multiplier 1.0
        // gives 180 and 10, and baseSpacing 5.04 gives 50.
        val layoutKey = QuoteTableCacheKey(
            serif,
            (fontSize * 10f).roundToInt(),
            weight,
            (spacingMultiplier * 10f).roundToInt(),
            (10f * baseSpacing).roundToInt()
        )
        val cached = layoutCache[layoutKey]
        if (cached != null) return cached
        // Once the cache holds more than 96 entries, it is emptied before the new layout is added.
        if (layoutCache.size > MAX_LAYOUT_CACHE) {
            layoutCache.clear()
        }
        val paint = createTextPaint(fontSize, serif, weight)
        val layout = PunctuationMetrics(paint, fontSize, spacingMultiplier, baseSpacing)
        // If two threads build a layout for one key at once, the first one stored is kept and
        // returned.
        return layoutCache.putIfAbsent(layoutKey, layout) ?: layout
    }
}
