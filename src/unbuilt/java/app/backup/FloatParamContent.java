/*
 * Replays a call to ColorDot with a captured float, Modifier and change-flags int whenever it is
 * invoked with a Composer.
 */
package app.backup;

import runtime.ComposeNodes;
import runtime.Composer;

import modifier.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.bible.ui.ComposeComponentsKt;

public final class FloatParamContent implements Function2 {
    public final float red;
    public final Modifier text;
    public final int green;

    public FloatParamContent(float red, Modifier text, int green) {
        this.red = red;
        this.text = text;
        this.green = green;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The second invoke argument is ignored. The stored flags are ORed with 1 before
        // updateChangedFlags, so bit 0 is always set in that input; for example, 4 becomes 5.
        ComposeComponentsKt.ColorDot(this.red, this.text, composer, ComposeNodes.updateChangedFlags(this.green | 1));
        return Unit.INSTANCE;
    }
}
