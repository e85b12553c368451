/*
 * Builds a MediaPlayer for one chapter and starts it, as a task called with no arguments. It sets
 * a wake lock and speech audio attributes, picks a network or file data source, and attaches
 * buffering, completion and error listeners bound to sessionId. Online sources prepare
 * asynchronously and reach PlayerController.onPlayerPrepared through PreparedListener. Local files
 * prepare synchronously and call it directly. Any failure releases the half-built player and
 * reports an error only while the request is still current.
 */
package app.playback

import android.net.Uri
import android.util.Log
import app.audiocache.NarrationPack
import com.telrivia.bible.player.PlaybackService

// 创建 MediaPlayer 并开始播放本章的任务
internal class PlaybackStarter(
    private val online: Boolean, private val url: String, private val sessionId: Int,
    private val book: Int, private val chapter: Int, private val envelope: FloatArray?,
    private val speed: Float, private val segments: ArrayList<ChapterPlan>?,
    private val state: NarrationPack, private val startIndex: Int, private val endIndex: Int
) : () -> Unit {
    override fun invoke() {
        // Declared outside the try so the catch block can release a player that failed partway
        // through setup.
        var prepared: android.media.MediaPlayer? = null
        try {
            val mp = android.media.MediaPlayer().also { prepared = it }
            // A partial wake lock keeps the CPU running during playback while the screen is off.
            mp.setWakeMode(PlayerController.appContext, android.os.PowerManager.PARTIAL_WAKE_LOCK)
            mp.setAudioAttributes(
                android.media.AudioAttributes.Builder()
                    .setUsage(android.media.AudioAttributes.USAGE_MEDIA)
                    .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            if (online) {
                val headers = mapOf("User-Agent" to "TelriViaBible/2.9")
                mp.setDataSource(PlayerController.appContext, Uri.parse(url), headers)
            } else {
                mp.setDataSource(url)
            }
            mp.setOnInfoListener(BufferingListener(sessionId))
            mp.setOnCompletionListener(CompletionListener(sessionId, book, chapter))
            mp.setOnErrorListener(ErrorListener(sessionId, online))

            if (online) {
                mp.setOnPreparedListener(
                    PreparedListener(
                        sessionId = sessionId, book = book, chapter = chapter,
                        envelope = envelope, speed = speed, segments = segments,
                        state = state, startIndex = startIndex, endIndex = endIndex
                    )
                )
                // Checking playRequestId and storing mediaPlayer under mediaLock makes the check
                // and the store one step with respect to other holders of the lock. A player from
                // a stale request is released and never stored.
                synchronized(PlayerController.mediaLock) {
                    if (PlayerController.playRequestId.get() != sessionId) {
                        runCatching { mp.release() }; return
                    }
                    PlayerController.mediaPlayer = mp
                }
                // prepareAsync returns at once; PreparedListener continues playback when it
                // finishes, and ErrorListener covers failures.
                mp.prepareAsync()
            } else {
                // 离线：同步 prepare() 后直接进入就绪处理
                mp.prepare()
                PlayerController.onPlayerPrepared(
                    sessionId, book, chapter, envelope, speed, segments,
                    state, startIndex, endIndex, mp
                )
            }
        } catch (t: Throwable) {
            // Wrapped in runCatching so a failing release cannot replace the original exception
            // before it is reported.
            runCatching { prepared?.release() }
            // 只有仍是当前请求时才记录并报告错误，过期请求不改状态
            if (PlayerController.playRequestId.get() == sessionId) {
                Log.e("PlayerController", "narration play failed", t)
                PlayerController.state.value = PlayerController.state.value.copy(
                    playing = false, buffering = false, error = "播放失败：${t.message}"
                )
                PlaybackService.refresh(PlayerController.appContext)
            }
        }
    }
}
