/*
 * Keeps the app's verse marks as one JSON array in `file`, with an in-memory copy so the file is
 * parsed only once. Reads go through `getMarks`, which fills `cache` from `loadMarks`. Each change
 * builds a new list and hands it to `saveMarks`, which replaces the cache, rewrites the file and
 * bumps `revision` on the main thread so Compose readers recompose. `file` must be assigned before
 * any call. `migrateLegacyBookmarks` writes the file without touching `cache`, so it belongs
 * before the first read.
 */
package app.bible

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import org.json.JSONArray
import org.json.JSONObject
import storage.FileStore
import java.io.File

object MarkRepository {
    lateinit var file: File

    // 自動遷移：將舊 bookmarks.json 轉為新標記檔（僅在新檔不存在且舊檔存在時執行）
    fun migrateLegacyBookmarks(context: Context) {
        val legacy = File(context.filesDir, "bookmarks.json")
        // Conversion only happens while no new-format file exists, so a second call does nothing.
        if (file.exists()) return
        if (!legacy.exists()) return
        try {
            val arr = JSONArray(legacy.readText())
            val out = JSONArray()
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                val book = o.optInt("book", 0)
                val chapter = o.optInt("chapter", 0)
                val verse = o.optInt("verse", 0)
                // Entries with a missing or non-positive book, chapter or verse are dropped; for
                // example, chapter 0 skips that entry.
                if (book <= 0 || chapter <= 0 || verse <= 0) continue
                val item = JSONObject()
                item.put("type", "BOOKMARK")
                item.put("book", book)
                item.put("chapter", chapter)
                item.put("verse", verse)
                item.put("text", o.optString("text"))
                item.put("createdAt", o.optLong("createdAt"))
                out.put(item)
            }
            // The old file is renamed only after the new one is saved, so a failed save leaves
            // bookmarks.json for a later attempt.
            if (FileStore.saveText(file, out.toString())) {
                // 重新命名舊檔以避免重複遷移
                val backup = File(context.filesDir, "bookmarks.json.migrated")
                legacy.renameTo(backup)
            }
        } catch (e: Throwable) {
            // 忽略遷移錯誤
        }
    }

    private fun loadMarks(): List<Mark> {
        // Without a file the result is an empty list, which `getMarks` then caches.
        if (!this::file.isInitialized) return emptyList()
        return FileStore.loadJson(file, { emptyList<Mark>() }) { arr ->
            val list = ArrayList<Mark>(arr.length())
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                try {
                    list.add(
                        Mark(
                            type = MarkType.valueOf(o.optString("type", "BOOKMARK")),
                            bookSn = o.optInt("book", 0),
                            chapter = o.optInt("chapter", 0),
                            verse = o.optInt("verse", 0),
                            text = o.optString("text"),
                            note = o.optString("note", ""),
                            color = o.optInt("color", 0),
                            createdAt = o.optLong("createdAt", 0L)
                        )
                    )
                } catch (e: Throwable) {
                    // 忽略單筆錯誤，繼續讀取
                }
            }
            list
        }
    }

    /**
     * Null until the first `getMarks`; afterwards `saveMarks` replaces it on every change.
     */
    @Volatile private var cache: List<Mark>? = null

    // 用於 Compose 重組觸發器（每次數據變更時 +1）
    val revision: MutableState<Int> = mutableStateOf(0)

    private fun saveMarks(list: List<Mark>) {
        // A copy, so later changes to a caller's mutable list cannot alter the cached one.
        val snapshot = list.toList()
        cache = snapshot
        val arr = JSONArray()
        for (m in snapshot) {
            val o = JSONObject()
            o.put("type", m.type.name)
            o.put("book", m.bookSn)
            o.put("chapter", m.chapter)
            o.put("verse", m.verse)
            o.put("text", m.text)
            o.put("note", m.note)
            o.put("color", m.color)
            o.put("createdAt", m.createdAt)
            arr.put(o)
        }
        if (this::file.isInitialized) {
            // If `file` is not set, the cache and `revision` still update, but nothing is written.
            FileStore.saveText(file, arr.toString())
        }
        // revision +1：手動重組觀察
        val m = try {
            Looper.getMainLooper()
        } catch (e: Throwable) {
            null
        }
        // Off the main thread the increment is posted to the main looper, so the Compose state
        // only changes there.
        if (m != null && Looper.myLooper() != m) Handler(m).post { revision.value = revision.value + 1 }
        else revision.value = revision.value + 1
    }

    // 按章節查詢
    fun getMarksByChapter(bookSn: Int, chapter: Int): Map<Int, List<Mark>> {
        // Marks of different types on one verse share a key; a bookmark and another mark on verse
        // 3 both land under 3.
        return getMarks().filter { it.bookSn == bookSn && it.chapter == chapter }
            .groupBy { it.verse }
    }

    // 按類型查詢
    fun getMarksByType(type: MarkType): List<Mark> {
        // Oldest first.
        return getMarks().filter { it.type == type }.sortedBy { it.createdAt }
    }

    // 查找單個標記
    fun findMark(bookSn: Int, chapter: Int, verse: Int, type: MarkType): Mark? {
        return getMarks().find {
            it.bookSn == bookSn && it.chapter == chapter && it.verse == verse && it.type == type
        }
    }

    @Synchronized
    fun getMarks(): List<Mark> {
        // 使用快取避免重複解析
        cache?.let { return it }
        val loaded = loadMarks()
        cache = loaded
        return loaded
    }

    @Synchronized
    fun removeMark(bookSn: Int, chapter: Int, verse: Int, type: MarkType) {
        val previous = getMarks()
        val filtered = previous.filterNot {
            it.bookSn == bookSn && it.chapter == chapter && it.verse == verse && it.type == type
        }
        // Saves even when nothing matched, so `revision` still increases.
        saveMarks(filtered)
    }

    // 刪除整個標記（自動識別類型）
    @Synchronized
    fun deleteMark(mark: Mark) {
        removeMark(mark.bookSn, mark.chapter, mark.verse, mark.type)
    }

    @Synchronized
    fun replaceMarks(list: ArrayList<Mark>) {
        val map = LinkedHashMap<String, Mark>(list.size)
        // A later item with an equal `key()` replaces the earlier value but keeps the earlier
        // position.
        for (m in list) map[m.key()] = m
        saveMarks(map.values.toList())
    }

    @Synchronized
    fun addMark(mark: Mark) {
        val list = getMarks().toMutableList()

        // 規則：同一節同一類型最多一筆（重複則覆蓋為最新）
        list.removeAll {
            it.bookSn == mark.bookSn && it.chapter == mark.chapter && it.verse == mark.verse && it.type == mark.type
        }

        list.add(mark)
        saveMarks(list)
    }
}
