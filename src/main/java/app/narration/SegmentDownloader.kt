/*
 * Downloads one byte range of a remote file into a shared output file using HTTP Range requests,
 * with up to three attempts. Instance segmentId owns its slice of segmentCount slices. Sibling
 * segments share the terminate and abort flags and the sharedDownloaded total, which drives
 * onSegment progress. While a request is open, its connection and thread sit in
 * NarrationDownloader's active sets and are removed in finally. Any exit without a complete range
 * sets terminate, which also stops the siblings.
 */
package app.narration

import android.util.Log
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/** 分段下载器：用 HTTP Range 下载文件中的一段，失败时重试 */
class SegmentDownloader constructor(
    private val segmentId: Int,
    private val segmentSize: Long,
    private val segmentCount: Int,
    private val totalSize: Long,
    private val terminate: AtomicBoolean,
    private val abort: AtomicBoolean,
    private val baseUrl: String,
    private val retryDelaysMs: LongArray,
    private val operand: File,
    private val sharedDownloaded: AtomicLong,
    private val onSegment: ((Float) -> Unit)?
) : Runnable {

    override fun run() {
        // 当前写入位置，重试时从这里续传
        var pos = segmentId * segmentSize
        // The range end is inclusive, and the last segment takes the remainder. With totalSize
        // 1000, segmentSize 300 and segmentCount 4, segment 1 covers 300..599 and segment 3 covers
        // 900..999.
        val end = if (segmentId == segmentCount - 1) totalSize - 1 else (segmentId + 1) * segmentSize - 1

        for (attempt in 0..<3) {
            if (NarrationDownloader.cancelled || terminate.get() || abort.get()) break
            try {
                val cON = URL(baseUrl).openConnection() as HttpURLConnection
                cON.connectTimeout = 12000; cON.readTimeout = 20000; cON.instanceFollowRedirects = true
                cON.setRequestProperty("User-Agent", "TelriViaBible/2.9")
                // pos advances as bytes are written, so a retry requests only the unread rest of
                // the range.
                cON.setRequestProperty("Range", "bytes=$pos-$end")
                val thread = Thread.currentThread()
                NarrationDownloader.activeConnections.add(cON)
                NarrationDownloader.activeDownloadThreads.add(thread)
                try {
                    // This re-check runs after registration, so a cancel that arrived just before
                    // registration still stops this attempt.
                    if (NarrationDownloader.cancelled) {
                        runCatching { cON.disconnect() }
                        throw IOException("已取消")
                    }
                    val code = cON.responseCode
                    val ctype = (cON.contentType ?: "").lowercase()
                    // An HTML reply is rejected whatever its status code and counts as a failed
                    // attempt.
                    if (ctype.startsWith("text/html")) throw IOException("源站返回了网页而非音频包")
                    when (code) {
                        // A 200 means the server ignored Range and would send the whole body from
                        // byte 0. Nothing is written, and both flags are set so all segments stop.
                        200 -> { abort.set(true); terminate.set(true) }     // 服务器不支持 Range，放弃
                        206 -> {              // 支持续传
                            cON.inputStream.use { ins ->
                                RandomAccessFile(operand, "rw").use { raf ->
                                    raf.seek(pos)
                                    val buf = ByteArray(64*1024)
                                    while (pos <= end && !NarrationDownloader.cancelled) {
                                        if (terminate.get() || abort.get()) break
                                        // Each read is capped at 64 KiB and at the bytes left, so
                                        // the range end is never overshot; with 100 bytes left,
                                        // want is 100.
                                        val want = Math.min(buf.size.toLong(), (end - pos + 1)).toInt()
                                        val n = ins.read(buf, 0, want)
                                        // End of stream before the range end leaves pos short, and
                                        // control falls through to a retry.
                                        if (n < 0) break
                                        raf.write(buf, 0, n); pos += n
                                        val dls = sharedDownloaded.addAndGet(n.toLong())
                                        // Progress is the fraction of bytes received across all
                                        // segments, clamped to 0..1.
                                        onSegment?.invoke((dls.toFloat() / totalSize).coerceIn(0f, 1f))
                                    }
                                }
                            }
                        }
                        else -> throw IOException("HTTP $code")
                    }
                } finally {
                    NarrationDownloader.activeConnections.remove(cON)
                    NarrationDownloader.activeDownloadThreads.remove(thread)
                    runCatching { cON.disconnect() }
                }
                if (abort.get()) break
                // Only a fully written range returns here, which skips the final terminate.
                if (pos > end) return
            } catch (t: Throwable) {
                // 单段重试：打印日志
                Log.w("NarrationManager", "segment $segmentId attempt $attempt failed: ${t.message}")
            }
            // 否则走下一轮重试
            if (attempt < 2 && !(NarrationDownloader.cancelled) && !terminate.get() && !abort.get()) NarrationDownloader.sleepUnlessCancelled(retryDelaysMs[attempt])
        }
        // This line is reached after failure, cancellation or abort, and terminate then tells
        // every sibling segment to stop.
        terminate.set(true)
    }
}
