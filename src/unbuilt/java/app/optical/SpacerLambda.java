/*
 * Deferred call that re-invokes ComponentsKt.Divider with the captured thickness and the composer
 * given to invoke. The changed flags get their lowest bit set and go through N.d_2.a0, and
 * defaultsChanged passes unchanged.
 */
package app.optical;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SpacerLambda implements Function2 {
    public final float thickness;
    public final int changed;
    public final int defaultsChanged;

    public SpacerLambda(float thickness, int changed, int defaultsChanged) {
        this.thickness = thickness;
        this.changed = changed;
        this.defaultsChanged = defaultsChanged;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        N.q_2 composer = (N.q_2) composerArg;
        ((Number) flagsArg).intValue();
        float thickness = this.thickness;
        ComponentsKt.Divider(thickness, composer, N.d_2.a0(this.changed | 1), this.defaultsChanged);
        return Unit.INSTANCE;
    }
}
