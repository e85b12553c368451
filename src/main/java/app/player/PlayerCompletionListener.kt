package app.player

import app.bible.ReadChapterStore
import app.bible.BibleDatabase
import android.media.MediaPlayer
import app.bible.ui.AppUtils

class PlayerCompletionListener(val generation: Int, val book: Int, val chapter: Int) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer) {
        // Completion of a superseded player is ignored.
        if (PlayerController.playbackGeneration.get() == generation) {
            PlayerController.requestAudioFocus = true
            ReadChapterStore.instance.markChapterRead(book, chapter)
            val next = BibleDatabase.nextChapter(book, chapter)
            val state = PlayerController.playerState
            val remaining = state.value.remainingChapters
            // -1：播完本章即停止
            if (remaining == -1) {
                // The next chapter (possibly null) is kept for resume, and the stop-after-chapter
                // counter goes back to 0.
                PlayerController.pendingResume = next
                state.value = state.value.copy(
                    playing = false,
                    paused = true,
                    remainingChapters = 0,
                )
                AppUtils.cancelNotification(PlayerController.appContext)
            } else if (next != null) {
                PlayerController.playChapter(next.first, next.second, 1)
            } else {
                // When there is no next chapter, playback ends and needAttention is set.
                state.value = state.value.copy(
                    playing = false,
                    needAttention = true,
                )
                AppUtils.cancelNotification(PlayerController.appContext)
            }
        }
    }
}
