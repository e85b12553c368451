/*
 * Keeps text-style values with Android paints, sample bounds and caches, all derived once in the
 * constructor. TextPaints supplies regular (400) and bold (700) TextPaints and a GlyphMeasurer,
 * all from textSize and the serif flag. A sans-serif paint sized from glyphSize and a Simplified
 * Chinese locale paint sized from digitTextSize are used to measure samples. digitOffset uses the
 * locale paint and the centre of a sample ideograph to work out, and keep in digitCache, how far a
 * number's text must move vertically to share that centre.
 */
package app.bible2;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.bible.ui2.BibleUiUtils;
import typeface.TypefaceWrapper;
import density.DensityScope;
import math.MathUtils;
import ui.font.FontFamilies;

public final class TextMeasureCache {
    public final float glyphSize;
    public final long color;
    public final float textSize;
    public final boolean serif;
    public final FontFamilies fontFamily;
    public final long accentColor;
    public final float lineHeight;
    public final float letterSpacing;
    public final Map styles;
    public final long digitTextSize;
    public final float scale;
    public final float baselineShift;
    public final TextPaint regularPaint;
    public final TextPaint boldPaint;
    public final Paint measurePaint;
    public final Paint localePaint;
    public final Rect sampleBounds;
    public final Rect latinBounds;
    public final float sampleCenter;
    public final HashMap widthCache;
    public final HashMap heightCache;
    public final HashMap digitCache;
    public final GlyphMeasurer measurer;

    public TextMeasureCache(float glyphSize, long color, float textSize, boolean serif, FontFamilies fontFamily, long accentColor, float lineHeight, float letterSpacing, Map styles, long digitTextSize, float scale, float baselineShift, DensityScope densityScope) {
        this.glyphSize = glyphSize;
        this.color = color;
        this.textSize = textSize;
        this.serif = serif;
        this.fontFamily = fontFamily;
        this.accentColor = accentColor;
        this.lineHeight = lineHeight;
        this.letterSpacing = letterSpacing;
        this.styles = styles;
        this.digitTextSize = digitTextSize;
        this.scale = scale;
        this.baselineShift = baselineShift;
        this.regularPaint = TextPaints.createTextPaint(textSize, serif, 400);
        this.boldPaint = TextPaints.createTextPaint(textSize, serif, 700);
        Paint paint = new Paint(1);
        paint.setTypeface(Typeface.create("sans-serif", 0));
        // The text size is 0.42 of glyphSize, for example 8.4 for glyphSize 20, before
        // BibleUiUtils.packFloatBits and the density scope's conversion to pixels.
        paint.setTextSize(densityScope.toPx(BibleUiUtils.packFloatBits(glyphSize * 0.42f, 4294967296L)));
        this.measurePaint = paint;
        Paint p = new Paint(1);
        // On API 28 and above, the regular paint's typeface goes through TypefaceWrapper.wrap
        // first. Below that it is used as is.
        p.setTypeface(Build.VERSION.SDK_INT >= 28 ? TypefaceWrapper.wrap(this.regularPaint.getTypeface()) : this.regularPaint.getTypeface());
        p.setTextSize(densityScope.toPx(digitTextSize));
        p.setTextLocale(Locale.SIMPLIFIED_CHINESE);
        this.localePaint = p;
        Rect r = new Rect();
        // Measured once with regularPaint, so sampleCenter depends on textSize and the serif
        // choice given at construction.
        this.regularPaint.getTextBounds("国", 0, 1, r);
        this.sampleBounds = r;
        Rect r2 = new Rect();
        // The Latin sample is measured with the sans-serif measure paint, not the regular paint.
        this.measurePaint.getTextBounds("āgyqpj", 0, 6, r2);
        this.latinBounds = r2;
        // Vertical centre of the sample ideograph, used to align digits with it.
        this.sampleCenter = (this.sampleBounds.top + this.sampleBounds.bottom) / 2.0f;
        this.widthCache = new HashMap(128);
        this.heightCache = new HashMap(32);
        this.digitCache = new HashMap(64);
        // Spacing passed to the measurer is TextPaints.getSpacingFactor(serif) multiplied by
        // textSize.
        this.measurer = TextPaints.createMeasurer(textSize, serif, 400, TextPaints.getSpacingFactor(serif) * textSize);
    }

    // Vertical shift that centres the given number on the sample ideograph; cached per number.
    public final float digitOffset(int number) {
        // Keyed by the number itself, negatives included. -5 is measured as the text "-5".
        Map map = this.digitCache;
        Integer val = number;
        Object obj = map.get(val);
        // On a miss the text is measured once and the rounded offset stored, so later calls with
        // the same number skip the paint. Example: sampleCenter -10 and digit bounds top -12,
        // bottom 0 give -10 - (-6) = 4.
        if (obj == null) {
            String string_1 = String.valueOf(number);
            Rect r = new Rect();
            this.localePaint.getTextBounds(string_1, 0, string_1.length(), r);
            obj = (float) MathUtils.roundToInt(this.sampleCenter - ((r.top + r.bottom) / 2.0f));
            map.put(val, obj);
        }
        return ((Number) obj).floatValue();
    }
}
