/*
 * Caches synthesized 16-bit little-endian PCM audio on disk, one file per chapter, in one
 * subdirectory per source, voice and speed. rootDir must be assigned before use; until then
 * readPcm returns null and writePcm does nothing. A successful read refreshes the file's
 * modification time. Every twentieth write starts a daemon thread that deletes files, oldest
 * modification time first, until the total fits Prefs.cacheMaxMb.
 */
package app.audiocache

import app.bible.Prefs
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/** PCM 磁盘缓存（16bit，小端），每章一个文件。 */
object AudioCache {
  lateinit var rootDir: File
  private val pruneCounter = AtomicInteger(0)

  /** 缓存目录按 音源_音色_语速 划分（每章一个文件）。 */
  fun cacheFile(voice: String, speed: Float, bookSn: Int, chapter: Int, verseCount: Int, sourceName: String): File {
    // Speed is formatted under Locale.US with two decimals, so 1.0 always becomes "1.00" and
    // directory names stay stable across device locales.
    val dir = File(rootDir, sourceName + "_" + voice + "_" + String.format(Locale.US, "%.2f", speed))
    dir.mkdirs()
    // For example, book 1, chapter 3 with 31 verses gives b1_c3_v31.pcm. Because the verse count
    // is part of the name, a different count misses the cache.
    return File(dir, "b${bookSn}_c${chapter}_v${verseCount}.pcm")
  }

  fun readPcm(voice: String, speed: Float, bookSn: Int, chapter: Int, verseCount: Int, sourceName: String): ShortArray? {
    if (!::rootDir.isInitialized) return null
    val file = cacheFile(voice, speed, bookSn, chapter, verseCount, sourceName)
    if (!file.exists() || file.length() < 4) return null
    // Any read or decode failure yields null. Only a successful decode touches lastModified, and
    // pruning relies on that order.
    return runCatching {
      val bytes = file.readBytes()
      // An odd byte count cannot hold whole 2-byte samples, so the file is ignored rather than
      // partly decoded.
      if (bytes.size < 4 || bytes.size % 2 != 0) return@runCatching null
      val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
      ShortArray(bytes.size / 2) {
        buffer.short
      }
    }.getOrNull()?.also { runCatching { file.setLastModified(System.currentTimeMillis()) } }
  }

  fun writePcm(voice: String, speed: Float, bookSn: Int, chapter: Int, verseCount: Int, pcm: ShortArray, sourceName: String) {
    if (!::rootDir.isInitialized || pcm.isEmpty()) return
    runCatching {
      val target = cacheFile(voice, speed, bookSn, chapter, verseCount, sourceName)
      // Writing to a temp name that includes the thread id and then renaming keeps readers from
      // seeing a half-written file, and keeps concurrent writers of one chapter apart.
      val tmp = File(target.parentFile, "${target.name}.${Thread.currentThread().id}.tmp")
      val out = ByteBuffer.allocate(pcm.size * 2).order(ByteOrder.LITTLE_ENDIAN)
      pcm.forEach { out.putShort(it) }
      tmp.outputStream().use {
        it.write(out.array())
        it.flush()
      }
      // If the rename fails, the existing target is deleted and the rename retried. As a last
      // resort the temp file is copied over the target and removed.
      if (!tmp.renameTo(target)) {
        if (target.exists()) target.delete()
        if (!tmp.renameTo(target)) {
          tmp.copyTo(target, overwrite = true)
          tmp.delete()
        }
      }

      // 每写入 20 次在后台清理一次
      if (pruneCounter.incrementAndGet() % 20 == 0) {
        // The counter is shared by all writers, so only the write that reaches a multiple of 20
        // starts a prune.
        Thread({ pruneIfNeeded() }, "audiocache-prune").apply { isDaemon = true }.start()
      }
    }
  }

  /** 清掉超出上限的缓存（LRU 简化版：按最后修改时间删旧）。 */
  private fun pruneIfNeeded() {
    val root = rootDir
    if (!root.isDirectory) return

    // The megabyte limit is converted to bytes; for example, 200 becomes 209,715,200.
    val totalLimit = Prefs.cacheMaxMb * 1024L * 1024L
    val files = root.walkTopDown()
      .filter { it.isFile && it.name.endsWith(".pcm") }
      .sortedBy { it.lastModified() }
      .toList()

    var total = files.sumOf { it.length() }
    if (total <= totalLimit) return

    // Files are ordered oldest first, so the least recently read or written go first. Deletion
    // stops once the running total is within the limit.
    for (file in files) {
      val length = file.length()
      if (runCatching { file.delete() }.getOrDefault(false)) total -= length
      // A subdirectory left empty by the deletion is removed as well.
      file.parentFile?.takeIf { it.listFiles()?.isEmpty() == true }?.delete()
      if (total <= totalLimit) break
    }
  }
}
