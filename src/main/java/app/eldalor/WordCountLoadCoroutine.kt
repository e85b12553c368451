/*
 * Reads three integer states and, only when the first is within 1..66 and both others are
 * positive, loads with KanjiReadingLoader on the IO dispatcher.
 */
package app.eldalor

import androidx.compose.runtime.MutableIntState
import app.book.BookRepository
import app.book.KanjiReadingLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun wordCountLoad(pageCount: MutableIntState, pageSize: MutableIntState, totalWords: MutableIntState): Any? {
    val lib = BookRepository.libraryInfo
    val appSession = pageCount.intValue
    val appReady = pageSize.intValue
    val progress = totalWords.intValue
    // For example, values 0, 5 and 3 fail the range check and return null.
    if ((appSession in 1..66) && appReady > 0 && progress > 0) {
        return withContext(Dispatchers.IO) { KanjiReadingLoader(appSession, appReady, progress).load() }
    }
    return null
}
