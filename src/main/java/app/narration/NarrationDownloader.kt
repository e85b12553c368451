/*
 * Downloads narration audio packs into rootDir/<packId>, either one mp3 per chapter or one zip per
 * book that extractBookZip unpacks into the same chapter-file layout. Each book's progress goes to
 * a MutableStateFlow keyed "packId:bookId" in chapterStateFlows. Whole-pack progress goes to
 * packStateFlow, and terminal states also bump a Compose counter and drop the cached PackStats.
 * Cancellation works in two ways: generation is bumped and the cancelled flag is set, which every
 * loop polls, and the HTTP connections and threads registered in activeConnections and
 * activeDownloadThreads are disconnected and interrupted. rootDir must be assigned before any
 * method that builds a file path.
 */
package app.narration

import app.bible.BibleDatabase
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.io.BufferedInputStream
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.ZipInputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object NarrationDownloader {

    val specialBookIds: Set<Int> = setOf(40, 41, 50)

    /**
     * Packs with perChapter=true fetch one mp3 per chapter through chapterUrl. A pack with
     * perChapter=false takes the zip branch of downloadBook, which dereferences bookZipUrl with
     * !!, so such a pack must supply it.
     */
    val narrationPacks = listOf(
        Pack(
            id             = "mandarin",
            name           = "国语标准朗读版",
            desc           = "和合本普通话朗读 · 清晰端正",
            langLabel      = "国语",
            sizeNote       = "全本约0.9GB",
            perChapter     = true,
            chapterUrl     = ::mandarinChapterUrl,
            introSeconds   = 6.5f
        ),
        Pack(
            id             = "cantonese",
            name           = "粤语朗读版",
            desc           = "和合本粤语（广东话）朗读",
            langLabel      = "粤语",
            sizeNote       = "全本约0.75GB",
            perChapter     = true,
            chapterUrl     = ::cantoneseChapterUrl,
            introSeconds   = 6.5f
        ),
        Pack(
            id             = "everest",
            name           = "珠峰有声圣经（48kHz 高音质）",
            desc           = "48kHz 高音质 · 整卷下载 · 国际/可直连网络",
            langLabel      = "国语·高音质",
            sizeNote       = "全本约1.7GB",
            perChapter     = false,
            chapterUrl     = ::everestChapterUrl,
            bookZipUrl     = ::everestBookZipUrl,
            introSeconds   = 7.0f
        )
    )

    /**
     * Entries are in book order, so entry index is book number minus one: book 43 gives "43_JHN".
     * A bookId outside 1..66 makes everestBookZipUrl throw IndexOutOfBoundsException.
     */
    val bibleBookFileNames: List<String> = listOf(
        "01_GEN","02_EXO","03_LEV","04_NUM","05_DEU","06_JOS","07_JDG","08_RUT",
        "09_1SA","10_2SA","11_1KI","12_2KI","13_1CH","14_2CH","15_EZR","16_NEH",
        "17_EST","18_JOB","19_PSA","20_PRO","21_ECC","22_SNG","23_ISA","24_JER",
        "25_LAM","26_EZK","27_DAN","28_HOS","29_JOL","30_AMO","31_OBA","32_JON",
        "33_MIC","34_NAM","35_HAB","36_ZEP","37_HAG","38_ZEC","39_MAL",
        "40_MAT","41_MRK","42_LUK","43_JHN","44_ACT","45_ROM","46_1CO","47_2CO",
        "48_GAL","49_EPH","50_PHP","51_COL","52_1TH","53_2TH","54_1TI","55_2TI",
        "56_TIT","57_PHM","58_HEB","59_JAS","60_1PE","61_2PE","62_1JN","63_2JN",
        "64_3JN","65_JUD","66_REV"
    )

    /**
     * Hosts of the packs. The mandarin and cantonese per-chapter hosts are not in this tree and
     * stay blank; the everest base serves one zip per book.
     */
    val mandarinBase get() = Hosts.http("mandarin/", "")
    /**
     * These are getters rather than stored values, so Hosts.http is called again each time a URL
     * is built.
     */
    val cantoneseBase get() = Hosts.http("cantonese/", "")
    val everestBase get() = Hosts.http("everest/", "https://www.everestaudiobible.org/mp3/website/Everest_Audio_Bible_48k/")

    /** For example book 43, chapter 3 gives {mandarinBase}43/3.mp3. */
    fun mandarinChapterUrl(bookId: Int, chapter: Int): String = "$mandarinBase$bookId/$chapter.mp3"

    /**
     * Raw path only; buildPackUrl runs the result through encodePath before it is requested.
     */
    fun cantoneseChapterUrl(bookId: Int, chapter: Int): String = "$cantoneseBase$bookId/$chapter.mp3"

    /** Everest has no per-chapter files: a chapter lives in its book's zip. */
    fun everestChapterUrl(bookId: Int, chapter: Int): String = everestBookZipUrl(bookId)

    /** Book numbers are 1-based: book 1 maps to bibleBookFileNames[0]. */
    fun everestBookZipUrl(bookId: Int): String = everestBase + bibleBookFileNames[bookId - 1] + ".zip"

    /**
     * Every chapter, zip and stats path is resolved under this directory; reading it before
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var rootDir: File
    /**
     * Key example: "mandarin:43". publishState creates a missing entry starting at IdleState, so
     * readers may find no flow for a book that was never touched.
     */
    val chapterStateFlows = ConcurrentHashMap<String, MutableStateFlow<DownloadState>>()
    /**
     * Strictly increasing and copied into progressVersionFlow, so collectors see a change even
     * when an identical state object is published again.
     */
    val stateVersion    = AtomicInteger(0)
    // generation 自增即代表"取消"
    val generation      = AtomicInteger(0)
    /**
     * Each request adds its connection and thread inside a try and removes them in finally, so
     * these sets hold only requests in flight for cancelAllDownloads to break.
     */
    val activeConnections    = ConcurrentHashMap.newKeySet<HttpURLConnection>()
    val activeDownloadThreads = ConcurrentHashMap.newKeySet<Thread>()
    /**
     * Filled lazily by loadPackStats and cleared in full by bumpRefreshCounter, so the next read
     * rescans the pack directory.
     */
    val packStats       = ConcurrentHashMap<String, PackStats>()
    /**
     * Matches "b43_c3.mp3" and captures 43; ".part", ".unzip.tmp" and "book_43.zip" names do not
     * match.
     */
    val chapterFilePattern = Regex("""^b(\d+)_c\d+\.mp3$""")
    val packStateFlow = MutableStateFlow<PackDownloadState?>(null)
    val packStateView: StateFlow<PackDownloadState?> = packStateFlow
    val progressVersionFlow = MutableStateFlow(0)
    val progressVersionView: StateFlow<Int> = progressVersionFlow
    /**
     * Written only on the main thread when a main Looper exists; see bumpRefreshCounter.
     */
    val refreshCounterFlow: MutableState<Int> = mutableStateOf(0)
    val stateLock = Any()
    /**
     * Three daemon workers, so queued downloads do not keep the process alive.
     */
    val downloadExecutor = Executors.newFixedThreadPool(3) { r ->
        Thread(r, "nf-download").also { it.isDaemon = true }
    }

    @Volatile
    var cancelled = false

    @Volatile
    var acceptingDownloads = false

    /**
     * The destination is deleted first because File.renameTo may refuse to overwrite. On a false
     * return, src is still present and dest is already gone.
     */
    fun renameReplacing(src: File, dest: File): Boolean {
        if (dest.exists()) dest.delete()
        return src.renameTo(dest)
    }

    /**
     * The version is bumped before the state is set. Only Done, Idle and Error trigger a stats
     * refresh; DownloadingState updates leave the cached PackStats intact.
     */
    fun publishState(packId: String, bookId: Int, state: DownloadState) {
        progressVersionFlow.value = stateVersion.incrementAndGet()
        chapterStateFlows
            .getOrPut("$packId:$bookId") { MutableStateFlow(IdleState) }
            .value = state
        if (state is DoneState || state is IdleState || state is DownloadError) bumpRefreshCounter()
    }

    /**
     * Clearing packStats here is what makes loadPackStats recount files after a book finishes or
     * fails.
     */
    fun bumpRefreshCounter() {
        packStats.clear()
        val state = refreshCounterFlow
        // Compose 状态只在主线程上修改
        val mainLooper = runCatching { Looper.getMainLooper() }.getOrNull()
        if (mainLooper != null && Looper.myLooper() != mainLooper) {
            Handler(mainLooper).post { state.value = state.value + 1 }
        } else {
            state.value = state.value + 1
        }
    }

    /**
     * Unlike loadPackStats, this only reads the cache and never scans the disk.
     */
    fun packStatsOrEmpty(packId: String): PackStats =
        packStats[packId] ?: PackStats()

    /**
     * Runs in a fixed order. The generation is bumped first, so every running task compares stale.
     * Then the flags are flipped and the visible state is reset. Last, the in-flight I/O is
     * broken.
     */
    fun cancelAllDownloads() {
        generation.incrementAndGet()
        cancelled = true
        synchronized(stateLock) { acceptingDownloads = false }
        var changed = false
        // Flows are changed directly rather than through publishState, so this reset does not
        // clear packStats or bump the Compose counter.
        chapterStateFlows.forEach { (_, flow) ->
            if (flow.value is DownloadingState) {
                flow.value = IdleState
                changed = true
            }
        }
        if (changed) {
            progressVersionFlow.value = stateVersion.incrementAndGet()
        }
        val currentPackState = packStateFlow.value
        // Keeps doneBooks and totalBooks so the stopped pack still shows how far it got;
        // finished=true stops it reading as active.
        if (currentPackState != null && !currentPackState.finished) {
            packStateFlow.value = PackDownloadState(
                doneBooks = currentPackState.doneBooks,
                totalBooks = currentPackState.totalBooks,
                packName = currentPackState.packName,
                currentLabel = "已停止，可再次点击「下载全本」继续",
                finished = true
            )
        }
        // Snapshots are taken so connections registered after this point are not touched.
        // Disconnect and interrupt run on a separate daemon thread, off the caller.
        val conns = activeConnections.toList()
        val threads = activeDownloadThreads.toList()
        if (conns.isNotEmpty() || threads.isNotEmpty()) {
            Thread({
                conns.forEach { runCatching { it.disconnect() } }
                threads.forEach { it.interrupt() }
            }, "dl-cancel-killer").apply { isDaemon = true }.start()
        }
    }

    /**
     * The 10_000-byte threshold matches downloadSingleStream's default minAcceptBytes; a file of
     * exactly 10,000 bytes counts as not cached.
     */
    fun isChapterCached(bookId: Int, chapter: Int, packId: String): Boolean =
        chapterFile(bookId, chapter, packId).let { it.exists() && it.length() > 10_000 }

    /**
     * Example: book 43, chapter 3, pack "mandarin" gives rootDir/mandarin/b43_c3.mp3.
     */
    fun chapterFile(bookId: Int, chapter: Int, packId: String) =
        java.io.File(rootDir, "$packId/b${bookId}_c${chapter}.mp3")

    /**
     * Returns null for whole-book packs, which have no per-chapter URL.
     */
    fun buildPackUrl(pack: Pack, bookId: Int, chapter: Int): String? =
        if (pack.perChapter) encodePath(pack.chapterUrl(bookId, chapter)) else null

    // ── 辅助：generation / cancelled 检查 ───────────────
    /** gen 已过期或已取消 */
    fun isStale(gen: Int)    = cancelled || gen != generation.get()
    /** gen 已过期或已取消 */
    fun isOutdated(gen: Int) = cancelled || gen != generation.get()

    /**
     * 多线程分段下载（单文件，下载到临时文件后重命名）
     */
    fun downloadInSegments(
        urlStr: String,
        destFile: java.io.File,
        segments: Int,
        progress: SegmentProgress
    ): Boolean {
        // The format is fixed to ZIP, so every result of this method, parallel or fallback, must
        // start with the zip header to pass validation.
        val format = AudioFormat.ZIP
        destFile.parentFile?.mkdirs()
        // For book 43 the temp file is book_43.zip.seg.tmp, the same name downloadBook deletes as
        // segTmp.
        val tmpFile = java.io.File(destFile.parentFile, "${destFile.name}.seg.tmp")

        try {
            // When the size is unknown, segments cannot be split, so the whole file is fetched in
            // one stream.
            val info = probeContentInfo(urlStr)
                ?: return downloadSingleStream(urlStr, destFile, progress, format)

            // 源站不支持 Range 或很小，直接单线程
            if (!info.acceptsRanges || info.size < 256 * 1024L || segments <= 1) {
                return downloadSingleStream(urlStr, destFile, progress, format)
            }

            val totalSize = info.size

            // 预分配临时文件
            if (tmpFile.exists()) tmpFile.delete()
            // The file gets its full final length before any segment thread starts.
            java.io.RandomAccessFile(tmpFile, "rw").use { it.setLength(totalSize) }

            // Integer division: 10_000_003 bytes over 4 segments gives 2_500_000 with 3 left over.
            // SegmentDownloader also receives totalSize and segments.
            val segSize  = totalSize / segments
            val done     = AtomicLong(0)
            val cancel   = AtomicBoolean(false)
            val errored  = AtomicBoolean(false)
            val retryDelays = longArrayOf(800, 1600, 3200)

            val threads = ArrayList<Thread>(segments)
            for (segIdx in 0 until segments) {
                val t = Thread(SegmentDownloader(
                    segIdx, segSize, segments, totalSize,
                    cancel, errored, urlStr, retryDelays, tmpFile, done, progress
                ), "everest-seg-$segIdx").apply { isDaemon = true }
                t.start()
                threads.add(t)
            }
            // Blocks the caller until every segment thread has ended, whether it succeeded, failed
            // or was cancelled.
            threads.forEach { it.join() }

            // A segment error that is not a cancel discards the partial file and restarts the
            // whole download as one stream.
            if (errored.get() && !cancelled) {
                tmpFile.delete()
                Log.i("NarrationManager", "Source ignored Range header, falling back to single-stream download")
                return downloadSingleStream(urlStr, destFile, progress, format)
            }
            // Completion needs the shared byte counter to equal the probed size exactly; a short
            // or over-counted transfer is discarded.
            if (cancelled || cancel.get() || done.get() != totalSize || tmpFile.length() != totalSize) {
                tmpFile.delete(); return false
            }
            if (!isValidAudio(tmpFile, format)) {
                Log.w("NarrationManager", "Parallel downloaded file failed header validation: $urlStr")
                tmpFile.delete(); return false
            }
            return renameReplacing(tmpFile, destFile)

        } catch (e: Throwable) {
            Log.w("NarrationManager", "parallel download failed: ${e.message}")
            tmpFile.delete()
            if (!cancelled) return downloadSingleStream(urlStr, destFile, progress, format)
            return false
        }
    }

    /** 单线程流式下载，含重试 + .part 隔离 */
    fun downloadSingleStream(
        urlStr: String,
        dest: java.io.File,
        onProgress: ((Float) -> Unit)?,
        format: AudioFormat,
        minAcceptBytes: Long = 10_000L,
        onFail: ((String) -> Unit)? = null
    ): Boolean {
        // The .part file survives failed attempts, so the next attempt can resume it with a Range
        // request.
        dest.parentFile?.mkdirs()
        val part = java.io.File(dest.parentFile, "${dest.name}.part")
        val delays = longArrayOf(500L, 1500L)
        // Three attempts with waits of 500 ms and then 1500 ms between them; there is no wait
        // after the last.
        repeat(3) { index ->
            if (cancelled) return false
            // An exception becomes result 0 (retry) after its message is reported through onFail;
            // a cancel seen while handling it returns false at once.
            val res = runCatching {
                attemptSingleStream(urlStr, part, dest, onProgress, format, minAcceptBytes)
            }.getOrElse { t ->
                if (cancelled) return false
                val msg = when (t) {
                    is java.net.SocketTimeoutException -> "连接超时"
                    is java.net.UnknownHostException -> "网络未连接或域名无法解析"
                    else -> t.message ?: "网络异常"
                }
                onFail?.invoke(msg)
                Log.w("NarrationManager", "download attempt $index failed: $urlStr $msg")
                0
            }
            // Result 0 falls through to the wait and the next attempt.
            when (res) {
                1 -> return true
                -1 -> return false
            }
            if (index < 2 && !cancelled) sleepUnlessCancelled(delays[index])
        }
        return false
    }

    /** 返回 1 表示成功，0 表示可重试，-1 表示已取消 */
    private fun attemptSingleStream(
        url: String, part: java.io.File, dest: java.io.File,
        onProgress: ((Float) -> Unit)?, format: AudioFormat, minAcceptBytes: Long
    ): Int {
        // A non-empty .part means a previous attempt left bytes, which this request tries to
        // resume from.
        val existing = if (part.exists()) part.length() else 0L
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 12000
            readTimeout = 20000
            instanceFollowRedirects = true
            setRequestProperty("User-Agent", "TelriViaBible/2.9")
            if (existing > 0) setRequestProperty("Range", "bytes=$existing-")
        }
        // The thread is registered as well as the connection, so cancelAllDownloads can interrupt
        // a blocked read.
        val dlThread = Thread.currentThread()
        activeConnections.add(conn); activeDownloadThreads.add(dlThread)
        try {
            // Checked after registering: a cancel whose snapshot ran just before the add would
            // otherwise miss this connection.
            if (cancelled) {
                runCatching { conn.disconnect() }
                throw java.io.IOException("已取消")
            }
            val code = conn.responseCode
            val contentType = (conn.contentType ?: "").lowercase()
            // 416：已下载部分可能已经完整
            if (code == 416) {
                // A 416 with a valid, large enough .part is taken as complete; otherwise the .part
                // is dropped so the next attempt starts from zero.
                if (part.length() > minAcceptBytes && isValidAudio(part, format)) {
                    if (renameReplacing(part, dest)) return 1
                } else {
                    part.delete()
                }
                return 0
            }
            // Redirects are followed first, so this sees the final status; any non-2xx status is
            // thrown and counted as retryable.
            if (code !in 200..299) throw java.io.IOException("HTTP $code")
            // A text reply in place of audio is treated as an error page and its bytes are not
            // kept.
            if (contentType.startsWith("text/html") || contentType.startsWith("text/plain")) {
                part.delete(); throw java.io.IOException("网络返回异常页面，可能需认证或被拦截")
            }
            // A server that ignores Range answers 200 with the full body. The stale .part is then
            // dropped, and the stream is opened without append.
            val resumed = code == 206 && existing > 0L
            if (!resumed && existing > 0L) part.delete()
            val expectedLen = conn.contentLengthLong
            // Example: 400_000 bytes on disk and a 206 with length 600_000 give total 1_000_000,
            // and progress starts at 0.4. With an unknown length, total is -1 and no progress is
            // reported.
            val total = if (expectedLen > 0L) { if (resumed) existing + expectedLen else expectedLen } else -1L
            var got = if (resumed) existing else 0L
            var cancelledFlag = false
            conn.inputStream.use { input ->
                java.io.FileOutputStream(part, resumed).use { out ->
                    val buf = ByteArray(65536)
                    while (true) {
                        // The loop stops between reads and leaves the .part in place for a later
                        // resume.
                        if (cancelled) { cancelledFlag = true; break }
                        val n = input.read(buf); if (n < 0) break; out.write(buf, 0, n); got += n
                        if (total > 0) onProgress?.invoke((got.toFloat() / total).coerceIn(0f, 1f))
                    }
                }
            }
            // -1 tells downloadSingleStream to stop without retrying.
            if (cancelledFlag) return -1
            // A file of minAcceptBytes or less, or one with the wrong header, is deleted and the
            // attempt retried.
            if (part.length() <= minAcceptBytes || !isValidAudio(part, format)) {
                part.delete(); throw java.io.IOException("音频内容校验失败")
            }
            return if (renameReplacing(part, dest)) 1 else 0
        } finally {
            activeConnections.remove(conn); activeDownloadThreads.remove(dlThread)
            runCatching { conn.disconnect() }
        }
    }

    /** 解压整卷包中的章节 mp3 到 pack 目录 */
    fun extractBookZip(zipFile: File, packId: String, bookId: Int) {
        // The canonical form resolves links and ".." before the containment check below.
        val packDir = File(rootDir, packId).canonicalFile
        ZipInputStream(BufferedInputStream(FileInputStream(zipFile), 8192)).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                if (entry.isDirectory) continue
                if (!entry.name.endsWith(".mp3")) continue
                // The chapter number is the first three digits found between underscores: an entry
                // named "x_012_y.mp3" becomes chapter 12. Entries without that pattern are
                // skipped.
                val match = Regex("_(\\d{3})_").find(entry.name) ?: continue
                val chapter = match.groupValues[1].toIntOrNull() ?: continue
                val target = chapterFile(bookId, chapter, packId)
                // 防止写出 pack 目录之外
                if (!target.canonicalPath.startsWith(packDir.path)) continue
                target.parentFile?.mkdirs()
                // Each entry is written to a temp file, so a half-written entry never has the
                // chapter name that isBookDownloaded counts.
                val tmp = File(target.parentFile, target.name + ".unzip.tmp")
                try {
                    // ZipInputStream.copyTo reads only the current entry, up to its end.
                    FileOutputStream(tmp).use { out -> zip.copyTo(out, 8192) }
                    if (!renameReplacing(tmp, target)) {
                        // renameReplacing has already removed the target, so the copy does not
                        // collide with an existing file.
                        tmp.copyTo(target)
                        tmp.delete()
                    }
                } catch (e: Throwable) {
                    tmp.delete()
                    throw e
                }
            }
        }
    }

    fun isBookDownloaded(bookId: Int, packId: String): Boolean {
        val book = BibleDatabase.getBookOrDefault(bookId)
        val dir = File(rootDir, packId)
        val count = if (dir.exists()) {
            // The trailing "_c" keeps book 1 from matching book 10's files: "b1_c" is not a prefix
            // of "b10_c3.mp3".
            val prefix = "b${bookId}_c"
            dir.listFiles(FileFilter { it.name.startsWith(prefix) && it.name.endsWith(".mp3") })?.size ?: 0
        } else {
            0
        }
        // Only the count is compared; file sizes and which chapter numbers are present are not
        // checked.
        return count >= book.chapterCount
    }

    /** 通过文件头判断是否为期望的音频/压缩包，排除 HTML 等错误页面 */
    fun isValidAudio(file: File, format: AudioFormat): Boolean {
        // Files under 4 bytes always fail; ANY then accepts any other existing file without
        // reading it.
        if (!file.isFile || file.length() < 4L) return false
        if (format == AudioFormat.ANY) return true
        val head = ByteArray(minOf(64L, file.length()).toInt())
        val read = runCatching { FileInputStream(file).use { it.read(head) } }.getOrDefault(0)
        if (read < 4) return false
        // ISO-8859-1 maps each byte to exactly one char; trimStart lets leading whitespace before
        // markup still be caught.
        val text = String(head, 0, read, Charsets.ISO_8859_1).trimStart().lowercase()
        if (text.startsWith("<!doc") || text.startsWith("<html") || text.startsWith("<?xml")) return false
        return when (format) {
            AudioFormat.MP3 -> {
                // ID3 标签
                if (head[0] == 73.toByte() && head[1] == 68.toByte() && head[2] == 51.toByte()) return true
                var i = 0
                // Leading zero bytes are skipped, and at least two bytes must remain after them
                // for the frame check.
                while (i < read - 1 && head[i] == 0.toByte()) i++
                if (i >= read - 1) return false
                val first = head[i].toInt() and 0xff
                // Example: FF FB passes because FB masked with E0 is E0; FF FF is rejected by the
                // final test.
                val second = head[i + 1].toInt()
                // MPEG 帧同步字
                first == 255 && (second and 0xe0) == 224 && (second and 0xff) != 255
            }
            // Compared at offset 0, with no zero skipping, after the markup check above has
            // passed.
            AudioFormat.ZIP ->
                head[0] == 80.toByte() && head[1] == 75.toByte() && head[2] == 3.toByte() && head[3] == 4.toByte()
            AudioFormat.ANY -> true
        }
    }

    /** The 「下载全本」 run of generation [gen]: every volume of [pack] not yet complete (DownloadTask case 0). */
    fun downloadFullBook(ctx: Context, pack: Pack, gen: Int) =
        DownloadTask(ctx, pack, Ref.IntRef().apply { element = gen }, 0).run()

    /**
     * Returns null for an id not in narrationPacks.
     */
    fun findPack(id: String): Pack? =
        narrationPacks.find { it.id == id }

    /**
     * Computed once per pack until bumpRefreshCounter clears the cache. totalBytes counts every
     * file in the directory, including .part, temp and zip files; only names matching
     * chapterFilePattern count toward books.
     */
    fun loadPackStats(packId: String): PackStats =
        packStats.getOrPut(packId) {
            val dir = File(rootDir, packId)
            val files = (if (dir.exists()) dir.listFiles() else null) ?: emptyArray()
            if (files.isEmpty()) {
                PackStats()
            } else {
                val chaptersPerBook = HashMap<Int, Int>(66)
                var totalBytes = 0L
                for (file in files) {
                    if (!file.isFile) continue
                    totalBytes += file.length()
                    val match = chapterFilePattern.matchEntire(file.name) ?: continue
                    val bookId = match.groupValues[1].toIntOrNull() ?: continue
                    chaptersPerBook[bookId] = (chaptersPerBook[bookId] ?: 0) + 1
                }
                // A book counts as complete once its file count reaches its chapterCount, by the
                // same rule as isBookDownloaded.
                val completeBooks = BibleDatabase.books.count { (chaptersPerBook[it.sn] ?: 0) >= it.chapterCount }
                PackStats(completeBooks, totalBytes, chaptersPerBook)
            }
        }

    /** 探测远端文件大小及是否支持 Range：先 HEAD，失败再用 bytes=0-0 的 GET */
    fun probeContentInfo(urlStr: String): ContentInfo? {
        if (cancelled) return null
        try {
            val conn = (URL(urlStr).openConnection() as HttpURLConnection).apply {
                requestMethod = "HEAD"
                connectTimeout = 10000
                readTimeout = 15000
                instanceFollowRedirects = true
                setRequestProperty("User-Agent", "TelriViaBible/2.9")
            }
            val thread = Thread.currentThread()
            activeConnections.add(conn); activeDownloadThreads.add(thread)
            val info = try {
                if (cancelled) {
                    runCatching { conn.disconnect() }
                    throw IOException("已取消")
                }
                val code = conn.responseCode
                val contentType = (conn.contentType ?: "").lowercase()
                // The HEAD probe yields a result only for a 2xx, non-HTML reply with a positive
                // length; Range support is assumed when Accept-Ranges mentions "bytes".
                if (code in 200..299 && !contentType.startsWith("text/html")) {
                    val length = conn.contentLengthLong
                    val acceptRanges = (conn.getHeaderField("Accept-Ranges") ?: "").lowercase()
                    if (length > 0L) ContentInfo(length, acceptRanges.contains("bytes")) else null
                } else {
                    null
                }
            } finally {
                activeConnections.remove(conn); activeDownloadThreads.remove(thread)
                runCatching { conn.disconnect() }
            }
            // A null result also falls through to the GET probe, not only a thrown error.
            if (info != null) return info
        } catch (e: Throwable) {
            Log.d("NarrationManager", "HEAD probe failed for $urlStr: ${e.message}")
            if (cancelled) return null
        }
        return try {
            val conn = (URL(urlStr).openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = 10000
                readTimeout = 15000
                instanceFollowRedirects = true
                setRequestProperty("User-Agent", "TelriViaBible/2.9")
                // This asks for a single byte. A 206 with Content-Range "bytes 0-0/123456" yields
                // size 123456 with ranges supported. A plain 200 means the range was ignored, so
                // the size comes from Content-Length and ranges are marked unsupported.
                setRequestProperty("Range", "bytes=0-0")
            }
            val thread = Thread.currentThread()
            activeConnections.add(conn); activeDownloadThreads.add(thread)
            try {
                if (cancelled) {
                    runCatching { conn.disconnect() }
                    throw IOException("已取消")
                }
                val code = conn.responseCode
                val contentType = (conn.contentType ?: "").lowercase()
                if (contentType.startsWith("text/html")) {
                    null
                } else {
                    when (code) {
                        200 -> {
                            val length = conn.contentLengthLong
                            if (length > 0L) ContentInfo(length, false) else null
                        }
                        206 -> {
                            val total = (conn.getHeaderField("Content-Range") ?: "")
                                .substringAfterLast("/", "").toLongOrNull() ?: -1L
                            if (total > 0L) ContentInfo(total, true) else null
                        }
                        else -> null
                    }
                }
            } finally {
                activeConnections.remove(conn); activeDownloadThreads.remove(thread)
                runCatching { conn.disconnect() }
            }
        } catch (e: Throwable) {
            Log.d("NarrationManager", "Range probe failed for $urlStr: ${e.message}")
            null
        }
    }

    fun isCurrent(gen: Int): Boolean = gen == generation.get() && !cancelled

    fun publishChapterProgress(
        packTotalChapters: Int,
        genAtStart: Int,
        pack: Pack,
        statusLabel: String,
        packDone: AtomicInteger
    ) {
        // A run from an older generation, or one after cancel, returns here, so it cannot
        // overwrite the stopped or newer pack state. doneBooks is filled from packDone and
        // totalBooks from packTotalChapters.
        if (!isCurrent(genAtStart)) return
        packStateFlow.value = PackDownloadState(
            doneBooks    = packDone.get(),
            totalBooks   = packTotalChapters,
            packName     = pack.name,
            currentLabel = statusLabel,
            finished     = false
        )
    }

    /**
     * Sleeps in slices of at most 100 ms, so a cancel ends the wait within one slice; 250 ms runs
     * as 100, 100 and 50.
     */
    fun sleepUnlessCancelled(ms: Long) {
        val target = System.currentTimeMillis() + ms
        while (!cancelled && System.currentTimeMillis() < target) {
            // runCatching absorbs InterruptedException, so an interrupt from cancelAllDownloads
            // only ends the current slice early.
            runCatching { Thread.sleep(minOf(100, target - System.currentTimeMillis()).coerceAtLeast(1)) }
        }
    }

    fun encodePath(path: String): String =
        path.split("/").mapIndexed { i, s ->
            if (i < 3) s else URLEncoder.encode(s, "UTF-8").replace("+", "%20")
        }.joinToString("/")

    /** 下载一卷书：按章节多线程下载，或下载整卷包后解压 */
    fun downloadBook(pack: Pack, bookId: Int, concurrency: Int, gen: Int) {
        // A book whose chapter files are already complete is reported done without any network
        // access.
        if (isBookDownloaded(bookId, pack.id)) {
            publishState(pack.id, bookId, DoneState)
            return
        }
        if (cancelled || gen != generation.get()) {
            publishState(pack.id, bookId, IdleState)
            return
        }
        if (pack.perChapter) {
            val chapterCount = BibleDatabase.getBookOrDefault(bookId).chapterCount
            val book = BibleDatabase.getBookOrDefault(bookId)
            try {
                val chapters = (1..chapterCount).toList()
                // The queue holds every chapter from 1 to chapterCount; workers pull from it until
                // it is empty.
                val queue = ArrayBlockingQueue<Int>(chapters.size)
                queue.addAll(chapters)
                val doneCount = AtomicInteger(0)
                val failed = AtomicBoolean(false)
                val lastError = AtomicReference<String?>(null)
                val outdated = isOutdated(gen)
                if (!outdated) {
                    publishState(pack.id, bookId, DownloadingState(0, chapterCount, book.fullName))
                }
                // Between 1 and 4 worker threads, all named after the book and sharing the same
                // counters, failure flag and last-error slot.
                val workers = (1..concurrency.coerceIn(1, 4)).map {
                    Thread(
                        ChapterDownloadWorker(failed, queue, pack, bookId, doneCount, chapterCount, book.fullName, gen, lastError),
                        "chapter-dl-$bookId"
                    ).apply { isDaemon = true; start() }
                }
                // runCatching keeps an interrupt of this thread from skipping the result handling
                // below.
                workers.forEach { runCatching { it.join() } }
                if (isOutdated(gen)) {
                    // Idle is published only if no newer generation has started; after a bump, the
                    // newer run owns this book's state.
                    if (gen == generation.get()) publishState(pack.id, bookId, IdleState)
                    return
                }
                if (failed.get()) {
                    // The last recorded error, if not blank, is appended in full-width brackets.
                    val detail = lastError.get()?.takeIf { it.isNotBlank() }?.let { "（$it）" } ?: ""
                    publishState(pack.id, bookId, DownloadError("部分章节下载失败$detail，请重试"))
                    return
                }
                publishState(pack.id, bookId, DoneState)
            } catch (e: Throwable) {
                Log.e("NarrationManager", "downloadBookPerChapter failed", e)
                if (!isOutdated(gen)) {
                    publishState(pack.id, bookId, DownloadError("下载失败：${e.message}"))
                }
            }
        } else {
            val book = BibleDatabase.getBookOrDefault(bookId)
            // Whole-book packs must define bookZipUrl; a missing one throws NullPointerException,
            // which the catch below reports as a download error.
            val zipUrl = pack.bookZipUrl!!(bookId)
            // The zip sits in the pack directory but does not match chapterFilePattern, so it
            // never counts as a chapter.
            val zipFile = File(rootDir, "${pack.id}/book_$bookId.zip")
            val segTmp = File(zipFile.parentFile, "${zipFile.name}.seg.tmp")
            try {
                if (!isStale(gen)) {
                    publishState(pack.id, bookId, DownloadingState(0, 100, "${book.fullName} 整卷包（多线程加速）"))
                }
                val lastPercent = AtomicInteger(-1)
                // Concurrency maps into 2..6 segments: 1 gives 2, 3 gives 3 and 8 gives 6.
                val segments = concurrency.coerceIn(2, 6)
                // lastPercent starts at -1 and is shared with SegmentProgress across the whole
                // transfer.
                if (!downloadInSegments(zipUrl, zipFile, segments, SegmentProgress(bookId, gen, pack, book.fullName, lastPercent)) ||
                    isStale(gen)
                ) {
                    throw IOException(if (isStale(gen)) "已取消" else "下载中断")
                }
                // Progress is held at 99 of 100 while extraction runs, since Done is published
                // only once extraction has finished.
                publishState(pack.id, bookId, DownloadingState(99, 100, "解压中…"))
                extractBookZip(zipFile, pack.id, bookId)
                // Only the extracted chapter files are kept; they are what isBookDownloaded and
                // loadPackStats count.
                zipFile.delete()
                segTmp.delete()
                publishState(pack.id, bookId, DoneState)
            } catch (e: Throwable) {
                Log.e("NarrationManager", "downloadBookEverest failed", e)
                zipFile.delete()
                segTmp.delete()
                // A newer generation publishes nothing here. A cancel within the current
                // generation shows Idle rather than an error.
                if (gen == generation.get()) {
                    publishState(
                        pack.id, bookId,
                        if (isStale(gen)) IdleState else DownloadError("下载失败，请检查网络连接后重试")
                    )
                }
            }
        }
    }
}
