/*
 * Writes one fixed value into the MutableState it was built with, choosing the value and any side
 * work by kind, and returns Unit. Kinds 0 and 1 first set senior mode through
 * app.bible.AppSettings and then copy it into the state holders of app.ui.AppSettings. Kind 12
 * first clears the reading plan and notifies ReadingStats. Kind 19 first releases the shared
 * PlayerController. Every other kind only stores a constant, and any kind not listed, negative
 * ones included, falls to the default and stores FALSE.
 */
package app.ui;

import android.content.SharedPreferences;

import androidx.compose.runtime.MutableState;

import app.bible.AppSettings;
import app.bible.ReadingStats;

import app.player.PlayerController;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

public final class SettingsAction implements Function0 {
    /**
     * Shared with the caller, which sees every write made here; most kinds store a Boolean in it.
     */
    public final MutableState state;
    public final int kind;

    public SettingsAction(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        List entryRead = CollectionsKt.emptyList();
        Unit unit = Unit.INSTANCE;
        MutableState mutableState = this.state;
        switch (this.kind) {
            case 0: {
                SharedPreferences prefs = AppSettings.sp;
                // Kinds 0 and 1 call awaitLoaded before any setter; keep that order when a branch
                // that writes settings is added.
                AppSettings.INSTANCE.awaitLoaded();
                AppSettings.INSTANCE.setSeniorMode(true);
                // The font size is only ever raised: 18 becomes 22, while 24 stays 24.
                if (AppSettings.INSTANCE.getFontSize() < 22.0F) {
                    AppSettings.INSTANCE.setFontSize(22.0F);
                }
                MutableState enabled = app.ui.AppSettings.INSTANCE.getSeniorModeState();
                // The state holders are filled from the values just written, so the UI gets the
                // raised size (22 in the example above) rather than the old one.
                app.ui.AppSettings.INSTANCE.getSeniorModeState().setValue(Boolean.TRUE);
                app.ui.AppSettings.INSTANCE.getFontScaleState().setFloatValue(AppSettings.INSTANCE.getFontSize());
                List routes = MainScreenKt.getNavItems();
                // The state is cleared only after both settings stores hold the new senior mode
                // value.
                mutableState.setValue(Boolean.FALSE);
                break;
            }
            case 1: {
                SharedPreferences prefs = AppSettings.sp;
                AppSettings.INSTANCE.awaitLoaded();
                // Turning senior mode off leaves the font size as it is; only the flag is reset in
                // both stores.
                AppSettings.INSTANCE.setSeniorMode(false);
                MutableState enabled = app.ui.AppSettings.INSTANCE.getSeniorModeState();
                app.ui.AppSettings.INSTANCE.getSeniorModeState().setValue(Boolean.FALSE);
                List routes = MainScreenKt.getNavItems();
                mutableState.setValue(Boolean.FALSE);
                break;
            }
            // Kinds 2 and 8 store an empty list, kind 6 stores null and kind 7 stores "", so kind must
            // match what the state holds.
            case 2:
                mutableState.setValue(entryRead);
                break;
            // Kinds 3 to 5, 13, 15, 17, 20 to 23, 26 and 28 store FALSE, while 9 to 11, 14, 16,
            // 18, 24, 25 and 27 store TRUE.
            case 3:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 4:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 5:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 6:
                mutableState.setValue(null);
                break;
            case 7:
                mutableState.setValue("");
                break;
            case 8:
                mutableState.setValue(entryRead);
                break;
            case 9:
                mutableState.setValue(Boolean.TRUE);
                break;
            case 10:
                mutableState.setValue(Boolean.TRUE);
                break;
            case 11:
                mutableState.setValue(Boolean.TRUE);
                break;
            case 12: {
                SharedPreferences prefs = AppSettings.sp;
                // The plan is saved with "" and an empty set, and ReadingStats is notified before the
                // dialog flag is cleared.
                AppSettings.savePlan(AppSettings.INSTANCE.getPlanPace(), "", SetsKt.emptySet());
                ReadingStats.INSTANCE.notifyChanged();
                mutableState.setValue(Boolean.FALSE);
                break;
            }
            case 13:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 14:
                mutableState.setValue(Boolean.TRUE);
                break;
            case 15:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 16:
                mutableState.setValue(Boolean.TRUE);
                break;
            case 17:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 18:
                mutableState.setValue(Boolean.TRUE);
                break;
            case 19:
                // The shared player is released first, and the state write follows in the same
                // call.
                PlayerController.INSTANCE.release();
                mutableState.setValue(Boolean.FALSE);
                break;
            case 20:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 21:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 22:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 23:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 24:
                mutableState.setValue(Boolean.TRUE);
                break;
            case 25:
                mutableState.setValue(Boolean.TRUE);
                break;
            case 26:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 27:
                mutableState.setValue(Boolean.TRUE);
                break;
            case 28:
                mutableState.setValue(Boolean.FALSE);
                break;
            // A kind above 28 or below 0 writes FALSE here rather than throwing.
            default:
                mutableState.setValue(Boolean.FALSE);
                break;
        }
        // Every kind returns Unit.INSTANCE, so callers see the effect only through the state and
        // settings writes.
        return unit;
    }
}
