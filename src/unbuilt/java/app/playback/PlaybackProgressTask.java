/*
 * Polls the media player about every 300 ms while the poller is not stopped and playRequestId
 * still equals this task's generation. Each pass while playing maps the position to a progress
 * fraction and then, through thresholds, to a segment. It saves progress when the segment changes
 * or 3 s have passed, and publishes segment, position and duration to PlayerController.state. The
 * loop ends when the player is gone or the request changes.
 */
package app.playback;

import M1.x_2;

import N1.E_2;

import a1.i_2;

import android.media.MediaPlayer;

import a2.a_2;

import app.bible.Prefs;
import app.bible.Throttle;

import kotlinx.coroutines.flow.MutableStateFlow;

// Polls the media player while its play request is current, saving progress and publishing the current segment
public final class PlaybackProgressTask implements a_2 {

    /**
     * This is compared with playRequestId on every pass, so as soon as that holds another value
     * the task ends.
     */
    public final int generation;
    public final float offsetSeconds;
    public final float gain;
    public final int stepCount;
    public final float[] thresholds;
    public final int book;
    public final int chapter;
    @Override
    public Object invoke() {
        long lastSaveTime = System.currentTimeMillis();
        // Starting from the published segment means the first pass saves only if the segment has
        // changed or 3 s have elapsed.
        int lastSegment = ((PlaybackState) PlayerController.state.getValue()).segment;
        long lastTick = lastSaveTime;

        while (!PlayerController.pollerStopped && PlayerController.playRequestId.get() == generation) {
            MediaPlayer player = PlayerController.mediaPlayer;
            if (player == null) {
                break;
            }
            long now = System.currentTimeMillis();
            // The time since the previous pass goes through i_2.s with bounds 0 and 1500 ms before
            // being passed to Throttle while playing.
            long elapsed = i_2.s(now - lastTick, 0L, 1500L);

            try {
                if (player.isPlaying()) {
                    if (elapsed > 0L) {
                        Throttle.INSTANCE.delay(elapsed);
                    }

                    int position = player.getCurrentPosition();
                    int duration = player.getDuration();
                    // A duration of 0 or less skips computing, saving and publishing on this pass.
                    if (duration > 0) {
                        float offsetMs = 1000.0F * offsetSeconds;
                        // The raw ratio is (position − offset) / (duration − offset). For example,
                        // an offset of 2 s, position 32000 and duration 62000 give 30000/60000 =
                        // 0.5, before the 0–1 bounds and the gain are applied.
                        float progress = i_2.q((position - offsetMs) / i_2.l(duration - offsetMs, 1.0F), 0.0F, 1.0F) * gain;
                        // The search starts at 1, so thresholds[0] is never read. With thresholds
                        // {0, 0.3, 0.6}, stepCount 3 and progress 0.5, thresholds[1] = 0.3 is at
                        // most 0.5 and thresholds[2] = 0.6 is not, so the segment is 2.
                        int segment;

                        // Index of the first threshold past the current progress
                        for (segment = 1; segment < stepCount && thresholds[segment] <= progress; segment++) {
                        }

                        // The bounds passed are 1 and max(1, stepCount), so a stepCount of 0 still
                        // gives a segment of 1.
                        segment = i_2.r(segment, 1, Math.max(1, stepCount));
                        if (segment != lastSegment || now - lastSaveTime >= 3000L) {
                            try {
                                Prefs.saveProgress(book, chapter, segment, position, duration, 32);
                            } finally {
                                lastSegment = segment;
                                lastSaveTime = now;
                            }
                        }

                        MutableStateFlow state = PlayerController.state;
                        // Segment, position and duration are published on every playing pass,
                        // whether or not a save happened.
                        state.setValue(PlaybackState.copy((PlaybackState) state.getValue(), false, false, false, 0, 0, segment, 0, 0.0F, null, 0, false, null, false, null, position, duration, 16351));
                    }
                }
            } catch (Throwable error) {
                // An error in one pass is handed to E_2.q and polling continues.
                E_2.q(error);
            }

            try {
                Thread.sleep(300L);
            } catch (Throwable error) {
                E_2.q(error);
            }

            // This is set after the sleep, so the next elapsed value is about 300 ms plus the time
            // the pass took.
            lastTick = now;
        }

        return x_2.a;
    }

    public PlaybackProgressTask(int generation, float leadInSec, float fracCap, int stepsM1,
                         float[] thresholds, int bookIndex, int chapterNum) {
        this.generation = generation;
        this.offsetSeconds = leadInSec;
        this.gain = fracCap;
        this.stepCount = stepsM1;
        this.thresholds = thresholds;
        this.book = bookIndex;
        this.chapter = chapterNum;
    }
}
