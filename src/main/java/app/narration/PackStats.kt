package app.narration

import app.bible.BibleDatabase

/**
 * Defaults describe a pack with nothing downloaded yet: zero books, zero bytes.
 */
data class PackStats(
    val booksReady: Int = 0,
    val sizeBytes: Long = 0L,
    val chaptersByBook: Map<Int, Int> = emptyMap()
) {
    /** Books with some but not all of their chapters on disk. */
    val partialVolumes: List<Int>
        get() = chaptersByBook.filter { (book, n) -> n < BibleDatabase.getBookOrDefault(book).chapterCount }.keys.toList()
}
