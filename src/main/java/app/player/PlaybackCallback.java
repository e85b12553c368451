/*
 * Forwards MediaSession transport controls to the PlayerController singleton: play resumes, skips
 * move one chapter forward or back, and stop releases the player rather than pausing it.
 */
package app.player;

import android.media.session.MediaSession;

public final class PlaybackCallback extends MediaSession.Callback {
    @Override
    public final void onPause() {
        PlayerController.INSTANCE.pause();
    }

    @Override
    public final void onPlay() {
        PlayerController.INSTANCE.resume();
    }

    @Override
    public final void onSeekTo(long positionMs) {
        // The millisecond position is narrowed to int, so values beyond Integer.MAX_VALUE wrap.
        PlayerController.INSTANCE.seekTo((int) positionMs);
    }

    @Override
    public final void onSkipToNext() {
        PlayerController.INSTANCE.skipChapter(1);
    }

    @Override
    public final void onSkipToPrevious() {
        PlayerController.INSTANCE.skipChapter(-1);
    }

    @Override
    public final void onStop() {
        PlayerController.INSTANCE.release();
    }
}
