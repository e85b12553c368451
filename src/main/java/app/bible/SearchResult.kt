/*
 * Holds one matched verse with its book, chapter and verse.
 */
package app.bible

internal data class SearchResult(
    val bookSn: Int,
    val bookName: String,
    val chapter: Int,
    val verse: Int,
    val text: String,
)
