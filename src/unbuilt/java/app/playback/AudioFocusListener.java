/*
 * Tracks audio focus in PlayerController.hasAudioFocus under focusLock and pauses or resumes
 * playback to match. A transient loss, including one that allows ducking, pauses playback and
 * marks it for resuming if it was playing. A permanent loss pauses and clears that mark. Regaining
 * focus resets the volume and resumes only when the mark is set and the state is active and
 * paused. Other focus codes are ignored.
 */
package app.playback;

import android.media.AudioManager;

import kotlinx.coroutines.flow.MutableStateFlow;

// AudioManager.OnAudioFocusChangeListener that pauses on loss and resumes on gain after a transient loss
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN: {
                synchronized (PlayerController.focusLock) {
                    PlayerController.hasAudioFocus = true;
                }
                PlayerController.resetVolume();
                // A pause by the user never sets resumePending, so regaining focus does not
                // restart it. If the state is not active and paused, the flag stays set for a
                // later gain.
                if (PlayerController.resumePending) {
                    MutableStateFlow sf = PlayerController.state;
                    PlaybackState s = (PlaybackState) sf.getValue();
                    if (s.active && s.paused) {
                        PlayerController.resumePending = false;
                        PlayerController.INSTANCE.resume();
                    }
                }
                break;
            }

            case AudioManager.AUDIOFOCUS_LOSS: {
                synchronized (PlayerController.focusLock) {
                    PlayerController.hasAudioFocus = false;
                }
                // The flag is cleared so that a later focus gain cannot restart playback after a
                // permanent loss.
                PlayerController.resumePending = false;
                MutableStateFlow sf = PlayerController.state;
                if (((PlaybackState) sf.getValue()).playing) {
                    PlayerController.INSTANCE.pause();
                }
                break;
            }

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                synchronized (PlayerController.focusLock) {
                    PlayerController.hasAudioFocus = false;
                }
                MutableStateFlow sf = PlayerController.state;
                // The flag is set only when playback was running, so a player that was already
                // paused stays paused. A duckable loss also pauses instead of lowering the volume.
                if (((PlaybackState) sf.getValue()).playing) {
                    PlayerController.resumePending = true;
                    PlayerController.INSTANCE.pause();
                }
                break;
            }
        }
    }
}
