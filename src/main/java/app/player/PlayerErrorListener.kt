/*
 * Turns a MediaPlayer error into a paused state, with a message chosen by whether the source was
 * online.
 */
package app.player

import android.media.MediaPlayer
import com.telrivia.bible.player.PlaybackService

class PlayerErrorListener(val generation: Int, val online: Boolean) : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        // A player from a superseded start is released directly. Returning true marks the error as
        // handled, which keeps MediaPlayer from then calling the completion listener.
        if (PlayerController.playbackGeneration.get() != generation) {
            try { mp.release() } catch (t: Throwable) { }
            return true
        }
        PlayerController.releaseMediaPlayer()
        val state = PlayerController.stateFlow
        state.value = state.value.copy(
            playing = false,
            paused = true,
            buffering = false,
            error = if (online) {
                "在线播放失败（网络不佳），建议下载后收听"
            } else {
                "音频播放失败 ($what)"
            },
        )
        PlaybackService.refresh(PlayerController.appContext)
        return true
    }
}
