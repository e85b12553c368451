/*
 * Polls the shared MediaPlayer about every 300 ms for one playback generation. Each pass adds
 * elapsed listening time to ListeningStats and maps the position past an intro skip onto a level
 * through a threshold table. It saves a checkpoint on each level change or every 3 s, and pushes
 * level, position and duration into PlayerController's state flow. The loop ends when playback is
 * cancelled, the player is gone, or a newer generation starts.
 */
package app.player;

import app.bible.AppSettings;
import app.bible.ListeningStats;

import app.bible.ui.AppUtils;

import android.media.MediaPlayer;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.ranges.RangesKt;

public final class PositionPoller implements Function0<Unit> {
    public final int generation;
    public final float skipSeconds;
    public final float maxLevel;
    public final int levelCount;
    /**
     * Read from index 1 to levelCount-1; each entry is the progress at which the next level
     * begins.
     */
    public final float[] thresholds;
    public final int trackId;
    public final int sessionId;

    public PositionPoller(int generation, float skipSeconds, float maxLevel, int levelCount, float[] thresholds, int trackId, int sessionId) {
        this.generation = generation;
        this.skipSeconds = skipSeconds;
        this.maxLevel = maxLevel;
        this.levelCount = levelCount;
        this.thresholds = thresholds;
        this.trackId = trackId;
        this.sessionId = sessionId;
    }

    @Override
    public final Unit invoke() {
        final int genId = generation;
        final float skipSec = skipSeconds;
        final float maxLvl = maxLevel;
        final int levels = levelCount;
        final float[] thresh = thresholds;
        final int trackId = this.trackId;
        final int sessionId = this.sessionId;
        long lastCheckpointMs = System.currentTimeMillis();
        long lastUiMs = lastCheckpointMs;
        int lastLevel = PlayerController.INSTANCE.getStateFlow().getValue().getVerse();
        // Comparing against the generation captured at construction lets an older poller exit once
        // a new playback moves the counter on.
        while (!PlayerController.INSTANCE.getCancelled() && PlayerController.INSTANCE.getPlaybackGeneration().get() == genId) {
            MediaPlayer mp = PlayerController.INSTANCE.getMediaPlayer();
            if (mp == null) {
                break;
            }
            long now = System.currentTimeMillis();
            // Clamped to 0..1500 ms so a backwards clock change adds nothing and a stalled pass
            // adds at most 1.5 s.
            long dt = RangesKt.coerceIn(now - lastUiMs, 0L, 1500L);
            try {
                if (mp.isPlaying()) {
                    if (dt > 0) {
                        ListeningStats.INSTANCE.add(dt);
                    }
                    int posMs = mp.getCurrentPosition();
                    int durMs = mp.getDuration();
                    if (durMs > 0) {
                        float skipMs = 1000f * skipSec;
                        // Example: skipSeconds 2, duration 62000 and position 32000 give span
                        // 60000 and progress 0.5 times maxLevel; the floor of 1 avoids dividing by
                        // zero or a negative when the track is shorter than the skip.
                        float span = RangesKt.coerceAtLeast((float)durMs - skipMs, 1.0f);
                        float progress = RangesKt.coerceIn(((float)posMs - skipMs) / span, 0.0f, 1.0f) * maxLvl;
                        int bucket = 1;
                        // Stops at the first threshold above progress; with thresholds {_, 2, 4,
                        // 6}, levelCount 4 and progress 5 the bucket is 3.
                        while (bucket < levels && thresh[bucket] <= progress) {
                            bucket++;
                        }
                        int level = RangesKt.coerceIn(bucket, 1, levels < 1 ? 1 : levels);
                        if (level != lastLevel || now - lastCheckpointMs >= 3000L) {
                            // The checkpoint advances even when saving fails.
                            lastLevel = level;
                            lastCheckpointMs = now;
                            AppSettings.INSTANCE.savePlayPosition(trackId, sessionId, level, posMs, durMs);
                        }
                        PlaybackState2 s = PlayerController.INSTANCE.getStateFlow().getValue();
                        PlayerController.INSTANCE.getStateFlow().setValue(s.copy(s.getActive(), s.getPlaying(), s.getPaused(), s.getBuffering(), s.getEnded(), s.getBook(), s.getChapter(), level, s.getSegmentCount(), s.getSpeed(), s.getVoiceName(), s.getCarriedValue(), s.getUsesMediaPlayer(), s.getSource(), s.getError(), posMs, durMs));
                    }
                }
            } catch (Throwable e) {
                AppUtils.reportError(e);
            }
            try {
                Thread.sleep(300L);
            } catch (Throwable t) {
                AppUtils.reportError(t);
            }
            // Set to the pre-sleep time, so the next dt spans the sleep plus one pass of work.
            lastUiMs = now;
        }
        return Unit.INSTANCE;
    }
}
