/*
 * Holds bookmark and note marks as one JSON array in file, mirrored by an in-memory list. getAll
 * loads the file once and caches it. Each synchronized mutation edits a copy of that list and
 * hands it to save, which replaces the cache, rewrites the whole file and bumps state on the main
 * thread so Compose readers recompose. Without file assigned, reads are empty and changes stay in
 * memory.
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
 * 成书存储（书签与笔记共用）。
 *
 * 数据模型：
 * - 一条数据 = 一处经文（bookSn + chapter + verse）的一条成书。
 * - 通过 [MarkType] 区分是书签还是笔记。
 * - 同一处经文的同一种成书类型只保留一条（替换即可）。
 * - 同一处经文可以同时拥有不同类型的成书。
 */
object BookmarkStore {

    /**
     * Read by migrateFromLegacy without an initialization check, so it must be assigned before
     * that call or it throws.
     */
    lateinit var file: File

    /** 全量缓存 */
    @Volatile internal var cache: List<Mark>? = null

    /** 将旧版 bookmarks.json 迁移到 [file]，仅在 [file] 尚不存在时进行 */
    fun migrateFromLegacy(context: Context) {
        val legacyFile = File(context.filesDir, "bookmarks.json")
        if (file.exists() || !legacyFile.exists()) return
        // Any read or parse failure is swallowed: the legacy file stays and the new one is not
        // written, so the next call tries again.
        runCatching {
            val oldArr = JSONArray(legacyFile.readText(Charsets.UTF_8))
            val newArr = JSONArray()
            for (i in 0 until oldArr.length()) {
                val o = oldArr.optJSONObject(i) ?: continue
                val bookSn = o.optInt("book", 0)
                val chapter = o.optInt("chapter", 0)
                val verse = o.optInt("verse", 0)
                // optInt falls back to 0, so entries lacking a positive book, chapter or verse are
                // dropped rather than stored.
                if (bookSn <= 0 || chapter <= 0 || verse <= 0) continue
                newArr.put(JSONObject()
                    .put("type", "BOOKMARK")
                    .put("book", bookSn)
                    .put("chapter", chapter)
                    .put("verse", verse)
                    .put("text", o.optString("text"))
                    .put("createdAt", o.optLong("createdAt"))
                )
            }
            // The legacy file is renamed only when the write reports success; otherwise it remains
            // for another attempt.
            if (file.writeTextAtomically(newArr.toString())) {
                // 迁移完成后将旧文件重命名为 .migrated
                legacyFile.renameTo(File(context.filesDir, "bookmarks.json.migrated"))
            }
        }
    }

    internal fun load(): List<Mark> {
        if (!::file.isInitialized) return emptyList()
        return file.readJsonOrDefault(default = { emptyList<Mark>() },
            parse = { arr -> arr.mapObjects { o -> Mark.fromJson(o) } })
    }

    // ── 结构性变更：DAO 风格接口 ──

    /** 新增或替换一条成书（全量覆盖） */
    @Synchronized
    fun addBookmark(mark: Mark) {
        val all = getAll().toMutableList()
        // Removing by key first keeps one mark per key; a replaced mark moves to the end of the
        // list.
        all.removeAll { it.key() == mark.key() }
        all.add(mark)
        save(all)
    }

    /** 删除指定的一条成书（全量覆盖） */
    @Synchronized
    fun removeBookmark(m: Mark) {
        remove(m.bookSn, m.chapter, m.verse, m.type)
    }

    /** 按 book:chapter:verse:type 删除 */
    @Synchronized
    fun remove(bookSn: Int, chapter: Int, verse: Int, type: MarkType) {
        val all = getAll().toMutableList()
        all.removeAll { m ->
            m.bookSn == bookSn && m.chapter == chapter && m.verse == verse && m.type == type
        }
        save(all)
    }

    /** 全量替换（同 key 只保留最后一条） */
    @Synchronized
    fun replaceAll(bookmarks: ArrayList<Mark>) {
        // associateBy keeps the last mark per key in first-seen key order: [A1, B, A2], with A1
        // and A2 sharing a key, becomes [A2, B].
        save(bookmarks.associateBy { it.key() }.values.toList())
    }

    // ── 只读查询 ──

    /** 全量成书 */
    @Synchronized
    fun getAll(): List<Mark> = cache ?: load().also { cache = it }

    /** 查找指定的一条成书 */
    fun find(bookSn: Int, chapter: Int, verse: Int, type: MarkType): Mark? {
        return getAll().find {
            it.bookSn == bookSn && it.chapter == chapter && it.verse == verse && it.type == type
        }
    }

    /** 按类型过滤并排序 */
    fun getByType(type: MarkType): List<Mark> {
        // Sorted by book, then chapter, then verse.
        return getAll().filter { it.type == type }.sortedWith(compareBy<Mark>({ it.bookSn }, { it.chapter }, { it.verse }))
    }

    /** 指定章内的成书，按 verse 分组 */
    fun groupBookmarksByVerse(bookSn: Int, chapter: Int): Map<Int, List<Mark>> {
        // Verses without marks are absent from the map; one verse may list both a bookmark and a
        // note.
        return getAll().filter { it.bookSn == bookSn && it.chapter == chapter }.groupBy { it.verse }
    }

    // ── 变化通知（Compose 自动重组用） ──

    val state: MutableState<Int> = mutableStateOf(0)

    private fun save(list: List<Mark>) {
        cache = list.toList()
        val arr = JSONArray()
        for (m in list) {
            arr.put(JSONObject().apply {
                put("type", m.type.name)
                put("book", m.bookSn)
                put("chapter", m.chapter)
                put("verse", m.verse)
                put("text", m.text)
                put("note", m.note)
                put("color", m.color)
                put("createdAt", m.createdAt)
            })
        }
        if (::file.isInitialized) {
            file.writeTextAtomically(arr.toString())
        }
        // If the main looper can't be obtained, the counter is bumped directly on the current
        // thread.
        val mainLooper = runCatching { Looper.getMainLooper() }.getOrNull()
        // Off the main thread the increment is posted, so whenever a main looper exists, state
        // changes on the main thread.
        if (mainLooper != null && Looper.myLooper() != mainLooper) {
            Handler(mainLooper).post { state.value = state.value + 1 }
        } else {
            state.value = state.value + 1
        }
    }
}
