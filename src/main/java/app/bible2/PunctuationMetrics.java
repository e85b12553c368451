/*
 * Measures, for one paint and font size, how quotes and corner brackets sit beside a reference Han
 * glyph, and answers spacing, inset and offset queries from those measurements. The constructor
 * copies the paint into a left-aligned Simplified Chinese measuring paint and reads the reference
 * Han metrics and the bearings of '国'. It then probes the four curly quotes and precomputes their
 * balanced vertical offsets, plus four kern variants per quote family, through
 * PaintFactory.computeStrokeOffset. The query methods build on per-glyph ink from inkMetrics, and
 * most of them memoise answers in their own HashMap keyed by a char or a packed char pair. Several
 * query methods return zero for font sizes at or below 1.
 */
package app.bible2;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 按字号测量并缓存引号、括号等标点的光学间距与竖直偏移。
 */
public final class PunctuationMetrics {
    /**
     * Every proportional bound below is a fraction of this size. At or below 1, hangingInset,
     * kernPairSpacing, pairGap and closingInset return 0, and quoteMetrics returns all-zero
     * metrics.
     */
    public final float fontSize;
    public final float strokeWidth;
    /**
     * pairGap starts from this value and reduces it by the ink overhang. A value of zero or less
     * turns pairGap off entirely.
     */
    public final float gapLimit;
    public final TextPaint paint;
    /**
     * May be null. Each method that reads it checks for null and falls back to a size-based value
     * or to text bounds.
     */
    public final HanRefMetrics centerMetrics;
    /**
     * Maps a char to the GlyphInk filled by inkMetrics. A stored null reads back as a miss, so a
     * glyph without ink is measured again on each call.
     */
    public final HashMap glyphCache;
    /**
     * Stores pairGap results under the packed key left << 16 | right.
     */
    public final HashMap pairGaps;
    /**
     * Stores quoteKern results under leftChar << 2 with the single flag in bit 1 and the tight
     * flag in bit 0.
     */
    public final HashMap dCache;
    /**
     * Stores kernPairSpacing results under the same packed key layout as pairGaps, but in a
     * separate map.
     */
    public final HashMap kernCache;
    /**
     * Stores closingInset results per char.
     */
    public final HashMap insetCache;
    /**
     * Stores bracketInk results, which exist only for the four corner brackets.
     */
    public final HashMap ink;
    /**
     * Side bearings of '国'. quoteMetrics uses them in its bounds fallback when ink or reference
     * Han metrics are missing.
     */
    public final float cjkLsb;
    public final float cjkRsb;
    /**
     * Probed once in the constructor. punctuationOffset, bracketInk and bracketAdvance read these
     * fields instead of probing again.
     */
    public final ProbedQuoteMetrics leftSingleQuote;
    public final ProbedQuoteMetrics rightSingleQuote;
    public final ProbedQuoteMetrics leftDoubleQuote;
    public final ProbedQuoteMetrics rightDoubleQuote;
    /**
     * singleOverhang is the first and singleTrim the second value of balancedOffsets for the
     * single quotes. bracketInk returns them for ‘ and ’ respectively.
     */
    public final float singleOverhang;
    public final float singleTrim;
    public final float doubleOverhang;
    public final float doubleTrim;
    /**
     * The suffix letters name the two boolean flags given to computeStrokeOffset (T = true, F =
     * false) in order. The first flag marks the opening glyph and the second is the isLeading
     * value that punctuationOffset uses to choose among them.
     */
    public final float singleKernTT;
    public final float singleKernTF;
    public final float singleKernFT;
    public final float singleKernFF;
    public final float doubleKernTT;
    public final float doubleKernTF;
    public final float doubleKernFT;
    public final float doubleKernFF;

