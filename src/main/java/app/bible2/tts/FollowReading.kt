package app.bible2.tts

import android.content.Context
import app.player.PlaybackState2
import app.player.PlayerController
import kotlinx.coroutines.flow.StateFlow

/** The read screen's view of read-aloud: the player's state, and playing from a verse. */
object FollowReading {
    val state: StateFlow<PlaybackState2> get() = PlayerController.state

    /** Hands the player the application context that its service and toasts use. */
    fun attach(context: Context) {
        PlayerController.appContext = context.applicationContext
    }

    fun playFrom(book: Int, chapter: Int, verse: Int) = PlayerController.playChapter(book, chapter, verse)
}
