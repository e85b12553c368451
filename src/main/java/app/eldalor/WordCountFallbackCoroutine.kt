/*
 * Reads three integer states. When the first lies in 1..66 and the other two are positive, it runs
 * SenseParser with them on the IO dispatcher and returns the result; any other input returns an
 * empty list.
 */
package app.eldalor

import androidx.compose.runtime.MutableIntState
import app.book.BookRepository
import app.book.SenseParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun wordCountFallback(pageCount: MutableIntState, pageSize: MutableIntState, totalWords: MutableIntState): Any {
    val lib = BookRepository.libraryInfo
    val appSession = pageCount.intValue
    val appReady = pageSize.intValue
    val progress = totalWords.intValue
    if ((appSession in 1..66) && appReady > 0 && progress > 0) {
        return withContext(Dispatchers.IO) { SenseParser(appSession, appReady, progress).parse() }
    }
    return emptyList<Any>()
}
