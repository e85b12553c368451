/*
 * Holds four float ink measurements of one glyph: the left and right side bearings and two
 * reference lines relative to the baseline. Two instances are equal only when all four values
 * match.
 */
package app.bible2;

/**
 * 单个字形的墨迹度量：左右侧空及上下参考线相对基线的位置。
 */
public final class GlyphInk {
    public final float lsb;
    public final float rsb;
    public final float top50RelBaseline;
    public final float bot50RelBaseline;

    public GlyphInk(float lsb, float rsb, float top50RelBaseline, float bot50RelBaseline) {
        this.lsb = lsb;
        this.rsb = rsb;
        this.top50RelBaseline = top50RelBaseline;
        this.bot50RelBaseline = bot50RelBaseline;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof GlyphInk)) return false;
        GlyphInk that = (GlyphInk) other;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0. Float.hashCode
        // below follows the same rule, so equal objects always hash alike.
        if (Float.compare(this.lsb, that.lsb) != 0) return false;
        if (Float.compare(this.rsb, that.rsb) != 0) return false;
        if (Float.compare(this.top50RelBaseline, that.top50RelBaseline) != 0) return false;
        if (Float.compare(this.bot50RelBaseline, that.bot50RelBaseline) != 0) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the field hashes in declaration order with the usual multiply-by-31 step, so the
        // order of fields changes the result.
        int result = Float.hashCode(this.lsb);
        result = result * 31 + Float.hashCode(this.rsb);
        result = result * 31 + Float.hashCode(this.top50RelBaseline);
        result = result * 31 + Float.hashCode(this.bot50RelBaseline);
        return result;
    }

    @Override
    public final String toString() {
        // The printed label is ContextualGlyphInk rather than the class name, so searches through
        // logs must use that label.
        return "ContextualGlyphInk(lsb=" + this.lsb + ", rsb=" + this.rsb + ", top50RelBaseline=" + this.top50RelBaseline + ", bot50RelBaseline=" + this.bot50RelBaseline + ")";
    }
}
