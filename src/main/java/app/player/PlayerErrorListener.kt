package app.player

import android.media.MediaPlayer
import app.bible.ui.AppUtils

class PlayerErrorListener(val generation: Int, val online: Boolean) : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        // A player from an older generation is released here and its error is swallowed.
        if (PlayerController.playbackGeneration.get() != generation) {
            try { mp.release() } catch (t: Throwable) { AppUtils.toFailure(t) }
            return true
        }
        PlayerController.hasFocus()
        val state = PlayerController.playerState
        state.value = state.value.copy(
            playing = false,
            paused = true,
            buffering = false,
            hint = if (online) {
                "在线播放失败（网络不佳），建议下载后收听"
            } else {
                "音频播放失败 ($what)"
            },
        )
        AppUtils.cancelNotification(PlayerController.appContext)
        // Returning true tells MediaPlayer the error is handled, so OnCompletionListener is not
        // called afterwards.
        return true
    }
}
