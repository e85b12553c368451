/*
 * Calls BibleScreensKt.ActionChip with the captured enabled flag, label, onClick, modifier and
 * composable lambda, taking a Composer and an int. The incoming int is ignored. width, with bit 0
 * set and passed through ComposeNodes.updateChangedFlags, becomes the changed argument. height is
 * passed unchanged as the final argument.
 */
package app.bible2;

import functions.Function0;
import functions.Function3;
import modifier.Modifier;
import runtime.Composer;
import runtime.ComposeNodes;
import composable.ComposableLambda;
import core.Unit;

public final class StateLambda implements functions.Function2 {
    public final boolean enabled;
    public final String label;
    public final Function0 onClick;
    public final Modifier modifier;
    /**
     * Typed as Function3 but set from a ComposableLambda in the constructor, which is the type
     * invoke casts it back to.
     */
    public final Function3 colors;
    public final int width;
    public final int height;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        BibleScreensKt.ActionChip(this.enabled, this.label, this.onClick, this.modifier, (ComposableLambda) this.colors, composer, ComposeNodes.updateChangedFlags(this.width | 1), this.height);
        return Unit.INSTANCE;
    }

    public StateLambda(boolean z, String str, Function0 function0, Modifier modifier, ComposableLambda composableLambda, int width, int height) {
        this.enabled = z;
        this.label = str;
        this.onClick = function0;
        this.modifier = modifier;
        this.colors = composableLambda;
        this.width = width;
        this.height = height;
    }
}
