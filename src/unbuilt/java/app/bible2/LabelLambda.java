/*
 * Calls ComposeComponentsKt.NoteEditorEntry with the three strings and two callbacks captured at
 * construction, taking a Composer and an int. The incoming int is unboxed and ignored. The stored
 * flags, with bit 0 set, go through ComposeNodes.updateChangedFlags and are passed as the last
 * argument. For example, flags 4 becomes 5 before that call.
 */
package app.bible2;

import functions.Function0;
import functions.Function1;
import functions.Function2;
import runtime.Composer;
import runtime.ComposeNodes;
import core.Unit;
import app.bible.ui.ComposeComponentsKt;

public final class LabelLambda implements Function2 {
    public final String title;
    public final String subtitle;
    public final String hint;
    public final Function0 onClick;
    public final Function1 onLongClick;
    public final int flags;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        ComposeComponentsKt.NoteEditorEntry(this.title, this.subtitle, this.hint, this.onClick, this.onLongClick, composer, ComposeNodes.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }

    public LabelLambda(String str, String str2, String str3, Function0 function0, Function1 function1, int flags) {
        this.title = str;
        this.subtitle = str2;
        this.hint = str3;
        this.onClick = function0;
        this.onLongClick = function1;
        this.flags = flags;
    }
}
