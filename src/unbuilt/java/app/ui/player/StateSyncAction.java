package app.ui.player;

import N.d1_2;
import N.e0_2;

import app.player.PlaybackState2;
import app.player.PlayerController;

import e2.Function0;

import Q1.Unit;

/**
 * Variant 0 starts or toggles the chapter; any other variant replays it from the current verse.
 */
public final class StateSyncAction implements Function0 {
    public final int variant;
    public final int book;
    public final int chapter;
    public final d1_2 playbackState;

    public StateSyncAction(int book, int chapter, e0_2 playbackState, int variant) {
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
                d1_2 stateHolder = this.playbackState;
                // playing is checked before paused, so a state with both flags set toggles rather
                // than resumes.
                if (((PlaybackState2) stateHolder.getValue()).playing) {
                    PlayerController.INSTANCE.togglePlayPause();
                } else if (((PlaybackState2) stateHolder.getValue()).paused) {
                    PlayerController.INSTANCE.resume();
                } else {
                    PlayerController.INSTANCE.play(this.book, this.chapter, 1);
                }
                return Unit.INSTANCE;
            default:
                PlayerController playerController = PlayerController.INSTANCE;
                int verse = ((PlaybackState2) this.playbackState.getValue()).currentVerse;
                // A verse below 1, such as 0, restarts from verse 1.
                if (verse < 1) {
                    verse = 1;
                }
                playerController.play(this.book, this.chapter, verse);
                return Unit.INSTANCE;
        }
    }
}
