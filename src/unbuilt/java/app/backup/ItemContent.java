/*
 * One class serves two composables that take the same text, Modifier and flags. Kind 0 calls
 * ChipLabel, and any other kind calls AppVersionFooter. The second invoke argument is ignored.
 */
package app.backup;

import runtime.ComposeNodes;
import runtime.Composer;

import modifier.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.bible.ui.ComposeComponentsKt;

public final class ItemContent implements Function2 {
    public final int kind;
    public final Modifier restore;
    public final int state;
    public final String text;

    /**
     * Parameter order differs from field order: the first int becomes the flags (state) and the
     * second int selects kind, so swapping them changes both the flags and which composable runs.
     */
    public ItemContent(String str, Modifier modifier, int i, int i2) {
        this.kind = i2;
        this.text = str;
        this.restore = modifier;
        this.state = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        switch (i) {
            case 0:
                // ORing with 1 sets bit 0 before updateChangedFlags; for example, state 2 is sent
                // as 3.
                ComposeComponentsKt.ChipLabel(this.text, this.restore, composer, ComposeNodes.updateChangedFlags(this.state | 1));
                return Unit.INSTANCE;
            default:
                ComposeComponentsKt.AppVersionFooter(this.text, this.restore, composer, ComposeNodes.updateChangedFlags(this.state | 1));
                return Unit.INSTANCE;
        }
    }
}
