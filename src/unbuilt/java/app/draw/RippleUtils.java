package app.draw;

public abstract class RippleUtils {
    public static final float RippleRadiusDp;
    
    static {
        // This value is in dp and is converted to pixels through density.R at use.
        RippleRadiusDp = 10;
    }
    
    // Half of the diagonal of the given size, padded for bounded ripples
    public static final float computeRippleRadius(final S0.b_2 density, final boolean bounded, final long size) {
        // For a 30×40 size the diagonal is 50, giving a half of 25. A bounded ripple then adds
        // 10dp in pixels.
        final float halfDiagonal = f0.c_2.c(a.a_2.e(f0.f_2.d(size), f0.f_2.b(size))) / 2.0f;
        float r;
        if (bounded) {
            r = density.R(RippleUtils.RippleRadiusDp);
        }
        else {
            r = 0.0f;
        }
        return halfDiagonal + r;
    }
}
