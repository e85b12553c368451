/*
 * Deferred call that re-invokes ComponentsKt.Slider with seven captured values and the flags in
 * changed, inserting the composer given to invoke.
 */
package app.optical;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SheetLambda implements Function2 {
    public final int changed;
    public final boolean elevate;
    public final g0.v_2 tint;
    public final float version;
    public final Function1 $shape;
    public final Function0 $content;
    public final j2.a_2 $sheetState;
    public final Z.q_2 $containerColor;

    public SheetLambda(float version, Function1 shape, Function0 content, j2.a_2 sheetState, Z.q_2 modifier, g0.v_2 tint, boolean elevate, int changed) {
        this.version = version;
        this.$shape = shape;
        this.$content = content;
        this.$sheetState = sheetState;
        // $containerColor receives the modifier parameter and is passed to Slider in the position
        // after $sheetState.
        this.$containerColor = modifier;
        this.tint = tint;
        this.elevate = elevate;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        N.q_2 composer = (N.q_2) composerArg;
        ((Number) flagsArg).intValue();
        // Argument order mirrors the constructor. changed has its lowest bit set and goes through
        // N.d_2.a0 as the final argument, and the second invoke argument is unboxed but ignored.
        ComponentsKt.Slider(this.version, this.$shape, this.$content, this.$sheetState, this.$containerColor, this.tint, this.elevate, composer, N.d_2.a0(this.changed | 1));
        return Unit.INSTANCE;
    }
}
