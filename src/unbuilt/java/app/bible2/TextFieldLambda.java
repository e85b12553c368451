/*
 * Calls BibleScreensKt.VerseItem with the thirteen values captured at construction, in field
 * order, ending with the TextMeasureCache, taking a Composer and an int. The incoming int is
 * unboxed and ignored. Two changed arguments come from the stored ints instead, each passed
 * through ComposeNodes.updateChangedFlags.
 */
package app.bible2;

import app.bible.Verse;
import functions.Function0;
import runtime.Composer;
import runtime.ComposeNodes;
import core.Unit;
import java.util.List;

public final class TextFieldLambda implements functions.Function2 {
    public final Verse mode;
    public final boolean enabled;
    public final List items;
    public final boolean showIcon;
    public final int count;
    public final String text;
    public final boolean flag;
    public final String hint;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final boolean selected;
    public final boolean focused;
    public final TextMeasureCache style;
    public final int seed;
    public final int flags;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Only the first changed value gets bit 0 forced on. For example, seed 4 is sent as 5,
        // while flags 4 goes to updateChangedFlags still as 4.
        BibleScreensKt.VerseItem(this.mode, this.enabled, this.items, this.showIcon, this.count, this.text, this.flag, this.hint, this.onClick, this.onLongClick, this.selected, this.focused, this.style, composer, ComposeNodes.updateChangedFlags(this.seed | 1), ComposeNodes.updateChangedFlags(this.flags));
        return Unit.INSTANCE;
    }

    public TextFieldLambda(Verse verse, boolean z, List list, boolean z2, int count, String str, boolean z3, String str2, Function0 function0, Function0 function02, boolean z4, boolean z5, TextMeasureCache textMeasureCache, int seed, int flags) {
        this.mode = verse;
        this.enabled = z;
        this.items = list;
        this.showIcon = z2;
        this.count = count;
        this.text = str;
        this.flag = z3;
        this.hint = str2;
        this.onClick = function0;
        this.onLongClick = function02;
        this.selected = z4;
        this.focused = z5;
        this.style = textMeasureCache;
        this.seed = seed;
        this.flags = flags;
    }
}
