/*
 * Keeps the set of read chapters and a short recent-reading list in two JSON files, each with a
 * lazily loaded in-memory copy. init assigns both files and loads them. markChapterRead and
 * saveProgress update memory, rewrite the files and bump state on the main thread. Every public
 * method is synchronized on this object.
 */
package app.bible

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * 已读章节与最近阅读记录存储。
 *
 * - 已读章节以 "bookSn:chapter" 字符串保存。
 * - 最近阅读保存为 (bookSn, chapter) 列表，去重后最多 6 条。
 */
internal object ReadChapterStore {

    /**
     * Set by init. Loaders and writers check initialization, so before init reads are empty and
     * writes stay in memory.
     */
    lateinit var readFile: File
    lateinit var recentFile: File

    /**
     * Null means not yet loaded; the getters fill it on demand.
     */
    @Volatile private var readChapters: Set<String>? = null
    @Volatile private var recentReading: List<Pair<Int, Int>>? = null

    /** 变化通知（Compose 自动重组用） */
    val state: MutableState<Int> = mutableStateOf(0)

    @Synchronized
    fun init(context: Context) {
        readFile = File(context.filesDir, "read_chapters.json")
        recentFile = File(context.filesDir, "recent_reading.json")
        readChapters = loadReadChapters()
        recentReading = loadRecentReading()
    }

    // ── 读取 ──

    private fun loadReadChapters(): Set<String> {
        if (!::readFile.isInitialized) return emptySet()
        return readFile.readJsonOrDefault(default = { emptySet<String>() },
            parse = { arr -> arr.mapStrings { it }.toSet() })
    }

    private fun loadRecentReading(): List<Pair<Int, Int>> {
        if (!::recentFile.isInitialized) return emptyList()
        // A missing field reads as 0, so a malformed entry becomes (0, 0).
        return recentFile.readJsonOrDefault(default = { emptyList<Pair<Int, Int>>() },
            parse = { arr -> arr.mapObjects { o -> o.optInt("book") to o.optInt("chapter") } })
    }

    @Synchronized
    fun getReadChapters(): Set<String> {
        return readChapters ?: loadReadChapters().also { readChapters = it }
    }

    @Synchronized
    fun getRecentReading(): List<Pair<Int, Int>> {
        return recentReading ?: loadRecentReading().also { recentReading = it }
    }

    @Synchronized
    fun markChapterRead(bookSn: Int, chapter: Int) {
        // Book 43, chapter 3 gives the key "43:3".
        val chapterKey = "$bookSn:$chapter"
        val current = getReadChapters()
        // An already-read chapter causes no write and no state change.
        if (current.contains(chapterKey)) return
        // Copied rather than mutated, so a set handed out earlier by getReadChapters stays
        // unchanged.
        val updated = current.toMutableSet().also { it.add(chapterKey) }
        readChapters = updated
        val arr = JSONArray().apply { updated.forEach { put(it) } }
        if (::readFile.isInitialized) {
            readFile.writeTextAtomically(arr.toString())
        }
        val mainLooper = runCatching { Looper.getMainLooper() }.getOrNull()
        if (mainLooper != null && Looper.myLooper() != mainLooper) {
            Handler(mainLooper).post { state.value++ }
        } else {
            state.value++
        }
    }

    @Synchronized
    fun saveProgress(readChapters: LinkedHashSet<String>, recentReading: ArrayList<Pair<Int, Int>>) {
        // Drops entries without a colon and keeps the caller's order.
        val filtered = LinkedHashSet(readChapters.filter { it.contains(":") })
        this@ReadChapterStore.readChapters = filtered
        if (::readFile.isInitialized) {
            readFile.writeTextAtomically(
                JSONArray().apply { filtered.forEach { put(it) } }.toString()
            )
        }
        // distinct keeps each pair's first occurrence before the cut: [(1,1),(2,3),(1,1)] becomes
        // [(1,1),(2,3)], and at most six remain.
        val recent = recentReading.distinct().take(6)
        this@ReadChapterStore.recentReading = recent
        if (::recentFile.isInitialized) {
            recentFile.writeTextAtomically(
                JSONArray().apply { recent.forEach {
                    put(JSONObject().put("book", it.first).put("chapter", it.second))
                }}.toString()
            )
        }
        // One notification covers both files.
        val mainLooper = runCatching { Looper.getMainLooper() }.getOrNull()
        if (mainLooper != null && Looper.myLooper() != mainLooper) {
            Handler(mainLooper).post { state.value++ }
        } else {
            state.value++
        }
    }
}
