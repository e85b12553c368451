package app.ui.player;

import app.player.PlaybackState2;
import app.player.PlayerController;

import N.d1_2;
import N.e0_2;
import N.i0_2;

import e2.Function0;

import Q1.Unit;

public final class PlaybackAction implements Function0 {
    public final boolean active;
    public final boolean byPosition;
    public final int book;
    public final int chapter;
    /**
     * Used only in position mode, to start playback at this track.
     */
    public final int track;
    public final int maxVerse;
    public final i0_2 sliderState;
    public final d1_2 playbackState;
    public final e0_2 dialogShown;

    public PlaybackAction(boolean active, boolean byPosition, int book, int chapter, int track, int maxVerse, i0_2 sliderState, e0_2 playbackState, e0_2 dialogShown) {
        this.active = active;
        this.byPosition = byPosition;
        this.book = book;
        this.chapter = chapter;
        this.track = track;
        this.maxVerse = maxVerse;
        this.sliderState = sliderState;
        this.playbackState = playbackState;
        this.dialogShown = dialogShown;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // An inactive action does nothing and leaves dialogShown unchanged.
        if (this.active) {
            boolean byPosition = this.byPosition;
            int book = this.book;
            int chapter = this.chapter;
            i0_2 sliderState = this.sliderState;
            d1_2 stateHolder = this.playbackState;
            e0_2 dialogShown = this.dialogShown;
            if (byPosition) {
                // Slider holds a playback position, clamped to the current duration.
                int position = Y1.b_2.v((int) sliderState.g(), 0, ((PlaybackState2) stateHolder.getValue()).duration);
                // The dialog is hidden before the player call, in both modes.
                dialogShown.setValue(Boolean.FALSE);
                // While playing, seek within the current track; otherwise start the chapter at
                // this track and position.
                if (((PlaybackState2) stateHolder.getValue()).playing) {
                    PlayerController playerController = PlayerController.INSTANCE;
                    PlayerController.seekTo(position);
                } else {
                    PlayerController playerController2 = PlayerController.INSTANCE;
                    playerController2.playAt(book, chapter, this.track, position);
                }
            } else {
                // Slider holds a verse number between 1 and the chapter's last verse.
                int maxVerse = this.maxVerse;
                // With no verses, the dialog just closes and nothing plays.
                if (maxVerse > 0) {
                    int verse = Y1.b_2.v(g2.a_2.K(sliderState.g()), 1, maxVerse);
                    dialogShown.setValue(Boolean.FALSE);
                    // While playing, jump to the verse; otherwise start the chapter at it.
                    if (((PlaybackState2) stateHolder.getValue()).playing) {
                        PlayerController playerController3 = PlayerController.INSTANCE;
                        PlayerController.skipToSegment(verse);
                    } else {
                        PlayerController playerController4 = PlayerController.INSTANCE;
                        playerController4.play(book, chapter, verse);
                    }
                } else {
                    dialogShown.setValue(Boolean.FALSE);
                }
            }
        }
        return unit;
    }
}
