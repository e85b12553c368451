/*
 * Captures all thirteen FontSlider arguments plus three ints, and replays the call with a
 * Composer. The first int, changed, has bit 0 set before updateChangedFlags. The second, changed1,
 * goes through updateChangedFlags without changes. The third, defaultFlags, is passed raw. The
 * second invoke argument is unboxed and discarded.
 */
package app.backup;

import runtime.ComposeNodes;
import runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import styles.TextStyle;

import app.bible.ui.ComposeComponentsKt;

import kotlin.Unit;

public final class TextFieldContent implements Function2 {
    public final String title;
    public final float action;
    public final String text;
    public final float content;
    public final TextStyle bar;
    public final int modifier;
    public final boolean icon;
    public final int trailingIcon;
    public final int accent;
    public final float checked;
    public final Function0 isChecked;
    public final Function1 enabled;
    public final Function0 narration;
    public final int changed;
    public final int changed1;
    public final int defaultFlags;

    /**
     * Parameters are stored in field order, and invoke passes the fields to FontSlider in that
     * same order. The trailing i4, i5 and i6 therefore map to changed, changed1 and defaultFlags,
     * and reordering them changes what FontSlider receives.
     */
    public TextFieldContent(String str, float f, String str2, float f2, TextStyle textStyle, int i, boolean z, int i2, int i3, float f3, Function0 function0, Function1 function1, Function0 function02, int i4, int i5, int i6) {
        this.title = str;
        this.action = f;
        this.text = str2;
        this.content = f2;
        this.bar = textStyle;
        this.modifier = i;
        this.icon = z;
        this.trailingIcon = i2;
        this.accent = i3;
        this.checked = f3;
        this.isChecked = function0;
        this.enabled = function1;
        this.narration = function02;
        this.changed = i4;
        this.changed1 = i5;
        this.defaultFlags = i6;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        String title = this.title;
        float f = this.action;
        String str = this.text;
        float f2 = this.content;
        TextStyle textStyle = this.bar;
        int i3 = this.modifier;
        boolean z = this.icon;
        int i4 = this.trailingIcon;
        int i5 = this.accent;
        float f3 = this.checked;
        Function0 function0 = this.isChecked;
        Function1 function1 = this.enabled;
        Function0 function02 = this.narration;
        // Only the first flags word gets bit 0 set; for example, changed 8 becomes 9 before
        // updateChangedFlags.
        int changedFlags = ComposeNodes.updateChangedFlags(this.changed | 1);
        // changed1 is not ORed, so its bit 0 stays as the caller set it.
        int changedFlags2 = ComposeNodes.updateChangedFlags(this.changed1);
        // defaultFlags skips updateChangedFlags and reaches FontSlider as stored.
        ComposeComponentsKt.FontSlider(title, f, str, f2, textStyle, i3, z, i4, i5, f3, function0, function1, function02, composer, changedFlags, changedFlags2, this.defaultFlags);
        return Unit.INSTANCE;
    }
}
