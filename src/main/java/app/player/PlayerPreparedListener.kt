/*
 * Holds the arguments captured when an online narration start began. Once asynchronous preparation
 * finishes, it passes them with the prepared player to PlayerController.onPlayerPrepared, without
 * a generation check of its own.
 */
package app.player

import app.narration.Pack
import android.media.MediaPlayer
import app.bible.Verse

class PlayerPreparedListener(
    val generation: Int, val book: Int, val chapter: Int, val gains: FloatArray,
    val volume: Float, lambda: ArrayList<*>, val config: Pack,
    val startMs: Int, val endMs: Int,
) : MediaPlayer.OnPreparedListener {
    val lambda: List<*> = lambda

    @Suppress("UNCHECKED_CAST")
    override fun onPrepared(mp: MediaPlayer) {
        PlayerController.onPlayerPrepared(generation, book, chapter, gains, volume, lambda as ArrayList<Verse>, config, startMs, endMs, mp)
    }
}
