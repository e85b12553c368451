/*
 * Immutable cache key built from a char, a font-size count, a serif flag and a weight. Two keys
 * are equal only when all four match exactly.
 */
package app.bible2;

/**
 * 光学居中度量的缓存键。
 */
public final class OpticalCenterKey {
    public final char ch;
    public final int fontPxTenths;
    public final boolean serif;
    public final int weight;

    public OpticalCenterKey(char ch, int fontPxTenths, boolean serif, int weight) {
        this.ch = ch;
        this.fontPxTenths = fontPxTenths;
        this.serif = serif;
        this.weight = weight;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof OpticalCenterKey)) return false;
        OpticalCenterKey that = (OpticalCenterKey) other;
        if (this.ch != that.ch) return false;
        if (this.fontPxTenths != that.fontPxTenths) return false;
        if (this.serif != that.serif) return false;
        if (this.weight != that.weight) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from the char value and folds in each field with multiply-by-31. For example, ch
        // 'A' (65), fontPxTenths 10, serif false (hash 1237) and weight 400 give
        // ((65·31+10)·31+1237)·31+400 = 1984772.
        int result = Character.hashCode(this.ch);
        result = result * 31 + this.fontPxTenths;
        result = result * 31 + Boolean.hashCode(this.serif);
        result = result * 31 + this.weight;
        return result;
    }

    @Override
    public final String toString() {
        return "OpticalCenterKey(ch=" + this.ch + ", fontPxTenths=" + this.fontPxTenths + ", serif=" + this.serif + ", weight=" + this.weight + ")";
    }
}
