/*
 * Keeps recent search queries in memory, newest first, and mirrors them to search_history.json as
 * a JSON array. add persists nothing until load has set historyFile. Every access to the deque
 * goes through a synchronized method.
 */
package app.bible

import android.content.Context
import app.bible.ui.readJsonOrDefault
import app.bible.ui.writeTextAtomically
import java.io.File
import org.json.JSONArray

internal object SearchHistory {
    private const val maxEntries = 30

    private val history = ArrayDeque<String>()
    private var historyFile: File? = null

    @Synchronized
    fun load(context: Context) {
        historyFile = File(context.filesDir, "search_history.json")
        history.clear()
        history.addAll(
            readJsonOrDefault(historyFile!!,
                { text -> JSONArray(text).let { array -> List(array.length()) { array.getString(it) } } },
                { emptyList<String>() },
            )
        )
    }

    @Synchronized
    fun getHistory(): List<String> = history.toList()

    /**
     * E.g. [a, b] plus " b " becomes [b, a]; blank input is dropped and entries beyond 30 fall off
     * the end.
     */
    @Synchronized
    fun add(query: String) {
        val trimmed = query.trim()
        if (trimmed.isEmpty()) return
        history.remove(trimmed)
        history.addFirst(trimmed)
        while (history.size > maxEntries) history.removeLast()
        persist()
    }

    private fun persist() {
        val file = historyFile ?: return
        file.writeTextAtomically(JSONArray().apply {
            history.forEach(::put)
        }.toString())
    }
}
