/*
 * Calls ComposeComponentsKt.NoteEditorDialog with the nine values captured at construction, in the
 * same order, taking a Composer and an int. The incoming int is unboxed and discarded. Instead,
 * count with bit 0 set goes through ComposeNodes.updateChangedFlags and becomes the dialog's
 * changed argument. ComposeContentLambda case 0 calls the same dialog directly, with its own fixed
 * trailing arguments.
 */
package app.bible2;

import functions.Function0;
import functions.Function1;
import functions.Function2;
import modifier.Modifier;
import runtime.Composer;
import runtime.ComposeNodes;
import core.Unit;
import app.bible.ui.ComposeComponentsKt;

public final class OptionLambda implements Function2 {
    public final String title;
    public final String subtitle;
    public final String hint;
    public final Function0 onClick;
    public final Function1 icon;
    public final boolean enabled;
    public final Function0 onDismiss;
    public final boolean visible;
    public final Modifier modifier;
    /**
     * Its only use is as the base of the changed value: count 6 is sent as 7 before
     * updateChangedFlags.
     */
    public final int count;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        ComposeComponentsKt.NoteEditorDialog(this.title, this.subtitle, this.hint, this.onClick, this.icon, this.enabled, this.onDismiss, this.visible, this.modifier, composer, ComposeNodes.updateChangedFlags(this.count | 1));
        return Unit.INSTANCE;
    }

    public OptionLambda(String str, String str2, String str3, Function0 function0, Function1 function1, boolean z, Function0 function02, boolean z2, Modifier modifier, int count) {
        this.title = str;
        this.subtitle = str2;
        this.hint = str3;
        this.onClick = function0;
        this.icon = function1;
        this.enabled = z;
        this.onDismiss = function02;
        this.visible = z2;
        this.modifier = modifier;
        this.count = count;
    }
}