    public PunctuationMetrics(TextPaint textPaint, float fontSize, float strokeWidth, float gapLimit) {
        this.fontSize = fontSize;
        this.strokeWidth = strokeWidth;
        this.gapLimit = gapLimit;
        // Measuring happens on a copy, so setting alignment, locale and colour leaves the caller's
        // paint unchanged.
        TextPaint measurePaint = new TextPaint(textPaint);
        measurePaint.setAntiAlias(true);
        measurePaint.setTextLocale(Locale.SIMPLIFIED_CHINESE);
        measurePaint.setColor(-1);
        measurePaint.setTextAlign(Paint.Align.LEFT);
        this.paint = measurePaint;
        this.centerMetrics = TextLayoutUtils.measureCjkMetrics(this.paint, fontSize);
        // The caches must exist before the quoteMetrics calls below. Those calls reach inkMetrics,
        // which reads glyphCache, so creating the caches later would throw a NullPointerException
        // for sizes above 1.
        this.dCache = new HashMap(8);
        this.ink = new HashMap(4);
        this.pairGaps = new HashMap(8);
        this.kernCache = new HashMap(16);
        this.insetCache = new HashMap(4);
        this.glyphCache = new HashMap(24);
        // The bearings of '国' are stored before the quotes are probed. That way the fallback path
        // in quoteMetrics reads the measured values instead of the default 0.
        kotlin.Pair<Float, Float> cjkBearings = TextLayoutUtils.getGlyphBearings(this.paint, '国');
        float cjkLead = ((Number) cjkBearings.getFirst()).floatValue();
        float cjkTrail = ((Number) cjkBearings.getSecond()).floatValue();
        this.cjkLsb = cjkLead;
        this.cjkRsb = cjkTrail;
        this.leftSingleQuote = this.quoteMetrics('‘');
        this.rightSingleQuote = this.quoteMetrics('’');
        this.leftDoubleQuote = this.quoteMetrics('“');
        this.rightDoubleQuote = this.quoteMetrics('”');
        // Balances the raw top offsets of the opening and closing single quotes against each
        // other. The first result becomes the overhang and the second the trim.
        kotlin.Pair<Float, Float> singleOffsets = TextLayoutUtils.balancedOffsets(this.leftSingleQuote.rawDyTopPx, this.rightSingleQuote.rawDyTopPx, fontSize);
        float singleFirst = ((Number) singleOffsets.getFirst()).floatValue();
        float singleSecond = ((Number) singleOffsets.getSecond()).floatValue();
        this.singleOverhang = singleFirst;
        this.singleTrim = singleSecond;
        kotlin.Pair<Float, Float> doubleOffsets = TextLayoutUtils.balancedOffsets(this.leftDoubleQuote.rawDyTopPx, this.rightDoubleQuote.rawDyTopPx, fontSize);
        float doubleFirst = ((Number) doubleOffsets.getFirst()).floatValue();
        float doubleSecond = ((Number) doubleOffsets.getSecond()).floatValue();
        this.doubleOverhang = doubleFirst;
        this.doubleTrim = doubleSecond;
        androidx.compose.ui.text.intl.LocaleList segmenter = PaintFactory.INSTANCE.getLocale();
        // Every kern pairs the natural gaps of the opening quote with those of the closing quote.
        // Re-reading rightLead and rightTrail before each call yields the same values each time.
        float rightLead = this.rightSingleQuote.natLeadGap;
        float rightTrail = this.rightSingleQuote.natTrailGap;
        // The four single-quote calls differ only in the two boolean flags, which cover every
        // combination once.
        this.singleKernTT = PaintFactory.INSTANCE.computeStrokeOffset(this.leftSingleQuote.natLeadGap, this.leftSingleQuote.natTrailGap, rightLead, rightTrail, true, true, fontSize, strokeWidth);
        rightLead = this.rightSingleQuote.natLeadGap;
        rightTrail = this.rightSingleQuote.natTrailGap;
        this.singleKernTF = PaintFactory.INSTANCE.computeStrokeOffset(this.leftSingleQuote.natLeadGap, this.leftSingleQuote.natTrailGap, rightLead, rightTrail, true, false, fontSize, strokeWidth);
        rightLead = this.rightSingleQuote.natLeadGap;
        rightTrail = this.rightSingleQuote.natTrailGap;
        this.singleKernFT = PaintFactory.INSTANCE.computeStrokeOffset(this.leftSingleQuote.natLeadGap, this.leftSingleQuote.natTrailGap, rightLead, rightTrail, false, true, fontSize, strokeWidth);
        rightLead = this.rightSingleQuote.natLeadGap;
        rightTrail = this.rightSingleQuote.natTrailGap;
        this.singleKernFF = PaintFactory.INSTANCE.computeStrokeOffset(this.leftSingleQuote.natLeadGap, this.leftSingleQuote.natTrailGap, rightLead, rightTrail, false, false, fontSize, strokeWidth);
        // Repeats the same four flag combinations for the double quotes, pairing the gaps of “
        // with those of ”.
        rightLead = this.rightDoubleQuote.natLeadGap;
        rightTrail = this.rightDoubleQuote.natTrailGap;
        this.doubleKernTT = PaintFactory.INSTANCE.computeStrokeOffset(this.leftDoubleQuote.natLeadGap, this.leftDoubleQuote.natTrailGap, rightLead, rightTrail, true, true, fontSize, strokeWidth);
        rightLead = this.rightDoubleQuote.natLeadGap;
        rightTrail = this.rightDoubleQuote.natTrailGap;
        this.doubleKernTF = PaintFactory.INSTANCE.computeStrokeOffset(this.leftDoubleQuote.natLeadGap, this.leftDoubleQuote.natTrailGap, rightLead, rightTrail, true, false, fontSize, strokeWidth);
        rightLead = this.rightDoubleQuote.natLeadGap;
        rightTrail = this.rightDoubleQuote.natTrailGap;
        this.doubleKernFT = PaintFactory.INSTANCE.computeStrokeOffset(this.leftDoubleQuote.natLeadGap, this.leftDoubleQuote.natTrailGap, rightLead, rightTrail, false, true, fontSize, strokeWidth);
        rightLead = this.rightDoubleQuote.natLeadGap;
        rightTrail = this.rightDoubleQuote.natTrailGap;
        this.doubleKernFF = PaintFactory.INSTANCE.computeStrokeOffset(this.leftDoubleQuote.natLeadGap, this.leftDoubleQuote.natTrailGap, rightLead, rightTrail, false, false, fontSize, strokeWidth);
    }

