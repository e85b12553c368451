/*
 * Forwards the prepared callback of an online player to PlayerController.onPlayerPrepared with the
 * values captured at construction. This is the same call the local path makes right after
 * prepare().
 */
package app.playback

import app.audiocache.NarrationPack

// 在线播放准备完成后进入就绪处理
internal class PreparedListener(
    private val sessionId: Int, private val book: Int, private val chapter: Int,
    private val envelope: FloatArray?, private val speed: Float,
    private val segments: ArrayList<ChapterPlan>?, private val state: NarrationPack,
    private val startIndex: Int, private val endIndex: Int
) : android.media.MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: android.media.MediaPlayer) =
        PlayerController.onPlayerPrepared(
            sessionId, book, chapter, envelope, speed, segments,
            state, startIndex, endIndex, mp
        )
}
