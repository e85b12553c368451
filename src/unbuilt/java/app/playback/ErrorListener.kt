/*
 * Handles MediaPlayer errors. A player from a stale request is only released. The current player
 * is released through PlayerController, and the state is paused with a message that differs for
 * online and local sources.
 */
package app.playback

import com.telrivia.bible.player.PlaybackService

// 播放出错时释放播放器并报告错误
internal class ErrorListener(
    private val sessionId: Int, private val online: Boolean
) : android.media.MediaPlayer.OnErrorListener {
    override fun onError(mp: android.media.MediaPlayer, what: Int, extra: Int): Boolean {
        if (PlayerController.playRequestId.get() != sessionId) {
            // 过期会话的播放器：直接释放，不改状态
            runCatching { mp.release() }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true
        }
        PlayerController.releaseMediaPlayer()
        val state = PlayerController.state
        state.value = state.value.copy(
            playing = false, paused = true, buffering = false,
            error = if (online) "在线播放失败（网络不佳），建议下载后收听"
                    else "音频播放失败 ($what)"
        )
        PlaybackService.refresh(PlayerController.appContext)
        return true
    }
}
