/*
 * Creates and starts a MediaPlayer for one chapter's narration: it streams from a URL when online
 * and reads a local path otherwise. Each listener is tagged with generation, so callbacks from an
 * abandoned start can be told apart by comparing with PlayerController.playbackGeneration. Online
 * sources prepare asynchronously and finish in PlayerPreparedListener; local files prepare on the
 * calling thread and go straight to PlayerController.onPlayerPrepared. An exception releases the
 * player and, if this start is still current, publishes an error state.
 */
package app.player

import app.narration.Pack
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.PowerManager
import android.util.Log
import app.bible.Verse
import com.telrivia.bible.player.PlaybackService
import java.util.Collections

class NarrationStarter(
    val online: Boolean, val source: String, val generation: Int, val book: Int, val chapter: Int, val gains: FloatArray,
    val volume: Float, lambda: ArrayList<*>, val config: Pack, val startMs: Int, val endMs: Int,
) : () -> Unit {
    val lambda: List<*> = lambda

    override fun invoke() {
        var player: MediaPlayer? = null
        // The try either returns from invoke or yields the caught Throwable, so e1 exists only on
        // failure.
        val e1 = try {
            val mediaPlayer = MediaPlayer()
            player = mediaPlayer
            // Holds a partial wake lock while playing, which requires the WAKE_LOCK permission.
            mediaPlayer.setWakeMode(PlayerController.appContext, PowerManager.PARTIAL_WAKE_LOCK)

            mediaPlayer.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
            if (online) {
                val context = PlayerController.appContext
                val uri = Uri.parse(source)
                val headers: Map<String, String> = Collections.singletonMap("User-Agent", "SampleReader/2.9")
                mediaPlayer.setDataSource(context, uri, headers)
            } else {
                mediaPlayer.setDataSource(source)
            }
            mediaPlayer.setOnInfoListener(PlayerInfoListener(generation))
            mediaPlayer.setOnCompletionListener(PlayerCompletionListener(generation, book, chapter))
            mediaPlayer.setOnErrorListener(PlayerErrorListener(generation, online))

            if (online) {
                mediaPlayer.setOnPreparedListener(PlayerPreparedListener(generation, book, chapter, gains, volume, lambda as ArrayList<*>, config, startMs, endMs))
                // Publishing under playerLock keeps a superseded start from overwriting a newer
                // player. A start that is already stale releases its player and returns quietly,
                // with no error state.
                synchronized(PlayerController.playerLock) {
                    if (PlayerController.playbackGeneration.get() != generation) {
                        try { mediaPlayer.release() } catch (amplitude: Throwable) { }
                        return
                    }
                    PlayerController.mediaPlayer = mediaPlayer
                }
                mediaPlayer.prepareAsync()
            } else {
                mediaPlayer.prepare()
                @Suppress("UNCHECKED_CAST")
                PlayerController.onPlayerPrepared(generation, book, chapter, gains, volume, lambda as ArrayList<Verse>, config, startMs, endMs, mediaPlayer)
            }
            return
        } catch (t: Throwable) { t }
        player?.let { it: MediaPlayer ->
            try { it.release() } catch (t2: Throwable) { }
        }
        // Failures from a superseded start are dropped without logging.
        if (PlayerController.playbackGeneration.get() == generation) {
            Log.e("PlayerController", "narration play failed", e1)
            val state = PlayerController.stateFlow
            state.value = state.value.copy(
                playing = false,
                buffering = false,
                error = "播放失败：" + e1.message,
            )
            PlaybackService.refresh(PlayerController.appContext)
        }
        return
    }
}
