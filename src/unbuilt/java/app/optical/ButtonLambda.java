/*
 * Deferred call that redraws ComponentsKt.TitleWithSubtitle with the title, subtitle, modifier and
 * flags captured at construction, taking the composer from its first argument.
 */
package app.optical;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ButtonLambda implements Function2 {
    public final int changed;
    public final int defaultsChanged;
    public final Z.q_2 modifier;
    public final String subtitle;
    public final String title;

    public ButtonLambda(String title, String subtitle, Z.q_2 modifier, int changed, int defaultsChanged) {
        this.title = title;
        this.subtitle = subtitle;
        this.modifier = modifier;
        this.changed = changed;
        this.defaultsChanged = defaultsChanged;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        N.q_2 composer = (N.q_2) composerArg;
        ((Number) flagsArg).intValue();
        Z.q_2 modifier = this.modifier;
        // The second argument is only unboxed, and its value is unused. changed has its lowest bit
        // set before N.d_2.a0, while defaultsChanged passes through as is.
        ComponentsKt.TitleWithSubtitle(this.title, this.subtitle, modifier, composer, N.d_2.a0(this.changed | 1), this.defaultsChanged);
        return Unit.INSTANCE;
    }
}
