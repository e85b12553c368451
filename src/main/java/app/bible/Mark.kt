package app.bible

import org.json.JSONObject

/**
 * 一条经节标记。(type, bookSn, chapter, verse) 的组合标识同一节的同类标记，[key] 返回其字符串形式。
 */
data class Mark(
    val type: MarkType,
    val bookSn: Int,
    val chapter: Int,
    val verse: Int,
    val text: String,
    val note: String = "",
    val color: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
) {
    /**
     * A type named NOTE at book 1, chapter 3, verse 16 gives "NOTE:1:3:16".
     */
    fun key(): String = "${type.name}:$bookSn:$chapter:$verse"

    fun withNote(note: String): Mark = copy(note = note)

    companion object {
        /**
         * One marks.json entry. Null unless book, chapter and verse are all positive; an unknown
         * or missing type falls back to BOOKMARK.
         */
        fun fromJson(obj: JSONObject): Mark? {
            val book = obj.optInt("book", 0)
            val chapter = obj.optInt("chapter", 0)
            val verse = obj.optInt("verse", 0)
            if (book <= 0 || chapter <= 0 || verse <= 0) return null
            val type = runCatching { MarkType.valueOf(obj.optString("type", "BOOKMARK")) }
                .getOrDefault(MarkType.BOOKMARK)
            return Mark(type, book, chapter, verse, obj.optString("text"), obj.optString("note"),
                obj.optInt("color"), obj.optLong("createdAt"))
        }
    }
}
