/*
 * Replays a ColorSwatch call with a captured float, boolean, SanctuaryTokens and flags int,
 * setting bit 0 of the flags before updateChangedFlags.
 */
package app.backup;

import runtime.ComposeNodes;
import runtime.Composer;

import app.optical.SanctuaryTokens;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.bible.ui.ComposeComponentsKt;

public final class PanelContent implements Function2 {
    public final float state;
    public final boolean trigger;
    public final SanctuaryTokens cancel;
    public final int restore;

    public PanelContent(float f, boolean z, SanctuaryTokens sanctuaryTokens, int i) {
        this.state = f;
        this.trigger = z;
        this.cancel = sanctuaryTokens;
        this.restore = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        ComposeComponentsKt.ColorSwatch(this.state, this.trigger, this.cancel, composer, ComposeNodes.updateChangedFlags(this.restore | 1));
        return Unit.INSTANCE;
    }
}
