/*
 * Carries the five floats that PunctuationMetrics.quoteMetrics derives for one punctuation glyph
 * against a reference Han glyph. Equality is by exact value.
 */
package app.bible2;

/**
 * 探测得到的引号度量：前后自然间隙与相对参考字的竖直偏移。
 */
public final class ProbedQuoteMetrics {
    /**
     * This is the gap when the Han glyph comes first: the Han right bearing plus this glyph's left
     * bearing.
     */
    public final float natLeadGap;
    /**
     * This is the gap when this glyph comes first: this glyph's right bearing plus the Han left
     * bearing.
     */
    public final float natTrailGap;
    /**
     * Distance from the shifted shoulder line to the glyph top, before adjustment. dyTopPx is this
     * value after TextLayoutUtils.getPunctuationOffset is applied with the font size.
     */
    public final float rawDyTopPx;
    public final float dyTopPx;
    /**
     * Glyph top relative to the baseline. In the bounds fallback it is -0.8 × font size when the
     * glyph has no bounds, e.g. -16 at size 20.
     */
    public final float topRelBaselinePx;

    public ProbedQuoteMetrics(float natLeadGap, float natTrailGap, float rawDyTopPx, float dyTopPx, float topRelBaselinePx) {
        this.natLeadGap = natLeadGap;
        this.natTrailGap = natTrailGap;
        this.rawDyTopPx = rawDyTopPx;
        this.dyTopPx = dyTopPx;
        this.topRelBaselinePx = topRelBaselinePx;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ProbedQuoteMetrics)) return false;
        ProbedQuoteMetrics that = (ProbedQuoteMetrics) other;
        // Float.compare treats NaN as equal to itself and 0.0 as unequal to -0.0, consistent with
        // Float.hashCode below.
        if (Float.compare(this.natLeadGap, that.natLeadGap) != 0) return false;
        if (Float.compare(this.natTrailGap, that.natTrailGap) != 0) return false;
        if (Float.compare(this.rawDyTopPx, that.rawDyTopPx) != 0) return false;
        if (Float.compare(this.dyTopPx, that.dyTopPx) != 0) return false;
        if (Float.compare(this.topRelBaselinePx, that.topRelBaselinePx) != 0) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result = Float.hashCode(this.natLeadGap);
        result = result * 31 + Float.hashCode(this.natTrailGap);
        result = result * 31 + Float.hashCode(this.rawDyTopPx);
        result = result * 31 + Float.hashCode(this.dyTopPx);
        result = result * 31 + Float.hashCode(this.topRelBaselinePx);
        return result;
    }

    @Override
    public final String toString() {
        return "ProbedQuoteMetrics(natLeadGap=" + this.natLeadGap + ", natTrailGap=" + this.natTrailGap + ", rawDyTopPx=" + this.rawDyTopPx + ", dyTopPx=" + this.dyTopPx + ", topRelBaselinePx=" + this.topRelBaselinePx + ")";
    }
}