    /**
     * Derives an inset for '·' from how close its ink sits to a reference Han glyph on either
     * side. The result is clamped to the range 0 to 14% of the size and is not cached.
     */
    public final float hangingInset() {
        float size = this.fontSize;
        if (size <= 1.0F) return 0.0F;
        GlyphInk dotInk = this.inkMetrics('·');
        HanRefMetrics center = this.centerMetrics;
        // Without ink or reference metrics the inset is 8% of the size, e.g. 1.6 at size 20.
        if (center == null || dotInk == null) {
            androidx.compose.ui.text.intl.LocaleList segmenter = PaintFactory.INSTANCE.getLocale();
            return size * 0.08F;
        }
        // leadOverlap is the gap when a Han glyph precedes the dot, and trailOverlap the gap when
        // the dot comes first. The smaller of the two is subtracted from 16% of the size.
        float leadOverlap = center.medRsb + dotInk.lsb;
        float trailOverlap = dotInk.rsb + center.medLsb;
        float upperBound = size * 0.14F;
        // For example, at size 20 with gaps of 1.0 and 1.4, coerceIn gets 3.2 - 1.0 = 2.2, with 0
        // and 2.8.
        return kotlin.ranges.RangesKt.coerceIn(0.16F * size - Math.min(leadOverlap, trailOverlap), 0.0F, upperBound);
    }

    /**
     * Spacing between two glyphs is 13% of the size minus their facing bearings, clamped to the
     * range 0 to 22%. Results are memoised in kernCache.
     */
    public final float kernPairSpacing(char left, char right) {
        float size = this.fontSize;
        if (size <= 1.0F) return 0.0F;
        Map cache = this.kernCache;
        // The left char fills the high 16 bits and the right char the low 16 bits, so every char
        // pair gets its own key. For example, 'A' then 'B' gives 0x00410042.
        Integer key = left << 16 | right;
        Object cached = cache.get(key);
        if (cached != null) return ((Number) cached).floatValue();
        GlyphInk leftInk = this.inkMetrics(left);
        GlyphInk rightInk = this.inkMetrics(right);
        Float spacing;
        if (leftInk != null && rightInk != null) {
            float upperBound = size * 0.22F;
            // For example, at size 20 coerceIn gets 2.6 minus (rsb + lsb), with 0 and 4.4.
            spacing = kotlin.ranges.RangesKt.coerceIn(size * 0.13F - (leftInk.rsb + rightInk.lsb), 0.0F, upperBound);
        } else {
            // A missing ink measurement also caches 0, so the pair is not measured again.
            spacing = 0.0F;
        }
        cache.put(key, spacing);
        return ((Number) spacing).floatValue();
    }

