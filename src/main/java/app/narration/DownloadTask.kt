/*
 * Runs a whole-pack audio download when argType is 0; any other value does nothing. The task
 * selects the books not yet complete for the pack and submits one PourPhase per book to a fixed
 * pool. It waits for all of them, then publishes a FullDl summary to packStateFlow. The generation
 * read from argCount gates every final state write, so a run superseded by a newer generation
 * leaves state untouched. The finally block clears acceptingDownloads under stateLock, also only
 * for the current generation.
 */
package app.narration

import android.content.Context
import app.bible.BibleDatabase
import app.bible.NamedThreadFactory
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

/** 后台任务：argType 为 0 时下载整本音频包（其它值的 EmojiCompat 字体加载属库内部，已移除） */
class DownloadTask(val caller: Any, val startModulo: Any, val argCount: Any, val argType: Int) : Runnable {
    override fun run() {
        when (argType) {
            // ====== 整本下载 ======
            0 -> {
            // The generation snapshot marks this run; final state writes are skipped once a newer
            // run has changed NarrationDownloader.generation.
            val ctx = caller as Context; val pack = this.startModulo as Pack; val generation = (this.argCount as Ref.IntRef).element
            try {
                val books = BibleDatabase.books
                // 只下载该 pack 尚未完整的卷
                val vols = books.filter { !NarrationDownloader.isBookDownloaded(it.sn, pack.id) }
                // done starts at the number of books already complete; for example, 66 books with
                // 60 missing gives 6.
                val done = AtomicInteger(books.size - vols.size)
                val total = books.size
                if (vols.isNotEmpty()) {
                    NarrationDownloader.publishChapterProgress(total, generation, pack, "准备下载 ${vols.size} 卷", done)
                    // Per-chapter packs use a chapterCount of 3 and 3 pool threads, others use 4
                    // and 2. The pool size limits how many books download at once.
                    val chapterCount = if (pack.perChapter) 3 else 4
                    val threads = if (pack.perChapter) 3 else 2
                    val pool = Executors.newFixedThreadPool(threads, NamedThreadFactory(5))
                    val failed = AtomicInteger(0)
                    val futures = ArrayList<Future<*>>(vols.size)
                    vols.forEach {
                        futures.add(pool.submit(PourPhase(it, ctx, pack, chapterCount, generation, done, failed, total)))
                    }
                    futures.forEach {
                        // get() blocks until each book task ends. Exceptions from a task are
                        // swallowed here, so failures surface only through the failed counter.
                        runCatching { it.get() }
                    }
                    // By this point every future has completed, so shutdownNow only releases the
                    // pool threads.
                    pool.shutdownNow()
                    // 下载循环结束，发布最终进度
                    if (generation == NarrationDownloader.generation.get()) {
                        val cancelled = NarrationDownloader.cancelled
                        // The completed count is recomputed from disk rather than taken from done,
                        // so books finished by earlier runs are included.
                        val completeBooks = BibleDatabase.books.count { NarrationDownloader.isBookDownloaded(it.sn, pack.id) }
                        // Cancellation takes precedence over failures, and an empty status means
                        // every book succeeded.
                        val status = if (cancelled) "已停止，可再次点击「下载全本」继续"
                            else if (failed.get() > 0) "有 ${failed.get()} 卷失败，可重试"
                            else ""
                        NarrationDownloader.packStateFlow.value = FullDl(
                            pack.name, completeBooks, total, status, true
                        )
                    }
                } else if (generation == NarrationDownloader.generation.get()) {
                    // 所有卷已完整下载
                    NarrationDownloader.packStateFlow.value = FullDl(pack.name, total, total, "", true)
                }
            } finally {
                synchronized(NarrationDownloader.stateLock) { if (generation == NarrationDownloader.generation.get()) NarrationDownloader.acceptingDownloads = false }
            }
        }

        }
    }
}
