package app.ui;

import N.e0_2;
import N.m0_2;

import android.content.SharedPreferences;

import bible.AppSettings;
import app.bible.ReadingStats;

import app.player.PlayerController;

import java.util.List;

/**
 * One click handler per kind, each writing into the same state holder.
 */
public final class SettingsAction implements e2.a_2 {
    public final e0_2 state;
    public final int kind;

    public SettingsAction(e0_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        R1.w_2 entryRead = R1.w_2.e;
        Q1.x_2 unit = Q1.x_2.a;
        e0_2 mutableState = this.state;
        switch (this.kind) {
            case 0: {
                SharedPreferences prefs = AppSettings.prefs;
                // The settings must be loaded before any setter or getter below runs.
                AppSettings.ensureLoaded();
                AppSettings.setDailyReadingEnabled(true);
                // Enabling raises the text size to at least 22 but never lowers a larger one.
                // Example: 18 becomes 22 and 26 stays 26.
                if (AppSettings.getTextSize() < 22.0F) {
                    AppSettings.setTextSize(22.0F);
                }
                m0_2 enabled = ReadingModeState.enabled;
                ReadingModeState.enabled.setValue(Boolean.TRUE);
                // The size is read back after the possible raise, so the UI state matches what was
                // stored.
                ReadingModeState.textSize.h(AppSettings.getTextSize());
                List routes = MainScreenKt.routes;
                mutableState.setValue(Boolean.FALSE);
                break;
            }
            case 1: {
                SharedPreferences prefs = AppSettings.prefs;
                AppSettings.ensureLoaded();
                AppSettings.setDailyReadingEnabled(false);
                m0_2 enabled = ReadingModeState.enabled;
                ReadingModeState.enabled.setValue(Boolean.FALSE);
                List routes = MainScreenKt.routes;
                mutableState.setValue(Boolean.FALSE);
                break;
            }
            // Kinds 2 and 8 store R1.w_2.e, kind 6 stores null and kind 7 stores "", so kind must
            // match what the state holds.
            case 2:
                mutableState.setValue(entryRead);
                break;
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
                List entries = ReadingStats.entries;
                SharedPreferences prefs = AppSettings.prefs;
                // The plan is saved with "" and R1.y_2.e, and ReadingStats is notified before the
                // dialog flag is cleared.
                AppSettings.savePlan(AppSettings.getCurrentPlan(), "", R1.y_2.e);
                ReadingStats.notifyStateChanged();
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
                // The player is stopped before the state flips to false.
                PlayerController.INSTANCE.stop();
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
            // Any kind above 28 stores false.
            default:
                mutableState.setValue(Boolean.FALSE);
                break;
        }
        return unit;
    }
}
