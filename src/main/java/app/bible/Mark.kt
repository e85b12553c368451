package app.bible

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
}
