/*
 * Runs one background job picked by taskId. Id 0 opens the second Bible database and id 1 runs the
 * background loader, each handing any Throwable to E_2.q so that it never leaves run. Id 2 starts
 * region detection only when a context is set and the region mode is "auto". Every other id resets
 * the published playback state and pauses the player.
 */
package app.bible;

import android.content.Context;
import android.content.SharedPreferences;

import kotlinx.coroutines.flow.MutableStateFlow;

import N1.E_2;

import app.playback.PlayerController;
import app.playback.PlaybackState;

// Runnable that runs one of several background tasks chosen by taskId
public final class TaskRunner implements Runnable {

    /**
     * Only 0, 1 and 2 have their own cases, so any other value, including negatives, takes the
     * playback-reset branch.
     */
    public final int taskId;
    @Override
    public void run() { switch (taskId) { case 0: {
            BibleDatabase2 db = BibleDatabase2.INSTANCE;
            try {
                db.openDatabase();
            } catch (Throwable e) {
                E_2.q(e);
            }
            return;
        }
        case 1: {
            BackgroundLoader loader = BackgroundLoader.INSTANCE;
            try {
                loader.load();
            } catch (Throwable e) {
                E_2.q(e);
            }
            return;
        }
        // With no context yet, or a region mode other than "auto", this task returns without doing
        // anything.
        case 2: { Context ctx = RegionDetector.context;
            if (ctx != null) {
                SharedPreferences prefs = Prefs.preferences;
                if (Prefs.regionMode().equals("auto")) {
                    RegionDetector.detect(ctx, false);
                    return;
                }
            }
            return;
        }
        // The poller future is cleared before the state is rewritten and pause is called.
        default: { PlayerController.pollerFuture = null;
            MutableStateFlow state = PlayerController.state;
            state.setValue(PlaybackState.copy((PlaybackState) state.getValue(), false, false, false, 0, 0, 0, 0, 0.0F, null, 0, false, null, false, null, 0, 0, 260095));
            PlayerController.INSTANCE.pause();
            return;
        } } }
    public TaskRunner(int taskId) { this.taskId = taskId; }
}
