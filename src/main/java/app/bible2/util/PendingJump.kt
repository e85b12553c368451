package app.bible2.util

import androidx.compose.runtime.mutableStateOf

/** A verse that the read screen scrolls to once it opens (book, chapter, verse); it clears it after the jump. */
object PendingJump {
    val target = mutableStateOf<Triple<Int, Int, Int>?>(null)
}
