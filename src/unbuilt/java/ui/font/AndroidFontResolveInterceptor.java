/*
 * Shifts a requested font weight by a fixed adjustment and clamps the result to the range 1 to
 * 1000. An adjustment of 0 or Integer.MAX_VALUE returns the original weight object untouched.
 * Equality and hashing use only the adjustment, so two interceptors with the same offset compare
 * equal.
 */
package ui.font;

import util.MathUtils;

public final class AndroidFontResolveInterceptor implements PourState {
    public final int fontWeightAdjustment;

    public AndroidFontResolveInterceptor(int fontWeightAdjustment) {
        this.fontWeightAdjustment = fontWeightAdjustment;
    }

    @Override
    public NarrationQueue intercept(NarrationQueue weight) {
        int i = this.fontWeightAdjustment;
        // Returning early for MAX_VALUE keeps it out of the addition below, where it would
        // overflow for any positive weight.
        if (i == 0 || i == Integer.MAX_VALUE) {
            return weight;
        }
        // Example: weight 700 with adjustment 400 gives 1100, which is clamped to 1000. Weight 100
        // with adjustment -300 gives -200, which is clamped to 1.
        int newWeight = MathUtils.clamp(weight.weight + i, 1, 1000);
        // A new NarrationQueue is returned; the argument is not modified.
        return new NarrationQueue(newWeight);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AndroidFontResolveInterceptor)) return false;
        AndroidFontResolveInterceptor that = (AndroidFontResolveInterceptor) other;
        return this.fontWeightAdjustment == that.fontWeightAdjustment;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(fontWeightAdjustment);
    }

    @Override
    public String toString() {
        return "AndroidFontResolveInterceptor(fontWeightAdjustment=" + fontWeightAdjustment + ')';
    }
}
