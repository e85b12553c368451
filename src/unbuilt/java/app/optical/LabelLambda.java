/*
 * Deferred call that re-invokes ComponentsKt.OptionItem with the title, subtitle, selected value,
 * click and dismiss callbacks, and modifier captured at construction.
 */
package app.optical;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LabelLambda implements Function2 {
    public final int changed;
    public final int defaultsChanged;
    public final Z.q_2 modifier;
    public final Function0 onDismiss;
    public final String subtitle;
    public final String title;
    public final int selected;
    public final Function1 $onClick;

    public LabelLambda(String title, String subtitle, int selected, Function1 onClick, Z.q_2 modifier, Function0 onDismiss, int changed, int defaultsChanged) {
        this.title = title;
        this.subtitle = subtitle;
        this.selected = selected;
        this.$onClick = onClick;
        this.modifier = modifier;
        this.onDismiss = onDismiss;
        this.changed = changed;
        this.defaultsChanged = defaultsChanged;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        N.q_2 composer = (N.q_2) composerArg;
        ((Number) flagsArg).intValue();
        // Arguments keep constructor order, with the composer inserted after onDismiss. changed
        // gets its lowest bit set and goes through N.d_2.a0, defaultsChanged is passed unchanged,
        // and the second invoke argument is unboxed but otherwise ignored.
        ComponentsKt.OptionItem(this.title, this.subtitle, this.selected, this.$onClick, this.modifier, this.onDismiss, composer, N.d_2.a0(this.changed | 1), this.defaultsChanged);
        return Unit.INSTANCE;
    }
}
