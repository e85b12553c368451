/*
 * Forwards the media session's transport controls to PlayerController: play resumes, pause pauses,
 * skip moves one chapter either way, stop shuts the player down, and seek passes its position on.
 */
package app.playback;

import android.media.session.MediaSession;

// MediaSession.Callback that forwards transport controls to PlayerController
public final class MediaSessionCallback extends MediaSession.Callback {
    @Override
    public void onPause() { PlayerController.INSTANCE.pause(); }

    @Override
    public void onPlay() { PlayerController.INSTANCE.resume(); }

    /**
     * The long position is narrowed to int, so values past the int range would wrap.
     */
    @Override
    public void onSeekTo(long posMs) { PlayerController.seekTo((int) posMs); }

    @Override
    public void onSkipToNext() { PlayerController.INSTANCE.changeChapter(1); }

    @Override
    public void onSkipToPrevious() { PlayerController.INSTANCE.changeChapter(-1); }

    @Override
    public void onStop() { PlayerController.INSTANCE.shutdown(); }
}
