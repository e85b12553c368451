/*
 * Holds four float measurements taken from a reference Han glyph. Instances are compared by exact
 * value.
 */
package app.bible2;

/**
 * 参考汉字字形在画布上测得的度量 (CanvasHanRef)。
 */
public final class HanRefMetrics {
    /**
     * These are the side bearings of the reference glyph. PunctuationMetrics adds each one to the
     * facing bearing of a punctuation glyph to get the natural gap on that side.
     */
    public final float medLsb;
    public final float medRsb;
    /**
     * PunctuationMetrics.quoteMetrics measures the vertical offset of a quote from this line after
     * shifting it by 7% of the font size.
     */
    public final float shoulderTopRelBaseline;
    public final float centerRelBaseline;

    public HanRefMetrics(float medLsb, float medRsb, float shoulderTopRelBaseline, float centerRelBaseline) {
        this.medLsb = medLsb;
        this.medRsb = medRsb;
        this.shoulderTopRelBaseline = shoulderTopRelBaseline;
        this.centerRelBaseline = centerRelBaseline;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof HanRefMetrics)) return false;
        HanRefMetrics that = (HanRefMetrics) other;
        // Float.compare makes NaN equal to NaN and 0.0 unequal to -0.0, and hashCode uses
        // Float.hashCode to keep equal objects hashing alike.
        if (Float.compare(this.medLsb, that.medLsb) != 0) return false;
        if (Float.compare(this.medRsb, that.medRsb) != 0) return false;
        if (Float.compare(this.shoulderTopRelBaseline, that.shoulderTopRelBaseline) != 0) return false;
        if (Float.compare(this.centerRelBaseline, that.centerRelBaseline) != 0) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines all four fields in declaration order with multiply-by-31, matching the fields
        // that equals compares.
        int result = Float.hashCode(this.medLsb);
        result = result * 31 + Float.hashCode(this.medRsb);
        result = result * 31 + Float.hashCode(this.shoulderTopRelBaseline);
        result = result * 31 + Float.hashCode(this.centerRelBaseline);
        return result;
    }

    @Override
    public final String toString() {
        return "CanvasHanRef(medLsb=" + this.medLsb + ", medRsb=" + this.medRsb + ", shoulderTopRelBaseline=" + this.shoulderTopRelBaseline + ", centerRelBaseline=" + this.centerRelBaseline + ")";
    }
}
