/*
 * Handles the end of a chapter's playback. A completion from the current generation marks the
 * chapter read, then either stops, moves on to the next chapter or marks playback ended;
 * completions from stale generations are ignored.
 */
package app.player

import app.bible.ReadChapterStore
import app.bible.BibleDatabase
import android.media.MediaPlayer
import com.telrivia.bible.player.PlaybackService

class PlayerCompletionListener(val generation: Int, val book: Int, val chapter: Int) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer) {
        if (PlayerController.playbackGeneration.get() == generation) {
            PlayerController.cancelled = true
            ReadChapterStore.markChapterRead(book, chapter)
            val next = BibleDatabase.nextChapter(book, chapter)
            val state = PlayerController.stateFlow
            val remaining = state.value.carriedValue
            // -1：播完本章即停止
            if (remaining == -1) {
                // The next chapter, which is null at the end, is kept so a later resume can
                // continue from it. carriedValue is reset to 0 so the stop applies only once.
                PlayerController.pendingResume = next
                state.value = state.value.copy(
                    playing = false,
                    paused = true,
                    carriedValue = 0,
                )
                PlaybackService.refresh(PlayerController.appContext)
            } else if (next != null) {
                // Any other carriedValue continues straight into the next chapter.
                PlayerController.playChapter(next.first, next.second, 1)
            } else {
                // When there is no next chapter, playback ends and ended is set.
                state.value = state.value.copy(
                    playing = false,
                    ended = true,
                )
                PlaybackService.refresh(PlayerController.appContext)
            }
        }
    }
}
