package app.bible;

import android.content.Context;
import android.content.SharedPreferences;

import app.bible.ui.AppUtils;
import app.player.PlayerController;
import app.player.PlayerUiState;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * One Runnable class serves several background jobs, and kind selects which one runs.
 */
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
                    BibleDatabase2.refresh();
                } catch (Throwable th) {
                    // Failures are handed to createFailure instead of being thrown, so they never
                    // escape run.
                    AppUtils.createFailure(th);
                }
                return;
            case 1:
                PinyinIndex pinyinIndex = PinyinIndex.instance;
                try {
                    pinyinIndex.ensureLoaded();
                } catch (Throwable th) {
                    AppUtils.createFailure(th);
                }
                return;
            case 2:
                Context context = RegionDetector.appContext;
                // Nothing happens until an app context has been set. The probe also runs only when
                // the region mode is "auto".
                if (context != null) {
                    SharedPreferences prefs = AppSettings.prefs;
                    if (AppSettings.getRegionMode().equals("auto")) {
                        RegionDetector regionDetector = RegionDetector.INSTANCE;
                        RegionDetector.startProbe(context, false);
                    }
                }
                return;
            default:
                // Clears the prepared callback and writes a copy of the current UI state with
                // these values before pausing.
                PlayerController.onPlayerPrepared = null;
                MutableStateFlow mutableStateFlow = PlayerController.acquireWakeLock;
                mutableStateFlow.setValue(PlayerUiState.copy((PlayerUiState) mutableStateFlow.getValue(), false, false, false, 0, 0, 0, 0, 0.0f, null, 0, false,
                        null, false, null, 0, 0, 260095));
                PlayerController.INSTANCE.pausePlayback();
                return;
        }
    }
}
