/*
 * Deferred call that replays one of two content-wrapping functions with the same content slot and
 * flags. SanctuaryTheme.applyThemeScope stores one built with kind 1 in its restart group's d
 * field.
 */
package app.optical;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PreviewLambda implements Function2 {
    // 0 re-invokes ComponentsKt.ThemeProvider, any other value SanctuaryTheme.applyThemeScope
    public final int arity;
    public final Function2 content;
    public final int forPresetSelection;

    /**
     * Unlike ContentLambda, the branch comes from the kind argument. forPresetSelection holds the
     * caller's changed flags, which get their lowest bit set before N.d_2.a0 in both branches.
     */
    public PreviewLambda(V.b_2 contentSlot, int changed, int kind) {
        this.arity = kind;
        this.content = contentSlot;
        this.forPresetSelection = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        int kind = this.arity;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                N.q_2 composer = (N.q_2) composerArg;
                ((Number) flagsArg).intValue();
                ComponentsKt.ThemeProvider((V.b_2) this.content, composer, N.d_2.a0(this.forPresetSelection | 1));
                return unit;
            default:
                N.q_2 composer2 = (N.q_2) composerArg;
                ((Number) flagsArg).intValue();
                SanctuaryTheme.applyThemeScope((V.b_2) this.content, composer2, N.d_2.a0(this.forPresetSelection | 1));
                return unit;
        }
    }
}
