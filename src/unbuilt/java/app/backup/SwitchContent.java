/*
 * Replays one of two composables from shared, loosely typed fields, with kind fixed by which
 * constructor ran. The Modifier and IconAsset constructor sets kind 1, and invoke calls
 * CheckableLabel. The String and ToggleState constructor sets kind 0, and invoke calls
 * SearchField. In both cases text is treated as change flags with bit 0 set before
 * updateChangedFlags, while checked is passed unchanged as the final int.
 */
package app.backup;

import runtime.ComposeNodes;
import runtime.Composer;

import modifier.Modifier;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import textinput.ToggleState;

import icons.IconAsset;

import app.bible.ui.ComposeComponentsKt;

import app.optical.ComponentsKt;

import kotlin.Unit;

public final class SwitchContent implements Function2 {
    public final int kind;
    /**
     * content holds an IconAsset in kind 1 and a String in kind 0. icon holds a Modifier or a
     * String. isChecked holds an IconAsset or a String. modifier holds an IconAsset or a
     * ToggleState.
     */
    public final Object content;
    public final Object icon;
    public final Object isChecked;
    public final boolean narration;
    public final int checked;
    public final Object modifier;
    /**
     * callback is a Function0 for kind 1 and a Function1 for kind 0, and invoke casts it to match.
     */
    public final Function callback;
    public final int text;
    public final String action;

    public SwitchContent(String str, Modifier modifier, boolean z, IconAsset iconAsset, IconAsset iconAsset2, IconAsset iconAsset3, Function0 function0, int i, int i2) {
        this.kind = 1;
        this.action = str;
        this.icon = modifier;
        this.narration = z;
        this.content = iconAsset;
        this.isChecked = iconAsset2;
        this.modifier = iconAsset3;
        this.callback = function0;
        this.text = i;
        this.checked = i2;
    }

    public SwitchContent(String str, boolean z, String str2, String str3, ToggleState startAdornment, String str4, Function1 function1, int i, int i2) {
        this.kind = 0;
        this.action = str;
        this.narration = z;
        this.icon = str2;
        this.content = str3;
        this.modifier = startAdornment;
        this.isChecked = str4;
        this.callback = function1;
        this.text = i;
        this.checked = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                // Every cast depends on kind 0 having been set by the String and ToggleState
                // constructor; any other field type would throw ClassCastException.
                ComposeComponentsKt.SearchField(this.action, this.narration, (String) this.icon, (String) this.content, (ToggleState) this.modifier, (String) this.isChecked, (Function1) this.callback, composer, ComposeNodes.updateChangedFlags(this.text | 1), this.checked);
                break;
            default:
                ComponentsKt.CheckableLabel(this.action, (Modifier) this.icon, this.narration, (IconAsset) this.content, (IconAsset) this.isChecked, (IconAsset) this.modifier, (Function0) this.callback, composer, ComposeNodes.updateChangedFlags(this.text | 1), this.checked);
                break;
        }
        return Unit.INSTANCE;
    }
}
