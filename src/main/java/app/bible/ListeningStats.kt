package app.bible

import android.content.Context
import app.bible.ui.readJsonOrDefault
import app.bible.ui.writeTextAtomically
import java.io.File
import java.time.LocalDate
import org.json.JSONObject

/**
 * Listening time per day, stored in filesDir/listening_stats.json as {"yyyy-MM-dd": seconds}.
 * Playback threads report played milliseconds through [add]; whole seconds are added to today.
 */
object ListeningStats {
    private var file: File? = null
    private val secondsByDate = LinkedHashMap<String, Int>()
    private var pendingMs = 0L
    private var unsavedSeconds = 0

    /** Loads the saved days; entries without a positive count are dropped. */
    @Synchronized
    fun init(context: Context) {
        val f = File(context.filesDir, "listening_stats.json")
        file = f
        secondsByDate.clear()
        secondsByDate.putAll(readJsonOrDefault(f, { text ->
            val obj = JSONObject(text)
            val map = LinkedHashMap<String, Int>(obj.length())
            for (key in obj.keys()) {
                val count = obj.optInt(key, 0)
                if (count > 0) map[key] = count
            }
            map
        }, { LinkedHashMap() }))
    }

    /** Adds [ms] of playback to today; the file is rewritten every 10 s of new time. */
    @Synchronized
    fun add(ms: Long) {
        if (ms <= 0) return
        pendingMs += ms
        val seconds = (pendingMs / 1000).toInt()
        if (seconds == 0) return
        pendingMs -= seconds * 1000L
        val today = LocalDate.now().toString()
        secondsByDate[today] = (secondsByDate[today] ?: 0) + seconds
        unsavedSeconds += seconds
        if (unsavedSeconds >= 10) save()
    }

    /** Seconds listened per ISO date. */
    @Synchronized
    fun secondsByDate(): Map<String, Int> = LinkedHashMap(secondsByDate)

    /** Replaces all days with [days] (a restored backup) and saves them. */
    @Synchronized
    fun restore(days: Map<String, Int>) {
        secondsByDate.clear()
        days.forEach { (k, v) -> if (v > 0) secondsByDate[k] = v }
        pendingMs = 0L
        save()
    }

    private fun save() {
        val f = file ?: return
        unsavedSeconds = 0
        writeTextAtomically(f, JSONObject(secondsByDate as Map<*, *>).toString())
    }
}
