/*
 * Caches per-character widths for one fixed paint setup, so each distinct character is measured at
 * most once per cache. The constructor captures both paints, the font settings, and the text
 * paint's ascent and descent. measureChar picks one of two maps by its boolean argument and fills
 * a miss through PaintFactory.measureCharWidth with the matching paint. measureDigit fills a third
 * map through PaintFactory.getCharOffset, using the stored size, bold flag and font index.
 */
package app.bible2;

import android.graphics.Paint;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

public final class TextMeasureCache2
{
    public final Paint textPaint;
    public final Paint digitPaint;
    public final float textSize;
    public final boolean useBold;
    public final int fontIndex;
    public final PunctuationMetrics fontStyle;
    public final Map<Character, Float> fontFeatures;
    /**
     * Widths measured with textPaint, keyed by Character; measureChar uses this map when its flag
     * is false.
     */
    public final HashMap charWidthCache;
    /**
     * Widths measured with digitPaint; measureChar uses this map when its flag is true.
     */
    public final HashMap digitWidthCache;
    /**
     * Values from PaintFactory.getCharOffset keyed by character, filled only by measureDigit.
     */
    public final HashMap numberWidthCache;
    /**
     * Read once from textPaint's font metrics in the constructor; later changes to the paint do
     * not update it.
     */
    public final float ascent;
    public final float descent;
    /**
     * Starts as NaN and only the constructor here sets it, so a test for it needs Float.isNaN,
     * since NaN never equals itself.
     */
    public float cachedHeight;

    public TextMeasureCache2(TextPaint textPaint, TextPaint digitPaint, float textSize, boolean useBold, int fontIndex, PunctuationMetrics fontStyle, Map<Character, Float> fontFeatures)
    {
        this.textPaint = textPaint;
        this.digitPaint = digitPaint;
        this.textSize = textSize;
        this.useBold = useBold;
        this.fontIndex = fontIndex;
        this.fontStyle = fontStyle;
        this.fontFeatures = fontFeatures;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        this.ascent = metrics.ascent;
        this.descent = metrics.descent;
        // The capacities only size the tables at first; the maps grow as more distinct characters
        // are measured.
        this.charWidthCache = new HashMap<Character, Float>(64);
        this.digitWidthCache = new HashMap<Character, Float>(16);
        this.numberWidthCache = new HashMap<Character, Float>(8);
        this.cachedHeight = Float.NaN;
    }

    /**
     * Returns the stored width for c, measuring and storing it on the first request. For example,
     * the first call for 'a' with bold false measures with textPaint and stores the result in
     * charWidthCache; later calls return that stored float without using the paint.
     */
    public final float measureChar(char c, boolean bold)
    {
        float width;
        if (bold)
        {
            HashMap cache = this.digitWidthCache;
            Character key = c;
            Object cached = cache.get(key);
            if (cached == null)
            {
                Object localeSegmenter = PaintFactory.INSTANCE.getLocale();
                cached = PaintFactory.INSTANCE.measureCharWidth(this.digitPaint, c);
                cache.put(key, cached);
            }
            // The maps hold boxed values, so the Number cast unboxes whatever measureCharWidth
            // returned.
            width = ((Number)cached).floatValue();
        }
        else
        {
            HashMap cache = this.charWidthCache;
            Character key = c;
            Object cached = cache.get(key);
            if (cached == null)
            {
                Object localeSegmenter = PaintFactory.INSTANCE.getLocale();
                cached = PaintFactory.INSTANCE.measureCharWidth(this.textPaint, c);
                cache.put(key, cached);
            }
            width = ((Number)cached).floatValue();
        }
        return width;
    }

    /**
     * Unlike measureChar, the stored value depends on textSize, useBold and fontIndex fixed at
     * construction, so one instance caches results for a single configuration.
     */
    public final float measureDigit(char c)
    {
        HashMap cache = this.numberWidthCache;
        Character key = c;
        Object cached = cache.get(key);
        if (cached == null)
        {
            Object localeSegmenter = PaintFactory.INSTANCE.getLocale();
            cached = PaintFactory.INSTANCE.getCharOffset(c, this.textSize, this.useBold, this.fontIndex);
            cache.put(key, cached);
        }
        return ((Number)cached).floatValue();
    }
}
