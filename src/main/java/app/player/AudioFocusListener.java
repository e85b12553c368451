package app.player;

import android.media.AudioManager;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public final void onAudioFocusChange(int focusChange) {
        // Transient losses (-2, -3) pause and set pendingStart so a later gain resumes playback.
        if (focusChange != -3 && focusChange != -2) {
            // Permanent loss (-1) pauses and clears pendingStart, so no later gain restarts
            // playback.
            if (focusChange != -1) {
                if (focusChange == 1) {
                    synchronized (PlayerController.focusLock) {
                        PlayerController.hasFocus = true;
                    }
                    PlayerController.resumeAfterFocus();
                    // Resumes only when ready and paused; pendingStart is cleared first so one
                    // gain restarts once.
                    if (PlayerController.pendingStart && ((PlayerState) PlayerController.acquireWakeLock.getValue()).ready && ((PlayerState) PlayerController.acquireWakeLock.getValue()).paused) {
                        PlayerController.pendingStart = false;
                        PlayerController.INSTANCE.play();
                    }
                }
            } else {
                synchronized (PlayerController.focusLock) {
                    PlayerController.hasFocus = false;
                }
                PlayerController.pendingStart = false;
                if (((PlayerState) PlayerController.acquireWakeLock.getValue()).playing) {
                    PlayerController.INSTANCE.pause();
                }
            }
        } else {
            synchronized (PlayerController.focusLock) {
                PlayerController.hasFocus = false;
            }
            if (((PlayerState) PlayerController.acquireWakeLock.getValue()).playing) {
                PlayerController.pendingStart = true;
                PlayerController.INSTANCE.pause();
            }
        }
    }
}
