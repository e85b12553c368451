/*
 * Applies Android audio focus changes to the PlayerController singleton: any loss clears hasFocus
 * under focusLock and pauses if playing, and a gain restores volume and resumes only when an
 * earlier transient loss marked a pending start.
 */
package app.player;

import android.media.AudioManager;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public final void onAudioFocusChange(int focusChange) {
        PlayerController pc = PlayerController.INSTANCE;
        // -3 and -2 are AudioManager's transient loss codes (may duck, and plain); both pause here
        // and set pendingStart so a later gain can resume.
        if (focusChange != -3 && focusChange != -2) {
            if (focusChange != -1) {
                if (focusChange == 1) {
                    synchronized (pc.getFocusLock()) {
                        pc.setHasFocus(true);
                    }
                    pc.restoreVolume();
                    if (pc.getPendingStart() && pc.getStateFlow().getValue().getActive() && pc.getStateFlow().getValue().getPaused()) {
                        pc.setPendingStart(false);
                        pc.play();
                    }
                }
            } else {
                synchronized (pc.getFocusLock()) {
                    pc.setHasFocus(false);
                }
                // A permanent loss (-1) clears pendingStart so regaining focus does not restart
                // playback by itself.
                pc.setPendingStart(false);
                if (pc.getStateFlow().getValue().getPlaying()) {
                    pc.pause();
                }
            }
        } else {
            synchronized (pc.getFocusLock()) {
                pc.setHasFocus(false);
            }
            if (pc.getStateFlow().getValue().getPlaying()) {
                pc.setPendingStart(true);
                pc.pause();
            }
        }
    }
}
