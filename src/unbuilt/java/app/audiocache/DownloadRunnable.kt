/*
 * Kind 0 downloads every book of a narration pack that is not yet on disk. It counts
 * already-downloaded books as complete, submits one BookDownloadTask per remaining book to a small
 * fixed pool and waits for all of them. It then publishes a final DownloadProgress with the count
 * actually found on disk. The IntRef generation is compared with DownloadManager.generation before
 * the final state writes and before clearing busy, so a superseded run changes neither. Any other
 * kind loads an emoji font config and hands its loader the given executor; on error it reports the
 * failure to the LoadCallback and shuts that executor down.
 */
package app.audiocache

import app.bible.BibleDatabase
import emoji.Callback
import emoji.Loader
import fonts.FontLoader
import holder.GraphicsHolder
import support.LoadCallback

import android.content.Context

import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.internal.Ref

class DownloadRunnable(val context: Any?, val state: Any?, val executor: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val appContext = context as Context
                val narrationPack = state as NarrationPack
                val myGeneration = (executor as Ref.IntRef).element
                try {
                    val allBooks = BibleDatabase.books
                    val booksToDownload = allBooks.filter {
                        !DownloadManager.isBookDownloaded(it.bookSn, narrationPack.id)
                    }
                    // The count starts at the books already downloaded; for example, with 66 books
                    // and 10 present, progress begins at 10 of 66.
                    val completed = AtomicInteger(
                        allBooks.size - booksToDownload.size
                    )
                    val totalBooks = allBooks.size

                    // When nothing is left, a finished state with completed equal to total is
                    // published and the method returns. The finally block still clears busy.
                    if (booksToDownload.isEmpty()) {
                        if (myGeneration == DownloadManager.generation.get()) {
                            DownloadManager.state.value =
                                DownloadProgress(totalBooks, totalBooks, narrationPack.name, "", true)
                        }
                        return
                    }

                    // 初始化进度
                    DownloadManager.reportProgress(
                        totalBooks, myGeneration, narrationPack, "准备下载 ${booksToDownload.size} 卷",
                        completed
                    )

                    // A fast pack uses 3 pool threads and passes chapterThreads 3 to each task;
                    // otherwise it uses 2 pool threads with chapterThreads 4.
                    val threadCount = if (narrationPack.fast) 3 else 2
                    val chapterThreads = if (narrationPack.fast) 3 else 4
                    val executor = Executors.newFixedThreadPool(
                        threadCount,
                        NamedThreadFactory(1)
                    )
                    val failedBooks = AtomicInteger(0)
                    val futures = booksToDownload.map { book ->
                        executor.submit(
                            BookDownloadTask(
                                book, appContext, narrationPack, chapterThreads,
                                myGeneration, completed, failedBooks, totalBooks
                            )
                        )
                    }
                    // get blocks until each task ends. Its exceptions are swallowed because
                    // failures are counted through failedBooks instead.
                    futures.forEach { runCatching { it.get() } /* 等待完成 */ }
                    // By this point every future has finished, so shutdownNow only releases the
                    // pool threads.
                    executor.shutdownNow()
                    if (myGeneration == DownloadManager.generation.get()) {
                        val wasCancelled = DownloadManager.cancelled
                        // 统计实际完成的卷数
                        val actualCompleted = BibleDatabase.books.count {
                            DownloadManager.isBookDownloaded(it.bookSn, narrationPack.id)
                        }
                        DownloadManager.state.value =
                            DownloadProgress(actualCompleted, totalBooks, narrationPack.name,
                                when {
                                    // The message is chosen in priority order: cancellation first,
                                    // then the failed-book count, otherwise empty.
                                    wasCancelled -> "已停止，可再次点击「下载全本」继续"
                                    failedBooks.get() > 0 -> "有 ${failedBooks.get()} 卷失败，可重试"
                                    else -> ""
                                }, true)
                    }
                } finally {
                    // busy is cleared under DownloadManager.lock and only by the current
                    // generation, so a newer run keeps its busy flag.
                    synchronized(DownloadManager.lock) {
                        if (myGeneration == DownloadManager.generation.get()) {
                            DownloadManager.busy = false
                        }
                    }
                }
            }
            else -> {
                val holder = context as GraphicsHolder
                val listener = state as LoadCallback
                val loadingExecutor = executor as ThreadPoolExecutor
                try {
                    // A null config is turned into an exception so that it reaches the same
                    // failure path as any load error.
                    val config = FontLoader.load(holder.context as Context)
                        ?: throw RuntimeException(
                            "EmojiCompat font provider not available on this device."
                        )
                    val loader = config.loader as Loader
                    // The executor is assigned under the loader's lock before load is called, so
                    // the load runs with it already in place.
                    synchronized(loader.lock) {
                        loader.loadingExecutor = loadingExecutor
                    }
                    config.loader.load(Callback(listener, loadingExecutor))
                } catch (th: Throwable) {
                    listener.onFailure(th)
                    loadingExecutor.shutdown()
                }
            }
        }
    }
}
