/*
 * Deferred call that re-invokes ComponentsKt.Indicator with the values captured at construction
 * plus the composer given to invoke.
 */
package app.optical;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FloatParamsLambda implements Function2 {
    public final boolean $active;
    public final long $color;
    public final float $cornerRadius;
    public final float $height;
    /**
     * Being a boxed Float, it may hold null; it is passed to Indicator as is.
     */
    public final Float $icon;
    public final int $lang;
    public final Z.q_2 $modifier;
    public final int $style;
    public final float $width;

    public FloatParamsLambda(boolean active, long color, Z.q_2 modifier, float width, float height, float cornerRadius, Float icon, int style, int lang) {
        this.$active = active;
        this.$color = color;
        this.$modifier = modifier;
        this.$width = width;
        this.$height = height;
        this.$cornerRadius = cornerRadius;
        this.$icon = icon;
        this.$style = style;
        this.$lang = lang;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        N.q_2 composer = (N.q_2) composerArg;
        ((Number) flagsArg).intValue();
        // $style, with its lowest bit set, goes through N.d_2.a0 into the int slot right after the
        // composer, and $lang fills the last parameter. The second invoke argument is unboxed but
        // ignored.
        ComponentsKt.Indicator(this.$active, this.$color, this.$modifier, this.$width, this.$height, this.$cornerRadius, this.$icon, composer, N.d_2.a0(this.$style | 1), this.$lang);
        return Unit.INSTANCE;
    }
}
