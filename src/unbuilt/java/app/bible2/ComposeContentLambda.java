/*
 * Composable content with three cases chosen by caseIndex. Case 1 builds a case-0 instance from
 * its own fields and composes it inside ComponentsKt.ThemeProvider. Case 0 reads the boolean
 * MutableState and shows ComposeComponentsKt.NoteEditorDialog; the dialog's seventh argument is a
 * SettingsAction over that state, remembered once. Case 2 is set only by the Pack constructor. It
 * remembers a PackAction keyed on the pack, context, label and onClick, and passes it to
 * ScaffoldBar.Scaffold with SettingsScreenContent built from the tokens. The Object fields change
 * type by case: two strings and a Function1 in cases 0 and 1, and a Pack, a Context and
 * SanctuaryTokens in case 2.
 */
package app.bible2;

import app.narration.Pack;
import android.content.Context;
import app.optical.SanctuaryTokens;
import functions.Function0;
import functions.Function1;
import runtime.MutableState;
import runtime.Composer;
import runtime.ComposeEmpty;
import core.Unit;
import app.ui.SettingsAction;
import app.picker.SettingsScreenContent;
import app.ui.theme.ScaffoldBar;
import app.optical.ComponentsKt;
import app.bible.ui.ComposeComponentsKt;
import composable.ComposableLambdas;

public final class ComposeContentLambda implements functions.Function2 {
    public final int caseIndex;
    public final Object context;
    public final Object contextHolder;
    public final String label;
    public final Function0 onClick;
    public final MutableState state;
    public final Object content;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        switch (this.caseIndex) {
            case 0:
                // Same skip rule in every case: skip only when the low two bits are 2 and the
                // composer can skip.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.isSkipping()) {
                    // Read on every pass that is not skipped, and passed to the dialog as its
                    // sixth argument.
                    boolean z = ((Boolean) this.state.getValue()).booleanValue();
                    composer.startReplaceableGroup(1304850033);
                    // The first pass finds ComposeEmpty.INSTANCE and stores a new SettingsAction.
                    // Later passes get that same instance back, so the dialog keeps one callback
                    // object.
                    Object next = composer.rememberedValue();
                    if (next == ComposeEmpty.INSTANCE) {
                        next = new SettingsAction(this.state, 29);
                        composer.updateRememberedValue(next);
                    }
                    Function0 function0 = (Function0) next;
                    composer.endReplaceableGroup(false);
                    ComposeComponentsKt.NoteEditorDialog(this.label, (String) this.context, (String) this.contextHolder, this.onClick, (Function1) this.content, z, function0, false, modifiers.ModifierBuilder.build(androidx.compose.foundation.layout.c_2.c), composer, 1572864);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.isSkipping()) {
                    // The nested instance gets caseIndex 0 and the same label, strings, onClick,
                    // Function1 and state, so the dialog is drawn under the theme.
                    ComponentsKt.ThemeProvider(ComposableLambdas.composable(1644322947, new ComposeContentLambda(this.label, (String) this.context, (String) this.contextHolder, this.onClick, (Function1) this.content, this.state, 0), composer), composer, 6);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.isSkipping()) {
                    composer.startReplaceableGroup(-1615683735);
                    // The non-short-circuit | makes all four comparisons run on every pass. z is
                    // true if any one of the pack, context, label or onClick differs from the
                    // previous pass.
                    boolean z = composer.changed((Pack) this.context) | composer.changedInstance((Context) this.contextHolder) | composer.changed(this.label) | composer.changed(this.onClick);
                    Object next = composer.rememberedValue();
                    // A new PackAction is built when a key changed or nothing is stored yet. The
                    // MutableState is not a key, so a new state object alone keeps the old action.
                    if (z || next == ComposeEmpty.INSTANCE) {
                        next = new PackAction((Pack) this.context, (Context) this.contextHolder, this.label, this.onClick, this.state, 2);
                        composer.updateRememberedValue(next);
                    }
                    Function0 function0 = (Function0) next;
                    composer.endReplaceableGroup(false);
                    ScaffoldBar.Scaffold(function0, null, false, null, null, null, null, null, null, ComposableLambdas.composable(639152686, new SettingsScreenContent(17, (SanctuaryTokens) this.content), composer), composer, 805306368, 510);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * caseIndex comes from the caller. Any value other than 0 or 1 reaches the default branch,
     * which casts context to Pack and contextHolder to Context.
     */
    public ComposeContentLambda(String str, String str2, String str3, Function0 function0, Function1 function1, MutableState mutableState, int caseIndex) {
        this.caseIndex = caseIndex;
        this.label = str;
        this.context = str2;
        this.contextHolder = str3;
        this.onClick = function0;
        this.content = function1;
        this.state = mutableState;
    }

    /**
     * Always sets caseIndex 2, so the cast fields match the default branch.
     */
    public ComposeContentLambda(Pack pack, Context context, String str, Function0 function0, MutableState mutableState, SanctuaryTokens sanctuaryTokens) {
        this.caseIndex = 2;
        this.context = pack;
        this.contextHolder = context;
        this.label = str;
        this.onClick = function0;
        this.state = mutableState;
        this.content = sanctuaryTokens;
    }
}
