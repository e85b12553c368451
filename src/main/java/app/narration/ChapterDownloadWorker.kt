package app.narration

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * One of the per-chapter download threads of a book: takes chapters from [queue] until it is
 * empty or the run is cancelled. Chapters already on disk count as done; a failed chapter sets
 * [failed] and keeps its message in [lastError].
 */
class ChapterDownloadWorker(
    val failed: AtomicBoolean,
    val queue: ArrayBlockingQueue<Int>,
    val pack: Pack,
    val bookId: Int,
    val doneCount: AtomicInteger,
    val chapterCount: Int,
    val bookName: String,
    val gen: Int,
    val lastError: AtomicReference<String?>,
) : Runnable {
    override fun run() {
        while (!NarrationDownloader.isOutdated(gen)) {
            val chapter = queue.poll() ?: break
            val ok = if (NarrationDownloader.isChapterCached(bookId, chapter, pack.id)) {
                true
            } else {
                val url = NarrationDownloader.buildPackUrl(pack, bookId, chapter)
                url != null && NarrationDownloader.downloadSingleStream(
                    url, NarrationDownloader.chapterFile(bookId, chapter, pack.id), null, AudioFormat.MP3,
                    onFail = { lastError.set(it) }
                )
            }
            if (NarrationDownloader.isOutdated(gen)) break
            if (!ok) {
                failed.set(true)
                continue
            }
            val done = doneCount.incrementAndGet()
            NarrationDownloader.publishState(pack.id, bookId, DownloadingState(done, chapterCount, bookName))
        }
    }
}
