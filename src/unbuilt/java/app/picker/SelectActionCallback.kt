/*
 * Handles a tap whose meaning depends on source: sources 0 to 2 enter selection mode and add the
 * tapped mark's key, and any other source starts or confirms a book download. The untyped
 * constructor arguments are cast inside invoke according to source. A download caller must
 * therefore pass a Context, a DownloadPack and a BookInfo in that order. tabBounds acts as the
 * selecting flag in one branch and as a request counter in the other.
 */
package app.picker

import android.content.Context
import androidx.compose.runtime.MutableState
import app.bible.BibleBooks
import app.bible.BookInfo
import app.bible.Mark
import app.download.BookDownloadTask
import app.download.BookDownloader
import app.download.DownloadDone
import app.download.DownloadPack
import app.download.DownloadProgress

class SelectActionCallback(private val source: Int, private val bookBounds: Any, private val index: Any, private val item: Any, private val tabBounds: MutableState<*>) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (source) {
            0, 1, 2 -> {
                val selecting = tabBounds as MutableState<Boolean>
                // While selection mode is already on, this tap does nothing here.
                if (!selecting.value) {
                    e0.g_2.a(bookBounds as e0.g_2)
                    selecting.value = true
                    val mark = item as Mark
                    val ids = index as MutableList<String>
                    val k = mark.key()
                    // Checking contains first keeps the key list free of duplicates.
                    if (!ids.contains(k)) ids.add(mark.key())
                }
            }
            else -> {
                val context = bookBounds as Context
                val pack = index as DownloadPack
                val bookId = (item as BookInfo).id
                // Progress is counted in chapters for such packs, otherwise in percent.
                val total = if (pack.byChapter) BibleBooks.byId(bookId).chapterCount else 100
                val name = BibleBooks.byId(bookId).name
                // A book that is already downloaded is marked DownloadDone with no task queued.
                if (BookDownloader.isDownloaded(bookId, pack.id)) {
                    BookDownloader.updateState(pack.id, bookId, DownloadDone)
                } else {
                    BookDownloader.cancelRequested = false
                    // The current generation is read before queuing and handed to the task
                    // together with the pack, book id and context.
                    val generation = BookDownloader.generation.get()
                    BookDownloader.updateState(pack.id, bookId, DownloadProgress(0, total, "准备下载 ${name}…"))
                    BookDownloader.executor.execute(BookDownloadTask(generation, pack, bookId, context))
                }
                val requests = tabBounds as MutableState<Int>
                // The counter is bumped on both paths, whether the book was already downloaded or
                // newly queued.
                requests.value = requests.value + 1
            }
        }
    }
}
