/*
 * Searches Bible verse text for a trimmed query and returns up to 300 SearchResult rows, or an
 * empty list when the query is blank or no database is available. When fullText is set, it opens
 * BibleDatabase2, queries the BibleCn table and passes each verse through convertBrackets. Before
 * that query, characters that are keys of quoteToBracket are mapped so that either spelling of the
 * query matches. Otherwise it queries the Bible table of BibleDatabase.database and returns the
 * text unchanged. The class is a suspend function of a CoroutineScope, so it can be handed
 * straight to withContext as the block.
 */
package app.bible2

import app.bible.BibleDatabase
import app.bible.BibleDatabase2
import app.bible.SearchResult
import kotlinx.coroutines.CoroutineScope

class BibleSearchCoroutine(
    private val query: String,
    private val fullText: Boolean
) : suspend (CoroutineScope) -> List<Any?> {

    /**
     * The coroutineScope argument is not used; the scope only exists to match the function type.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope): List<Any?> {
        if (fullText) {
            val keyword = query.trim()
            if (keyword.isEmpty()) {
                return emptyList()
            }

            // If openDatabase returns null, the search ends with an empty list rather than an
            // error.
            val database = BibleDatabase2.openDatabase() ?: return emptyList()
            val results = ArrayList<Any?>()
            var convertedQuery = keyword
            // Scans first, so the mapped copy below is built only when at least one character has
            // an entry in quoteToBracket.
            val hasTraditionalQuotes = keyword.indices.any { index ->
                BibleDatabase2.quoteToBracket.containsKey(keyword[index])
            }
            if (hasTraditionalQuotes) {
                // Each character is replaced by its mapped value or kept as is; for example, if
                // only 'a' were a key and mapped to 'x', "ab" would become "xb".
                convertedQuery = (0 until keyword.length)
                    .map { index ->
                        val char = keyword[index]
                        BibleDatabase2.quoteToBracket[char] ?: char
                    }
                    .joinToString("")
            }

            val sql: String
            val arguments: Array<String>
            // When the mapping changed the text, the query matches verses containing either the
            // typed form or the mapped form. Both patterns wrap the escaped keyword in % for a
            // substring match, and the ESCAPE clause reads escapeLike's output with backslash as
            // the escape character.
            if (convertedQuery != keyword) {
                sql = "SELECT VolumeSN, ChapterSN, VerseSN, Lection FROM BibleCn WHERE Lection LIKE ? ESCAPE '\\' OR Lection LIKE ? ESCAPE '\\' LIMIT 300"
                arguments = arrayOf(
                    "%" + BibleDatabase.escapeLike(keyword) + "%",
                    "%" + BibleDatabase.escapeLike(convertedQuery) + "%"
                )
            } else {
                sql = "SELECT VolumeSN, ChapterSN, VerseSN, Lection FROM BibleCn WHERE Lection LIKE ? ESCAPE '\\' LIMIT 300"
                arguments = arrayOf("%" + BibleDatabase.escapeLike(keyword) + "%")
            }

            val cursor = database.rawQuery(sql, arguments)
            // use closes the cursor even if reading a row throws.
            cursor.use {
                while (it.moveToNext()) {
                    val volume = it.getInt(0)
                    // Falls back to the volume number as text when getBookOrDefault returns null
                    // or a null fullName.
                    val book = BibleDatabase.getBookOrDefault(volume)?.fullName ?: volume.toString()
                    results.add(
                        SearchResult(
                            volume,
                            book,
                            it.getInt(1),
                            it.getInt(2),
                            BibleDatabase2.convertBrackets(it.getString(3) ?: "")
                        )
                    )
                }
            }
            return results
        }

        val keyword = query.trim()
        if (keyword.isEmpty()) {
            return emptyList()
        }

        val results = ArrayList<Any?>()
        // A null database gives a null cursor, so this path returns an empty list instead of
        // failing.
        val database = BibleDatabase.database
        val cursor = database?.rawQuery(
            "SELECT VolumeSN, ChapterSN, VerseSN, Lection FROM Bible WHERE Lection LIKE ? ESCAPE '\\' LIMIT 300",
            arrayOf("%" + BibleDatabase.escapeLike(keyword) + "%")
        )
        cursor?.use {
            while (it.moveToNext()) {
                val volume = it.getInt(0)
                val book = BibleDatabase.getBookOrDefault(volume)?.fullName ?: volume.toString()
                results.add(
                    SearchResult(
                        volume,
                        book,
                        it.getInt(1),
                        it.getInt(2),
                        it.getString(3) ?: ""
                    )
                )
            }
        }
        return results
    }
}