    /**
     * Measures ink lazily through TextLayoutUtils.measureGlyphInk and may return null, which every
     * caller checks for.
     */
    public final GlyphInk inkMetrics(char ch) {
        Character key = ch;
        Map cache = this.glyphCache;
        Object cached = cache.get(key);
        GlyphInk measured;
        // The cache is read only once, so a hit skips measuring and the stored object is returned
        // by the check below.
        if (cached == null) {
            measured = TextLayoutUtils.measureGlyphInk(this.paint, ch, this.fontSize);
            cache.put(key, measured);
        } else {
            measured = null;
        }
        if (cached != null) {
            measured = (GlyphInk) cached;
        }
        return measured;
    }

    /**
     * Computes a kern through computeStrokeOffset from the natural gaps of leftChar and rightChar,
     * then memoises it in dCache.
     */
    public final float quoteKern(char leftChar, char rightChar, boolean isSingle, boolean isTight) {
        // 键只含左字符与两个标志位，右字符由左字符决定
        int compositeKey = 0 | leftChar << 2 | (isTight ? 1 : 0) | (isSingle ? 2 : 0);
        // For example, leftChar 'A' (65) with isSingle true and isTight false gives the key 65 <<
        // 2 | 2 = 262.
        HashMap dCache = this.dCache;
        Object cached = dCache.get(compositeKey);
        if (cached != null) return ((Number) cached).floatValue();
        // On a miss both characters are probed again, because quoteMetrics caches nothing itself.
        // Only their ink is reused from glyphCache.
        ProbedQuoteMetrics leftMetrics = this.quoteMetrics(leftChar);
        ProbedQuoteMetrics rightMetrics = this.quoteMetrics(rightChar);
        androidx.compose.ui.text.intl.LocaleList segmenter = PaintFactory.INSTANCE.getLocale();
        float rightLeadGap = rightMetrics.natLeadGap;
        float rightTrailGap = rightMetrics.natTrailGap;
        float computedOffset = PaintFactory.INSTANCE.computeStrokeOffset(leftMetrics.natLeadGap, leftMetrics.natTrailGap, rightLeadGap, rightTrailGap, isSingle, isTight, this.fontSize, this.strokeWidth);
        dCache.put(compositeKey, computedOffset);
        return computedOffset;
    }

    /**
     * Returns the gap placed between two adjacent quote characters. With ink it is gapLimit minus
     * the facing overhang, clamped to at most 45% of the size; without ink it is gapLimit clamped
     * to at most 35%.
     */
    public final float pairGap(char leftChar, char rightChar) {
        float fontSize = this.fontSize;
        if (fontSize <= 1.0F) return 0.0F;
        float gapLimit = this.gapLimit;
        if (gapLimit <= 0.0F) return 0.0F;

        Set quoteChars = TextRenderer.getQuoteChars();
        // A pair in which either char is not in TextRenderer's quote set returns 0 and is not
        // cached.
        if (!quoteChars.contains(leftChar) || !quoteChars.contains(rightChar)) return 0.0F;

        Map pairGaps = this.pairGaps;
        Integer compositeKey = leftChar << 16 | rightChar;
        Object cached = pairGaps.get(compositeKey);
        if (cached != null) return ((Number) cached).floatValue();

        GlyphInk leftInk = this.inkMetrics(leftChar);
        GlyphInk rightInk = this.inkMetrics(rightChar);

        Float overhang = null;
        if (leftInk != null && rightInk != null) {
            // The overhang is the left glyph's right bearing plus the right glyph's left bearing.
            // This is the ink space the two glyphs already leave between them.
            overhang = leftInk.rsb + rightInk.lsb;
        }

        Float gap;
        if (overhang != null) {
            // For example, at size 20 with limit 3 and overhang 1.2, coerceIn gets 1.8 with 0 and
            // 9. Without ink it gets the bare gapLimit with 0 and 7.
            float upperBound = fontSize * 0.45F;
            gap = kotlin.ranges.RangesKt.coerceIn(gapLimit - overhang, 0.0F, upperBound);
        } else {
            float upperBound = fontSize * 0.35F;
            gap = kotlin.ranges.RangesKt.coerceIn(gapLimit, 0.0F, upperBound);
        }

        pairGaps.put(compositeKey, gap);
        return ((Number) gap).floatValue();
    }

