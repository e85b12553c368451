/*
 * Composable content function that shows a scaffold bar whose action restores from a backup URI.
 * Each call receives a Composer and an int of change flags. When nothing changed and the composer
 * may skip, the group is skipped. Otherwise a ChapterNavigationAction is built from the captured
 * states, context, URI and coroutine scope and remembered in the composer slot. It is then handed
 * to ScaffoldBar.show together with the shared restoreButton content.
 */
package app.backup;

import app.bible2.ChapterNavigationAction;

import app.ui.theme.ScaffoldBar;

import runtime.Composer;
import runtime.FloatState;
import runtime.MutableIntState;
import runtime.MutableState;
import runtime.ComposeEmpty;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import android.content.Context;
import android.net.Uri;

import kotlinx.coroutines.CoroutineScope;

public final class BackupRestoreContent implements Function2 {

    public final CoroutineScope scope;
    public final Context context;
    public final Uri uri;
    public final MutableState settingsToClear;
    public final FloatState exportState;
    public final FloatState restoreState;
    public final FloatState fontRestoreState;
    public final MutableIntState resetSettingsFlags;

    public BackupRestoreContent(MutableState mutableState, FloatState floatState, FloatState floatState2, FloatState floatState3, MutableIntState mutableIntState, Context context, Uri uri, CoroutineScope coroutineScope) {
        this.scope = coroutineScope;
        this.context = context;
        this.uri = uri;
        this.settingsToClear = mutableState;
        this.exportState = floatState;
        this.restoreState = floatState2;
        this.fontRestoreState = floatState3;
        this.resetSettingsFlags = mutableIntState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // The skip path needs both conditions: the low two bits of the flags equal 2 (for example
        // flags 6, since 6 & 3 = 2) and the composer reports it can skip. Otherwise the body
        // recomposes.
        if ((intValue & 3) == 2 && composer.isSkipping()) {
            composer.skipToGroupEnd();
        } else {
            FloatState export = this.exportState;
            FloatState restore = this.restoreState;
            FloatState fontRestore = this.fontRestoreState;
            CoroutineScope reSaveScope = this.scope;
            MutableState settingsToClear = this.settingsToClear;
            MutableIntState resetSettingsFlags = this.resetSettingsFlags;
            // The replace group brackets only the remember block and must be closed by the
            // endReplaceGroup call that follows it.
            composer.startReplaceGroup(-1830338864);
            // Only scope, context and uri are checked for changes. The state holders handed to the
            // action are not, so a new action is built only when one of these three differs from
            // the last composition.
            boolean changedScope = composer.changed(reSaveScope);
            Context ctx = this.context;
            boolean changedCtx = changedScope | composer.changed(ctx);
            Uri exportUri = this.uri;
            boolean changedUri = changedCtx | composer.changed(exportUri);
            Object rememberedValue = composer.rememberedValue();
            // ComposeEmpty.INSTANCE marks a slot with nothing stored yet, so the first composition
            // always builds and stores the action.
            if (changedUri || rememberedValue == ComposeEmpty.INSTANCE) {
                rememberedValue = new ChapterNavigationAction(settingsToClear, export, restore, fontRestore, resetSettingsFlags, ctx, exportUri, reSaveScope);
                composer.updateRememberedValue(rememberedValue);
            }
            composer.endReplaceGroup(false);
            // The remembered action goes in as the first argument, and
            // ComposableSingletons.restoreButton supplies the bar's content.
            ScaffoldBar.show((Function0) rememberedValue, null, false, null, null, null, null, null, null, ComposableSingletons.restoreButton, composer, 805306368, 510);
        }
        return Unit.INSTANCE;
    }
}
