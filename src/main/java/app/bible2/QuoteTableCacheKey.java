/*
 * Immutable cache key whose equals compares five fields exactly: three ints besides a serif flag
 * and a weight.
 */
package app.bible2;

/**
 * 引号表的缓存键。
 */
public final class QuoteTableCacheKey {
    public final int fontPxTenths;
    public final boolean serif;
    public final int weight;
    public final int desiredPxTenths;
    public final int desiredInnerPxTenths;

    /**
     * The parameter order (serif first, then fontPxTenths) differs from the field order, so
     * positional calls must follow the constructor signature, not the field list.
     */
    public QuoteTableCacheKey(boolean serif, int fontPxTenths, int weight, int desiredPxTenths, int desiredInnerPxTenths) {
        this.fontPxTenths = fontPxTenths;
        this.serif = serif;
        this.weight = weight;
        this.desiredPxTenths = desiredPxTenths;
        this.desiredInnerPxTenths = desiredInnerPxTenths;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof QuoteTableCacheKey)) return false;
        QuoteTableCacheKey that = (QuoteTableCacheKey) other;
        if (this.fontPxTenths != that.fontPxTenths) return false;
        if (this.serif != that.serif) return false;
        if (this.weight != that.weight) return false;
        if (this.desiredPxTenths != that.desiredPxTenths) return false;
        if (this.desiredInnerPxTenths != that.desiredInnerPxTenths) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Hashes the five fields in field order with multiply-by-31 and then folds in one constant
        // term. That term changes the values but never which keys collide, because the step is
        // h·31 + c for every key.
        int result = Integer.hashCode(this.fontPxTenths);
        result = result * 31 + Boolean.hashCode(this.serif);
        result = result * 31 + this.weight;
        result = result * 31 + this.desiredPxTenths;
        result = result * 31 + this.desiredInnerPxTenths;
        result = result * 31 + Boolean.hashCode(false); // contextualMode 恒为 false
        return result;
    }

    @Override
    public final String toString() {
        // The printed form ends with contextualMode=false, which matches the constant term in
        // hashCode rather than any field.
        return "QuoteTableCacheKey(fontPxTenths=" + this.fontPxTenths + ", serif=" + this.serif + ", weight=" + this.weight + ", desiredPxTenths=" + this.desiredPxTenths + ", desiredInnerPxTenths=" + this.desiredInnerPxTenths + ", contextualMode=false)";
    }
}
