/*
 * Multiplies an Integer argument by factor and divides by 3 with integer division, negating the
 * result unless mode is 0; the constructor takes factor first and mode second.
 */
package app.bible2;

public final class ScaleFunction implements kotlin.jvm.functions.Function1 {
    public final int mode;
    public final int factor;

    public ScaleFunction(int i, int i2) {
        this.mode = i2;
        this.factor = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // Example: factor 4 and input 5 give 20/3 = 6 in mode 0 and -20/3 = -6 otherwise.
        int intValue = (Integer) obj;
        switch (this.mode) {
            case 0:
                return intValue * this.factor / 3;
            default:
                return -this.factor * intValue / 3;
        }
    }
}
