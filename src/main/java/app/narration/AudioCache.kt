/*
 * Stores narration audio per segment as raw little-endian 16-bit PCM files under rootDir, with one
 * directory per pack, voice and speed. cacheFile builds the path. writePcm encodes samples into a
 * temp file and then moves it into place. readPcm decodes a file back into samples and refreshes
 * its modification time. rootDir must be assigned before use; until it is, reads return null and
 * writes do nothing. Every 20th successful write starts a daemon thread that runs TaskRunnable(1,
 * this).
 */
package app.narration

import app.bible.TaskRunnable
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * 段级 PCM 缓存：音频数据原样写盘，不做任何重采样。
 *
 * 路径：`File(rootDir, "${packId}_${voice}_${speed}/b{book}_c{chapter}_v{seg}.pcm")`，语速保留两位小数。
 * 格式：连续 16-bit LE PCM，无文件头。
 */
object AudioCache {

    lateinit var rootDir: File

    private val pruneCounter = AtomicInteger(0)

    /**
     * 返回某段（卷+章+段号）的缓存文件对象，不保证存在；所在目录会被创建。
     *
     * 目录名由 pack id、voice 标识和语速组成。
     */
    fun cacheFile(voice: String, speed: Float, book: Int, chapter: Int, seg: Int, packId: String): File {
        // Locale.US fixes the decimal separator, so a speed of 0.8 always becomes "0.80" and the
        // same speed maps to one directory whatever the device locale.
        val speedTag = String.format(Locale.US, "%.2f", speed)
        val dir = File(rootDir, "${packId}_${voice}_$speedTag")
        dir.mkdirs()
        return File(dir, "b${book}_c${chapter}_v${seg}.pcm")
    }

    /**
     * 读取段音频 PCM（未重采样）。
     * 缓存未命中、I/O 异常时返回 null。成功时刷新文件 lastModified。
     */
    fun readPcm(voice: String, speed: Float, book: Int, chapter: Int, seg: Int, packId: String): ShortArray? {
        if (!::rootDir.isInitialized) return null
        val f = cacheFile(voice, speed, book, chapter, seg, packId)
        // A file under 4 bytes holds fewer than two samples and counts as a cache miss.
        if (!f.exists() || f.length() < 4) return null
        return try {
            val bytes = f.readBytes()
            // An odd byte count cannot hold whole 16-bit samples, so it is also treated as a miss.
            if (bytes.size < 4 || bytes.size % 2 != 0) null
            else {
                val buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
                // Each buf.short read advances 2 bytes, so an 8-byte file yields 4 samples.
                ShortArray(bytes.size / 2) { buf.short }
            }
        } catch (t: Throwable) {
            null
        }.also { if (it != null) runCatching { f.setLastModified(System.currentTimeMillis()) } }
    }

    /**
     * 写入段落 PCM（原样写入，不做重采样）：先写临时文件，再改名为缓存文件。
     */
    fun writePcm(voice: String, speed: Float, book: Int, chapter: Int, seg: Int, data: ShortArray, packId: String) {
        if (!::rootDir.isInitialized) return
        if (data.isEmpty()) return
        try {
            val f = cacheFile(voice, speed, book, chapter, seg, packId)
            // The temp name includes the thread id, so two threads writing the same segment never
            // share one temp file.
            val tmpFile = File(f.parentFile, "${f.name}.${Thread.currentThread().id}.tmp")
            val buf = ByteBuffer.allocate(data.size * 2).order(ByteOrder.LITTLE_ENDIAN)
            for (s in data) buf.putShort(s)
            FileOutputStream(tmpFile).use { it.write(buf.array()); it.flush() }
            // If the rename fails, the existing target is deleted and the rename retried; copying
            // and then deleting the temp file is the last resort.
            if (!tmpFile.renameTo(f)) {
                // fallback: 直接删掉旧的再 rename
                if (f.exists()) f.delete()
                if (!tmpFile.renameTo(f)) {
                    tmpFile.copyTo(f)
                    tmpFile.delete()
                }
            }
            // 每 20 次写入触发一次后台清理
            if (pruneCounter.incrementAndGet() % 20 == 0) {
                Thread(TaskRunnable(1, this), "audiocache-prune").apply {
                    isDaemon = true
                    start()
                }
            }
        } catch (t: Throwable) {
            // 写入失败时忽略
        }
    }

}
