/*
 * Shared ripple defaults: a provider built from ConstantProvider, plus two alpha sets. The focused
 * set doubles each pressed-set value; for example, pressed 0.12 becomes 0.24, and 0.04 becomes
 * 0.08.
 */
package app.draw;

import N.e1_2;
import kotlin.jvm.functions.Function0;

public abstract class RippleDefaults {
    public static final e1_2 DefaultRippleAlphaProvider;
    public static final RippleAlpha FocusedRippleAlpha;
    public static final RippleAlpha PressedRippleAlpha;
    
    static {
        Function0<Object> instance = ConstantProviderKt.ConstantProvider();
        DefaultRippleAlphaProvider = new e1_2(instance);
        PressedRippleAlpha = new RippleAlpha(0.08f, 0.12f, 0.04f, 0.12f);
        FocusedRippleAlpha = new RippleAlpha(0.16f, 0.24f, 0.08f, 0.24f);
    }
}
