/*
 * Play-button style action over a shared playback state, with the variant choosing the behavior.
 * Variant 0 is a play/pause control. Any other variant restarts the given chapter at the verse the
 * state currently reports.
 */
package app.ui.player;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.player.PlaybackState2;
import app.player.PlayerController;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class StateSyncAction implements Function0 {
    public final int variant;
    public final int book;
    public final int chapter;
    public final State playbackState;

    public StateSyncAction(int book, int chapter, MutableState playbackState, int variant) {
        this.variant = variant;
        this.book = book;
        this.chapter = chapter;
        this.playbackState = playbackState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // Playing: toggle; paused: resume; otherwise start the chapter at verse 1.
                State stateHolder = this.playbackState;
                // The state is read again for each check, and playing is tested before paused, so
                // a state marked both playing and paused is toggled.
                if (((PlaybackState2) stateHolder.getValue()).getPlaying()) {
                    PlayerController.INSTANCE.toggle();
                } else if (((PlaybackState2) stateHolder.getValue()).getPaused()) {
                    PlayerController.INSTANCE.resume();
                } else {
                    PlayerController.INSTANCE.playChapter(this.book, this.chapter, 1);
                }
                return Unit.INSTANCE;
            default:
                PlayerController playerController = PlayerController.INSTANCE;
                int verse = ((PlaybackState2) this.playbackState.getValue()).getVerse();
                // A stored verse below 1, such as 0, starts at verse 1; a stored verse of 7 starts
                // at 7.
                if (verse < 1) {
                    verse = 1;
                }
                playerController.playChapter(this.book, this.chapter, verse);
                return Unit.INSTANCE;
        }
    }
}
