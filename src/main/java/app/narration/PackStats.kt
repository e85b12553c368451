package app.narration

/**
 * Defaults describe a pack with nothing downloaded yet: zero books, zero bytes.
 */
data class PackStats(
    val booksReady: Int = 0,
    val sizeBytes: Long = 0L,
    val chaptersByBook: Map<Int, Int> = emptyMap()
)
