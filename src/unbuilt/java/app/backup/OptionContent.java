/*
 * Stores the arguments for one of two composable calls in fields typed loosely enough to hold
 * either set. Which constructor ran fixes kind. The String constructor sets kind 0, and invoke
 * calls ThemeChip. The PourConfig constructor sets kind 1, and invoke calls DialogHost.showDialog.
 * invoke casts each field back to the type its constructor stored, so every shared field means
 * something different per kind.
 */
package app.backup;

import runtime.ComposeNodes;
import runtime.Composer;

import modifier.Modifier;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.backdrop.DialogHost;
import app.backdrop.PourConfig;

import app.bible.ui.ComposeComponentsKt;

import lambda.ComposableLambda;

import kotlin.Unit;

public final class OptionContent implements Function2 {
    public final int kind;
    /**
     * icon holds a String in kind 0 and a PourConfig in kind 1; modifier likewise holds a String
     * or a Boolean.
     */
    public final Object icon;
    public final boolean subtitle;
    public final Modifier content;
    public final Function1 narration;
    public final Object modifier;
    /**
     * accent is a Function0 in kind 0 and a ComposableLambda in kind 1; the Function type lets one
     * field carry either.
     */
    public final Function accent;
    public final int state;

    public OptionContent(String str, String str2, boolean z, Function1 function1, Function0 function0, Modifier modifier, int i) {
        this.kind = 0;
        this.icon = str;
        this.modifier = str2;
        this.subtitle = z;
        this.narration = function1;
        this.accent = function0;
        this.content = modifier;
        this.state = i;
    }

    public OptionContent(boolean z, Modifier modifier, PourConfig pourConfig, Boolean bool, Function1 function1, ComposableLambda composableLambda, int i) {
        this.kind = 1;
        this.subtitle = z;
        this.content = modifier;
        this.icon = pourConfig;
        this.modifier = bool;
        this.narration = function1;
        this.accent = composableLambda;
        this.state = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                // These casts hold only because kind 0 is set solely by the String constructor; a
                // field holding another type would throw ClassCastException here.
                ComposeComponentsKt.ThemeChip((String) this.icon, (String) this.modifier, this.subtitle, this.narration, (Function0) this.accent, this.content, composer, ComposeNodes.updateChangedFlags(this.state | 1));
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                // A null Boolean given to the constructor reaches showDialog as null, since
                // casting null does not throw.
                DialogHost.showDialog(this.subtitle, this.content, (PourConfig) this.icon, (Boolean) this.modifier, this.narration, (ComposableLambda) this.accent, composer2, ComposeNodes.updateChangedFlags(this.state | 1));
                return Unit.INSTANCE;
        }
    }
}
