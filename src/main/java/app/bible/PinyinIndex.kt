/*
 * Annotates Chinese text with per-character readings from three JSON assets. prewarm records the
 * application context and starts a background load. ensureLoaded parses all three tables under a
 * lock and publishes them only if every one parses. reading checks a book's override keys before
 * the base table for the chosen style, and annotate walks a text counting each character's
 * occurrences so overrides can target the Nth one. Until a context is recorded, nothing loads and
 * every reading is empty.
 */
package app.bible

import android.content.Context
import org.json.JSONObject

/**
 * 汉字注音索引：对经文逐字返回注音。
 *
 * 数据来源（assets）：
 * - pinyin.json：汉字 → 默认读音
 * - pinyin_ckjv.json：汉字 → ckjv 风格读音
 * - pinyin_overrides.json：按书名逐字覆盖
 *
 * 覆盖优先级（多音字处理）：字#N@风格 > 字#N > 字@风格 > 单字覆盖 > 默认读音。
 * 非汉字（标点空格数字）返回空串。
 */
object PinyinIndex {

    /**
     * Null until prewarm; before then ensureLoaded returns without loading.
     */
    @Volatile internal var appContext: Context? = null
    @Volatile private var loaded = false
    @Volatile private var cuvReadings: Map<Char, String> = emptyMap()
    @Volatile private var ckjvReadings: Map<Char, String> = emptyMap()
    @Volatile private var overrides: Map<String, Map<String, String>> = emptyMap()

    /** 读取 assets 中 字 → 读音 的 JSON 表 */
    private fun loadReadings(context: Context, assetName: String): HashMap<Char, String> {
        val text = context.assets.open(assetName).bufferedReader().use { it.readText() }
        val obj = JSONObject(text)
        val map = HashMap<Char, String>(obj.length())
        for (key in obj.keys()) {
            if (key.isNotEmpty()) {
                // Only the first character of each key is used, so a longer key is filed under its
                // first character and a later such key overwrites an earlier one.
                map[key[0]] = obj.getString(key)
            }
        }
        return map
    }

    /** 记录应用上下文，并在后台线程预加载注音数据 */
    fun prewarm(context: Context) {
        appContext = context.applicationContext
        // A call before loading finishes may start another thread, but ensureLoaded is
        // synchronized and rechecks loaded, so the work is not repeated.
        if (loaded) return
        val thread = Thread({ ensureLoaded() }, "pinyin-prewarm")
        thread.isDaemon = true
        thread.start()
    }

    @Synchronized
    fun ensureLoaded() {
        if (loaded) return
        val context = appContext ?: return
        // Any missing asset or bad JSON leaves loaded false and the tables empty, so every later
        // call tries again.
        runCatching {
            val cuv = loadReadings(context, "pinyin.json")
            val ckjv = loadReadings(context, "pinyin_ckjv.json")
            val text = context.assets.open("pinyin_overrides.json").bufferedReader().use { it.readText() }
            val obj = JSONObject(text)
            val parsed = HashMap<String, Map<String, String>>(obj.length())
            for (bookName in obj.keys()) {
                val bookObj = obj.getJSONObject(bookName)
                val book = HashMap<String, String>(bookObj.length())
                for (key in bookObj.keys()) {
                    if (key.isNotEmpty()) {
                        book[key] = bookObj.getString(key)
                    }
                }
                parsed[bookName] = book
            }
            cuvReadings = cuv
            ckjvReadings = ckjv
            overrides = parsed
            loaded = true
        }
    }

    /**
     * 计算单字的注音。
     * @param occurrence 该字在本段文本中此前已出现的次数（0 起）
     */
    fun reading(char: Char, bookName: String?, chunti: Boolean, occurrence: Int): String {
        ensureLoaded()
        if (bookName != null) {
            // Example: the second '行' in a text (occurrence 1) in cuv style tries '行#2@cuv', then
            // '行#2', then '行@cuv', then '行'.
            overrides[bookName]?.let { book ->
                val style = if (chunti) "ckjv" else "cuv"
                // 逐字确认（最高，#N 为该字第 N 次出现，1 起）
                book["$char#${occurrence + 1}@$style"]?.let { return it }
                book["$char#${occurrence + 1}"]?.let { return it }
                // 书级风格约定
                book["$char@$style"]?.let { return it }
                // 单字覆盖
                book[char.toString()]?.let { return it }
            }
        }
        // Characters absent from the style's table read as an empty string.
        return (if (chunti) ckjvReadings else cuvReadings)[char] ?: ""
    }

    /**
     * 对一段文本逐字标注注音，返回 (字, 注音) 对（非汉字注音为空串）。
     */
    fun annotate(text: String, bookName: String?, chunti: Boolean): ArrayList<Pair<Char, String>> {
        ensureLoaded()
        val hanziPosIndex = HashMap<Char, Int>(64) // 本段文本内该字已出现次数（多音字区分）
        val result = ArrayList<Pair<Char, String>>(text.length)
        for (c in text) {
            // 仅对 CJK 统一汉字基本区注音
            val reading = if (c.code in 0x4E00..0x9FFF) {
                val pos = hanziPosIndex[c] ?: 0
                hanziPosIndex[c] = pos + 1
                reading(c, bookName, chunti, pos)
            } else {
                ""
            }
            result.add(Pair(c, reading))
        }
        return result
    }

    /** The text as the pinyin line shows it: CKJV's corner brackets become quotes. */
    fun annotate(text: String, chunti: Boolean): String = if (chunti) BibleDatabase2.convertBrackets(text) else text
}
