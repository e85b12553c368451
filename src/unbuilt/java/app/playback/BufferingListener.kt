/*
 * Mirrors MediaPlayer buffering start and end events into the shared playback state and refreshes
 * the playback service, but only for the play request this listener was created for.
 */
package app.playback

import com.telrivia.bible.player.PlaybackService

// 根据缓冲开始/结束更新播放状态
internal class BufferingListener(
    private val sessionId: Int
) : android.media.MediaPlayer.OnInfoListener {
    override fun onInfo(mp: android.media.MediaPlayer, what: Int, extra: Int): Boolean {
        // A newer request changes playRequestId, so events from a superseded player are ignored;
        // returning false in every path leaves the info event unhandled.
        if (PlayerController.playRequestId.get() != sessionId) return false
        val state = PlayerController.state
        when (what) {
            android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                state.value = state.value.copy(buffering = true)
                PlaybackService.refresh(PlayerController.appContext)
            }
            android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                state.value = state.value.copy(buffering = false)
                PlaybackService.refresh(PlayerController.appContext)
            }
        }
        return false
    }
}
