/*
 * Deferred call that re-invokes ComponentsKt.ThemedSurface with the modifier, shape, two colors
 * and content slot captured at construction, plus the given composer.
 */
package app.optical;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SurfaceLambda implements Function2 {
    public final int changed;
    public final g0.v_2 colorA;
    public final g0.v_2 colorB;
    /**
     * Declared as e2.f_2 but filled from a V.b_2 argument; invoke casts it back to V.b_2.
     */
    public final e2.f_2 content;
    public final int defaultsChanged;
    public final Z.q_2 modifier;
    public final z.d_2 shape;

    public SurfaceLambda(Z.q_2 modifier, z.d_2 shape, g0.v_2 colorA, g0.v_2 colorB, V.b_2 contentSlot, int changed, int defaultsChanged) {
        this.modifier = modifier;
        this.shape = shape;
        this.colorA = colorA;
        this.colorB = colorB;
        this.content = contentSlot;
        this.changed = changed;
        this.defaultsChanged = defaultsChanged;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        N.q_2 composer = (N.q_2) composerArg;
        ((Number) flagsArg).intValue();
        Z.q_2 modifier = this.modifier;
        z.d_2 shape = this.shape;
        g0.v_2 colorA = this.colorA;
        g0.v_2 colorB = this.colorB;
        int updateChangedFlags = N.d_2.a0(this.changed | 1);
        int defaults = this.defaultsChanged;
        V.b_2 contentSlot = (V.b_2) this.content;
        // changed has its lowest bit set before N.d_2.a0 and fills the flags slot; defaultsChanged
        // is passed unchanged as the last argument.
        ComponentsKt.ThemedSurface(modifier, shape, colorA, colorB, contentSlot, composer, updateChangedFlags, defaults);
        return Unit.INSTANCE;
    }
}