    /**
     * Curly quotes read the precomputed kern fields. Corner brackets go through quoteKern with the
     * opening bracket as the key character, and every other char gives 0.
     */
    public final float punctuationOffset(char ch, boolean isLeading) {
        float result;
        if (ch != '‘') {
            if (ch != '’') {
                if (ch != '“') {
                    if (ch != '”') {
                        boolean isLeft = false;
                        switch (ch) {
                            case '「':
                            case '」':
                                // The first flag is true only for the opening bracket, as with the
                                // curly-quote fields. Both brackets of a kind share the key
                                // character, so these flag bits alone keep their cache entries
                                // apart.
                                if (ch == '「') isLeft = true;
                                result = this.quoteKern('「', '」', isLeft, isLeading);
                                break;
                            case '『':
                            case '』':
                                if (ch == '『') isLeft = true;
                                result = this.quoteKern('『', '』', isLeft, isLeading);
                                break;
                            default:
                                result = 0.0F;
                                break;
                        }
                    } else {
                        result = isLeading ? this.doubleKernFT : this.doubleKernFF;
                    }
                } else {
                    result = isLeading ? this.doubleKernTT : this.doubleKernTF;
                }
            } else {
                result = isLeading ? this.singleKernFT : this.singleKernFF;
            }
        } else {
            result = isLeading ? this.singleKernTT : this.singleKernTF;
        }
        return result;
    }

