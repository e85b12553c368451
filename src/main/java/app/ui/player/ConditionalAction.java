/*
 * Click handler for a verse that reads the playback state when it runs, not when it is built. It
 * then either seeks within the playing chapter or starts the given book and chapter at that
 * verse's serial number.
 */
package app.ui.player;

import app.bible.Verse;

import app.player.PlaybackState2;
import app.player.PlayerController;

import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

/** Jumps to a verse while playing, otherwise starts the chapter at that verse. */
public final class ConditionalAction implements Function0 {
    public final int book;
    public final Verse verse;
    public final int chapter;
    public final State playbackState;

    public ConditionalAction(Verse verse, int book, int chapter, State playbackState) {
        this.verse = verse;
        this.book = book;
        this.chapter = chapter;
        this.playbackState = playbackState;
    }

    @Override
    public final Object invoke() {
        // Only the playing flag decides, so a paused player also takes the playChapter branch and
        // restarts from this verse.
        boolean z = ((PlaybackState2) this.playbackState.getValue()).getPlaying();
        Verse verse = this.verse;
        if (z) {
            PlayerController playerController = PlayerController.INSTANCE;
            playerController.seekToVerse(verse.getVerseSn());
        } else {
            PlayerController playerController2 = PlayerController.INSTANCE;
            playerController2.playChapter(this.book, this.chapter, verse.getVerseSn());
        }
        return Unit.INSTANCE;
    }
}
