/*
 * Runs one of four background jobs, picked by the kind given to the constructor. Kind 0 opens the
 * BibleDatabase2 singleton and kind 1 loads the pinyin index; a Throwable from either is handed to
 * AppUtils.createFailure and is not rethrown. Kind 2 starts a region probe. Every other kind stops
 * the player for the sleep timer.
 */
package app.bible;

import android.content.Context;
import android.content.SharedPreferences;

import app.bible.ui.AppUtils;
import app.player.PlayerController;

public final class BackgroundTask implements Runnable {
    public final int kind;

    public BackgroundTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BibleDatabase2 bibleDatabase2 = BibleDatabase2.INSTANCE;
                try {
                    bibleDatabase2.openDatabase();
                } catch (Throwable th) {
                    AppUtils.createFailure(th);
                }
                return;
            case 1:
                PinyinIndex pinyinIndex = PinyinIndex.INSTANCE;
                try {
                    pinyinIndex.ensureLoaded();
                } catch (Throwable th) {
                    AppUtils.createFailure(th);
                }
                return;
            case 2:
                // Without an application context there is nothing to probe with, so this job does
                // nothing.
                Context context = RegionDetector.appContext;
                if (context != null) {
                    SharedPreferences prefs = AppSettings.sp;
                    // The probe starts only when the stored region mode is exactly "auto"; any
                    // other mode leaves region detection alone.
                    if (AppSettings.getRegionMode().equals("auto")) {
                        RegionDetector regionDetector = RegionDetector.INSTANCE;
                        RegionDetector.startProbe(context, false);
                    }
                }
                return;
            default:
                // The sleep timer ran out: clears the timer, writes a copy of the current UI state
                // with the timer value zeroed, then pauses.
                PlayerController.INSTANCE.stopForSleepTimer();
                return;
        }
    }
}