    /**
     * Probes a char against the reference Han glyph and returns a new ProbedQuoteMetrics. It uses
     * ink when available and otherwise falls back to text bounds. Nothing is cached here, so each
     * fallback call measures bounds again.
     */
    public final ProbedQuoteMetrics quoteMetrics(char ch) {
        float fontSize = this.fontSize;
        if (fontSize <= 1.0F) return new ProbedQuoteMetrics(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        // The shoulder line is moved by 7% of the size before the glyph top is compared with it,
        // e.g. by 1.4 at size 20.
        float shoulderInset = fontSize * 0.07F;

        GlyphInk glyphInk = this.inkMetrics(ch);
        HanRefMetrics centerMetrics = this.centerMetrics;
        if (centerMetrics == null || glyphInk == null) {
            // 缺少墨迹度量时，退回到文字边界框测量
            Paint measurePaint = this.paint;
            kotlin.Pair<Float, Float> bearings = TextLayoutUtils.getGlyphBearings(measurePaint, ch);
            float leadBearing = ((Number) bearings.getFirst()).floatValue();
            float trailBearing = ((Number) bearings.getSecond()).floatValue();

            Rect cjkBounds = new Rect();
            measurePaint.getTextBounds("国", 0, 1, cjkBounds);

            Rect glyphBounds = new Rect();
            measurePaint.getTextBounds(String.valueOf(ch), 0, 1, glyphBounds);

            // Rect tops lie above the baseline and are negative. For example, a '国' top of -17, an
            // inset of 1.4 and a glyph top of -16 give (-17 - 1.4) - (-16) = -2.4. If either
            // bounds rectangle is empty, the result is 0.
            float dyTop = cjkBounds.isEmpty() || glyphBounds.isEmpty() ? 0.0F : (cjkBounds.top - shoulderInset) - glyphBounds.top;

            return new ProbedQuoteMetrics(
                this.cjkRsb + leadBearing,
                trailBearing + this.cjkLsb,
                dyTop,
                TextLayoutUtils.getPunctuationOffset(dyTop, fontSize),
                glyphBounds.isEmpty() ? -fontSize * 0.8F : glyphBounds.top
            );
        } else {
            // Applies the same formula as the fallback, but uses the ink reference lines in place
            // of text-bound tops.
            float dyTop = (centerMetrics.shoulderTopRelBaseline - shoulderInset) - glyphInk.top50RelBaseline;
            return new ProbedQuoteMetrics(
                centerMetrics.medRsb + glyphInk.lsb,
                glyphInk.rsb + centerMetrics.medLsb,
                dyTop,
                TextLayoutUtils.getPunctuationOffset(dyTop, fontSize),
                glyphInk.top50RelBaseline
            );
        }
    }

    /**
     * Splits a positive overhang into a pair (remainder, trim). The trim is the part of the
     * glyph's right bearing beyond 12% of the size, capped at the overhang. Non-positive input
     * gives (0, 0), and missing ink gives (0, overhang).
     */
    public final kotlin.Pair<Float, Float> splitOverhang(char ch, float overhang) {
        Float zero = 0.0F;
        if (overhang <= 0.0F) return new kotlin.Pair<>(zero, zero);

        GlyphInk glyphInk = this.inkMetrics(ch);
        if (glyphInk == null) return new kotlin.Pair<>(zero, overhang);

        float fontSize = this.fontSize;
        float inset = fontSize * 0.12F;
        // For example, at size 20 with rsb 3 and overhang 2, the inset is 2.4 and rsb minus inset
        // is 0.6. The trim is 0.6 and the remainder 1.4.
        Float trim = Math.min(overhang, kotlin.ranges.RangesKt.coerceAtLeast(glyphInk.rsb - inset, 0.0F));
        Float remainder = kotlin.ranges.RangesKt.coerceAtLeast(overhang - trim, 0.0F);
        return new kotlin.Pair<>(remainder, trim);
    }

    /**
     * Returns the precomputed balanced offsets for curly quotes and the cached dyTopPx for corner
     * brackets. Every other char gives 0.
     */
    public final float bracketInk(char ch) {
        float result;
        if (ch != '‘') {
            if (ch != '’') {
                if (ch != '“') {
                    if (ch != '”') {
                        switch (ch) {
                            case '「':
                            case '」':
                            case '『':
                            case '』':
                                Map inkMap = this.ink;
                                Character key = ch;
                                Object value = inkMap.get(key);
                                // The first request for a corner bracket probes it through
                                // quoteMetrics, and later requests read the stored value.
                                if (value == null) {
                                    value = this.quoteMetrics(ch).dyTopPx;
                                    inkMap.put(key, value);
                                }
                                result = ((Number) value).floatValue();
                                break;
                            default:
                                result = 0.0F;
                                break;
                        }
                    } else {
                        result = this.doubleTrim;
                    }
                } else {
                    result = this.doubleOverhang;
                }
            } else {
                result = this.singleTrim;
            }
        } else {
            result = this.singleOverhang;
        }
        return result;
    }

    /**
     * Returns the probed top relative to the baseline. Curly quotes use the constructor probes and
     * corner brackets are probed again on every call. Any other char gives null, so callers must
     * handle null before unboxing.
     */
    public final Float bracketAdvance(char ch) {
        Float result;
        if (ch != '‘') {
            if (ch != '’') {
                if (ch != '“') {
                    if (ch != '”') {
                        switch (ch) {
                            case '「':
                            case '」':
                            case '『':
                            case '』':
                                result = this.quoteMetrics(ch).topRelBaselinePx;
                                break;
                            default:
                                result = null;
                                break;
                        }
                    } else {
                        result = this.rightDoubleQuote.topRelBaselinePx;
                    }
                } else {
                    result = this.leftDoubleQuote.topRelBaselinePx;
                }
            } else {
                result = this.rightSingleQuote.topRelBaselinePx;
            }
        } else {
            result = this.leftSingleQuote.topRelBaselinePx;
        }
        return result;
    }

    /**
     * Computes 10% of the size minus the smaller of the two natural gaps beside a Han glyph,
     * clamped to the range 0 to 12%. The result is memoised per char.
     */
    public final float closingInset(char ch) {
        float fontSize = this.fontSize;
        if (fontSize <= 1.0F) return 0.0F;
        Map insetCache = this.insetCache;
        Character key = ch;
        Object cachedValue = insetCache.get(key);
        if (cachedValue != null) return ((Number) cachedValue).floatValue();

        GlyphInk glyphInk = this.inkMetrics(ch);
        HanRefMetrics centerMetrics = this.centerMetrics;

        float computedInset;
        // For example, at size 20 with gaps of 1.0 and 1.6, coerceIn gets 2.0 - 1.0 = 1.0, with 0
        // and 2.4.
        if (centerMetrics != null && glyphInk != null) {
            float overlapRight = centerMetrics.medRsb + glyphInk.lsb;
            float overlapLeft = glyphInk.rsb + centerMetrics.medLsb;
            float overlap = Math.min(overlapRight, overlapLeft);
            float limit = fontSize * 0.12F;
            computedInset = kotlin.ranges.RangesKt.coerceIn(fontSize * 0.1F - overlap, 0.0F, limit);
        } else {
            // Without ink or reference metrics the inset is 6% of the size, e.g. 1.2 at size 20,
            // and this value is cached as well.
            computedInset = fontSize * 0.06F;
        }

        insetCache.put(key, computedInset);
        return computedInset;
    }
}
