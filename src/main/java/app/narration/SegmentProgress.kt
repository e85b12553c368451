package app.narration

import java.util.concurrent.atomic.AtomicInteger

/**
 * Progress callback of a whole-book zip download: publishes the whole percent for the book
 * whenever it changes, as long as generation [gen] is still current.
 */
class SegmentProgress(
    val bookId: Int,
    val gen: Int,
    val pack: Pack,
    val bookName: String,
    val lastPercent: AtomicInteger,
) : (Float) -> Unit {
    override fun invoke(fraction: Float) {
        val percent = (fraction * 100f).toInt().coerceIn(0, 100)
        if (lastPercent.getAndSet(percent) != percent && !NarrationDownloader.isStale(gen)) {
            NarrationDownloader.publishState(pack.id, bookId, DownloadingState(percent, 100, "$bookName 整卷包（多线程加速）"))
        }
    }
}
