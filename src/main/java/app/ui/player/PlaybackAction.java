/*
 * Confirm action of a jump dialog that treats the slider value as either a playback position or a
 * verse number, closes the dialog and sends the jump to PlayerController. When active is false it
 * does nothing at all, not even closing the dialog. The dialog flag is set to false before each
 * player call, and in verse mode it is also cleared when the chapter has no verses.
 */
package app.ui.player;

import app.player.PlaybackState2;
import app.player.PlayerController;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class PlaybackAction implements Function0 {
    public final boolean active;
    /**
     * Selects what the slider means: true for a position within the track, false for a verse
     * number.
     */
    public final boolean byPosition;
    public final int book;
    public final int chapter;
    public final int track;
    public final int maxVerse;
    public final MutableFloatState sliderState;
    public final State playbackState;
    public final MutableState dialogShown;

    public PlaybackAction(boolean active, boolean byPosition, int book, int chapter, int track, int maxVerse, MutableFloatState sliderState, MutableState playbackState, MutableState dialogShown) {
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
        if (this.active) {
            boolean byPosition = this.byPosition;
            int book = this.book;
            int chapter = this.chapter;
            MutableFloatState sliderState = this.sliderState;
            State stateHolder = this.playbackState;
            MutableState dialogShown = this.dialogShown;
            if (byPosition) {
                // Slider holds a playback position, clamped to the current duration.
                int position = RangesKt.coerceIn((int) sliderState.getFloatValue(), 0, ((PlaybackState2) stateHolder.getValue()).getDuration());
                dialogShown.setValue(Boolean.FALSE);
                // While playing, only the position within the current track changes; otherwise
                // playback starts at this book, chapter, track and position.
                if (((PlaybackState2) stateHolder.getValue()).getPlaying()) {
                    PlayerController playerController = PlayerController.INSTANCE;
                    playerController.seekTo(position);
                } else {
                    PlayerController playerController2 = PlayerController.INSTANCE;
                    playerController2.playFrom(book, chapter, this.track, position);
                }
            } else {
                // Slider holds a verse number between 1 and the chapter's last verse.
                int maxVerse = this.maxVerse;
                // A chapter with no known verses (maxVerse 0 or less) has no valid range, so only
                // the dialog is closed.
                if (maxVerse > 0) {
                    // Rounds to the nearest verse: 3.6 becomes 4, which is clamped to 3 when
                    // maxVerse is 3; 0.2 rounds to 0 and is raised to 1.
                    int verse = RangesKt.coerceIn(MathKt.roundToInt(sliderState.getFloatValue()), 1, maxVerse);
                    dialogShown.setValue(Boolean.FALSE);
                    if (((PlaybackState2) stateHolder.getValue()).getPlaying()) {
                        PlayerController playerController3 = PlayerController.INSTANCE;
                        playerController3.seekToVerse(verse);
                    } else {
                        PlayerController playerController4 = PlayerController.INSTANCE;
                        playerController4.playChapter(book, chapter, verse);
                    }
                } else {
                    dialogShown.setValue(Boolean.FALSE);
                }
            }
        }
        return unit;
    }
}
