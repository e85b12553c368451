/*
 * A singleton ripple style that takes both its color and its alpha from one fixed color value.
 * When x of that color is above 0.5 it returns the focused alpha set, and otherwise the pressed
 * set. Each method wraps its work between b0 and r(false) on the composer.
 */
package app.draw;

import N.q_2;
import g0.L_2;

public final class DefaultRippleTheme implements RippleStyle
{
    public static final DefaultRippleTheme INSTANCE;

    static {
        INSTANCE = new DefaultRippleTheme();
    }

    @Override
    public final RippleAlpha defaultRippleAlpha(final q_2 composer) {
        composer.b0(-1629816343);
        RippleAlpha rippleAlpha;
        if (L_2.x(g0.v_2.b) > 0.5) {
            rippleAlpha = RippleDefaults.FocusedRippleAlpha;
        }
        else {
            rippleAlpha = RippleDefaults.PressedRippleAlpha;
        }
        composer.r(false);
        return rippleAlpha;
    }

    @Override
    public final long defaultRippleColor(final q_2 composer) {
        composer.b0(2042140174);
        final long color = g0.v_2.b;
        L_2.x(color);
        composer.r(false);
        return color;
    }
}
