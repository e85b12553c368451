/*
 * Composable callback with two forms chosen by constructor: variant 0 forwards its values to
 * R1.o_2.A, and variant 1 forwards them to BibleUiUtils.showFullScreenDialog. The fields hold
 * different things in each form, so their names match variant 0 only.
 */
package app.ui.player;

import N.Composer;

import app.bible.ui2.BibleUiUtils;

import e2.Function0;
import e2.Function1;
import e2.Function2;

import Q1.Unit;

public final class ContentAction implements Function2 {
    public final int variant;
    public final int value;
    public final boolean enabled;
    public final Object payload;
    public final Function0 action;
    public final Q1.c_2 content;
    public final int flags;

    public ContentAction(int value, boolean enabled, Function1 payload, Function0 action, Function0 content, int flags) {
        this.variant = 0;
        this.value = value;
        this.enabled = enabled;
        this.payload = payload;
        this.action = action;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        Integer changed = (Integer) changedArg;
        switch (this.variant) {
            case 0:
                changed.intValue();
                // The stored flags are ORed with 1 before going through N.d_2.a0; the changed
                // argument passed in is not used.
                int updated = N.d_2.a0(this.flags | 1);
                R1.o_2.A(this.value, this.enabled, (Function1) this.payload, this.action, (Function0) this.content, composer, updated);
                return Unit.INSTANCE;
            default:
                changed.getClass();
                // In this form, value carries the changed bits and flags carries the defaults, the
                // reverse of what the names suggest. Swapping them in the second constructor would
                // change this call.
                int updated2 = N.d_2.a0(this.value | 1);
                int defaults = this.flags;
                V.b_2 lambda = (V.b_2) (Function2) this.content;
                BibleUiUtils.showFullScreenDialog(this.action, this.enabled, (g0.v_2) this.payload, lambda, composer, updated2, defaults);
                return Unit.INSTANCE;
        }
    }

    public ContentAction(Function0 action, boolean enabled, g0.v_2 payload, V.b_2 content, int value, int flags) {
        this.variant = 1;
        this.action = action;
        this.enabled = enabled;
        this.payload = payload;
        this.content = content;
        this.value = value;
        this.flags = flags;
    }
}
