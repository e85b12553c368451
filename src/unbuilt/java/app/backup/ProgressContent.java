package app.backup;

import runtime.ComposeNodes;
import runtime.Composer;

import modifier.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.bible.ui.ComposeComponentsKt;

public final class ProgressContent implements Function2 {
    public final FontSizeSelectorState cancel;
    public final float restore;
    public final float localBackup;
    public final float backupStore;
    public final int reset;
    public final boolean title;
    public final boolean text;
    public final Modifier modifier;
    public final int content;

    /**
     * Captures every argument of FontSizeSelector: a FontSizeSelectorState, three floats, an int,
     * two booleans, a Modifier and the flags. The mapping is f to restore, f2 to localBackup, f3
     * to backupStore, i to reset, z to title, z2 to text and i2 to content, which is the flags.
     */
    public ProgressContent(FontSizeSelectorState fontSizeSelectorState, float f, float f2, float f3, int i, boolean z, boolean z2, Modifier modifier, int i2) {
        this.cancel = fontSizeSelectorState;
        this.restore = f;
        this.localBackup = f2;
        this.backupStore = f3;
        this.reset = i;
        this.title = z;
        this.text = z2;
        this.modifier = modifier;
        this.content = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Values are forwarded in constructor order. Only content is treated as flags and ORed
        // with 1 before updateChangedFlags; reset passes through untouched.
        ComposeComponentsKt.FontSizeSelector(this.cancel, this.restore, this.localBackup, this.backupStore, this.reset, this.title, this.text, this.modifier, composer, ComposeNodes.updateChangedFlags(this.content | 1));
        return Unit.INSTANCE;
    }
}
