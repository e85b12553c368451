/*
 * Immutable value holder for three float measurements, with field-by-field equality, a matching
 * hash and a readable toString.
 */
package app.optical;

public final class OpticalBadgeMetrics {
    public final float anchorX;
    public final float anchorY;
    public final float inkWidthPx;

    public OpticalBadgeMetrics(float anchorX, float anchorY, float inkWidthPx) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.inkWidthPx = inkWidthPx;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OpticalBadgeMetrics)) {
            return false;
        }
        OpticalBadgeMetrics opticalBadgeMetrics = (OpticalBadgeMetrics) other;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which keeps
        // equals consistent with the Float.hashCode-based hash.
        return Float.compare(this.anchorX, opticalBadgeMetrics.anchorX) == 0 && Float.compare(this.anchorY, opticalBadgeMetrics.anchorY) == 0 && Float.compare(this.inkWidthPx, opticalBadgeMetrics.inkWidthPx) == 0;
    }

    @Override
    public final int hashCode() {
        // Expands to (hash(anchorX) * 31 + hash(anchorY)) * 31 + hash(inkWidthPx); for example,
        // float hashes 1, 2 and 3 give (31 + 2) * 31 + 3 = 1026.
        return Float.hashCode(this.inkWidthPx) + hashCombine(this.anchorY, Float.hashCode(this.anchorX) * 31, 31);
    }

    // Folds one float into the running hash: (Float.hashCode(value) + hash) * multiplier.
    private static int hashCombine(float value, int hash, int multiplier) {
        return (Float.hashCode(value) + hash) * multiplier;
    }

    @Override
    public final String toString() {
        return "OpticalBadgeMetrics(anchorX=" + this.anchorX + ", anchorY=" + this.anchorY + ", inkWidthPx=" + this.inkWidthPx + ")";
    }
}
