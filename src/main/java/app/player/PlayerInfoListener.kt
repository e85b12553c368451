/*
 * Copies MediaPlayer's buffering start and end into the shared state's buffering flag and
 * refreshes PlaybackService. Other info codes and stale generations are ignored.
 */
package app.player

import android.media.MediaPlayer
import com.telrivia.bible.player.PlaybackService

class PlayerInfoListener(val generation: Int) : MediaPlayer.OnInfoListener {
    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        if (PlayerController.playbackGeneration.get() != generation) return false
        val state = PlayerController.stateFlow
        when (what) {
            MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                state.value = state.value.copy(buffering = true)
                PlaybackService.refresh(PlayerController.appContext)
            }
            MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                state.value = state.value.copy(buffering = false)
                PlaybackService.refresh(PlayerController.appContext)
            }
        }
        // Every event is reported back to MediaPlayer as not handled.
        return false
    }
}
