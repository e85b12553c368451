package app.bible2.util

import androidx.compose.runtime.mutableStateOf

/** The search words that the read screen marks in the text after a search hit was opened. */
object SearchHighlight {
    val query = mutableStateOf("")
    private val active = mutableStateOf(false)

    fun isActive(): Boolean = active.value

    fun show(text: String) {
        query.value = text
        active.value = true
    }

    fun clear() {
        query.value = ""
        active.value = false
    }
}
