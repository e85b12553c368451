/*
 * Handles the end of a chapter for the current request: it records the chapter as completed, then
 * either pauses when sleepTimer is -1, moves on to the next chapter, or marks the sequence done
 * when no chapter follows.
 */
package app.playback

import app.bible.BibleDatabase
import app.bible.FeatureFlags
import com.telrivia.bible.player.PlaybackService

// 本章播完后：停止、连播下一章或结束
internal class CompletionListener(
    private val sessionId: Int, private val book: Int, private val chapter: Int
) : android.media.MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: android.media.MediaPlayer) {
        if (PlayerController.playRequestId.get() != sessionId) return
        PlayerController.pollerStopped = true   // 标记本章已自然播完
        FeatureFlags.markChapterCompleted(book, chapter)
        // nextChapter gives a book and chapter pair, or null after the last chapter, which leads
        // to done = true below.
        val next = BibleDatabase.nextChapter(book, chapter)
        val state = PlayerController.state
        if (state.value.sleepTimer == -1) {
            // 定时收听：本章播完立即停，不连播
            PlayerController.pendingChapter = next
            // sleepTimer is reset to 0 so this stop happens only once.
            state.value = state.value.copy(playing = false, paused = true, sleepTimer = 0)
            PlaybackService.refresh(PlayerController.appContext)
            return
        }
        if (next != null) PlayerController.playChapter(next.first, next.second, 1)
        else {
            state.value = state.value.copy(playing = false, done = true)
            PlaybackService.refresh(PlayerController.appContext)
        }
    }
}
