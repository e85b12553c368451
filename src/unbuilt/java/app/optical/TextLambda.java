/*
 * Deferred call that re-invokes ComponentsKt.OptionList with the list, title, selection callback,
 * modifier, enabled flag and two sizes captured at construction, plus the composer and flags.
 */
package app.optical;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextLambda implements Function2 {
    public final int changed;
    public final int defaultsChanged;
    public final float height;
    public final List items;
    public final Function1 onSelect;
    /**
     * Typed Object but always holds the String from the constructor, which invoke casts back.
     */
    public final Object title;
    public final Z.q_2 modifier;
    public final boolean enabled;
    public final float width;

    public TextLambda(List items, String title, Function1 onSelect, Z.q_2 modifier, boolean enabled, float height, float width, int changed, int defaultsChanged) {
        this.items = items;
        this.title = title;
        this.onSelect = onSelect;
        this.modifier = modifier;
        this.enabled = enabled;
        this.height = height;
        this.width = width;
        this.changed = changed;
        this.defaultsChanged = defaultsChanged;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        N.q_2 composer = (N.q_2) composerArg;
        ((Number) flagsArg).intValue();
        int updateChangedFlags = N.d_2.a0(this.changed | 1);
        int defaults = this.defaultsChanged;
        String title = (String) this.title;
        // height comes before width in both the constructor and this call, so the two are not
        // swapped. changed gets its lowest bit set before N.d_2.a0.
        ComponentsKt.OptionList(this.items, title, this.onSelect, this.modifier, this.enabled, this.height, this.width, composer, updateChangedFlags, defaults);
        return Unit.INSTANCE;
    }
}
