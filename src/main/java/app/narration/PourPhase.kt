package app.narration

import android.content.Context
import app.bible.BookInfo
import java.util.concurrent.atomic.AtomicInteger

/**
 * One volume of a full-pack download: downloads [book] if the run (generation [gen]) is still
 * current, then counts it as done or failed and publishes the pack progress.
 */
class PourPhase(
    val book: BookInfo,
    val ctx: Context,
    val pack: Pack,
    val chapterThreads: Int,
    val gen: Int,
    val done: AtomicInteger,
    val failed: AtomicInteger,
    val total: Int,
) : Runnable {
    override fun run() {
        if (!NarrationDownloader.isCurrent(gen)) return
        NarrationDownloader.publishChapterProgress(total, gen, pack, "正在下载「" + book.fullName + "」", done)
        NarrationDownloader.downloadBook(pack, book.sn, chapterThreads, gen)
        if (NarrationDownloader.isBookDownloaded(book.sn, pack.id)) done.incrementAndGet() else failed.incrementAndGet()
        NarrationDownloader.publishChapterProgress(total, gen, pack, "已完成 " + done.get() + "/" + total + " 卷", done)
    }
}
