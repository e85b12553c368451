package app.download

import android.content.Context
import android.util.Log
import androidx.compose.runtime.State
import app.bible.BibleDatabase
import app.download.ui.SwitchVolumeAction
import app.narration.ChapterFileFilter
import app.narration.IdleState
import app.narration.NarrationDownloader
import app.narration.Pack
import app.narration.PackDownloadState
import app.narration.PackStats
import app.ui.ToastHelper
import java.io.File
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.StateFlow

/**
 * What the 声音 tab asks of the narration downloads (NarrationDownloader): the packs, their stats
 * and progress, and selecting, downloading, stopping and deleting them.
 */
object DownloadNarration {
    val packs: List<Pack> get() = NarrationDownloader.narrationPacks

    /** Bumped by every book state that is published. */
    val progressVersion: StateFlow<Int> get() = NarrationDownloader.progressVersionView

    /** Bumped whenever the pack stats are to be read again from disk. */
    val statsVersion: State<Int> get() = NarrationDownloader.refreshCounterFlow

    /** The running (or last) 「下载全本」 run. */
    val fullDownload: StateFlow<PackDownloadState?> get() = NarrationDownloader.packStateView

    fun packStats(packId: String): PackStats = NarrationDownloader.loadPackStats(packId)

    /** The chapters on disk of each volume (book id) of the pack. */
    fun volumeSizes(packId: String): Map<Int, Long> = packStats(packId).chaptersByBook.mapValues { it.value.toLong() }

    /** Makes the pack the one 朗读 plays; SwitchVolumeAction toasts while none of its volumes is downloaded. */
    fun selectPack(ctx: Context, packId: String) {
        val pack = NarrationDownloader.findPack(packId) ?: return
        SwitchVolumeAction(pack, packStats(packId).booksReady, ctx, pack.name) {}.invoke()
    }

    fun stopFullDownload(ctx: Context) = NarrationDownloader.cancelAllDownloads()

    fun deletePack(ctx: Context, packId: String) {
        File(NarrationDownloader.rootDir, packId).deleteRecursively()
        NarrationDownloader.bumpRefreshCounter()
    }

    /**
     * 「下载全本」: starts the full-pack run unless one is running; [onStarted] runs once it is under
     * way. Progress starts from the volumes already downloaded, e.g. 10 of 66.
     */
    fun startFullDownload(context: Context, pack: Pack, onStarted: () -> Unit) {
        val concurrency = if (pack.perChapter) 3 else 2
        val generation: Int
        synchronized(NarrationDownloader.stateLock) {
            if (NarrationDownloader.acceptingDownloads) {
                Log.i("NarrationManager", "startFullDownloadAsync already running, ignoring duplicate trigger")
                return
            }
            NarrationDownloader.acceptingDownloads = true
            // Clears the cancel of a stopped run, so that this one resumes it.
            NarrationDownloader.cancelled = false
            generation = NarrationDownloader.generation.incrementAndGet()
        }
        NarrationDownloader.packStateFlow.value =
            PackDownloadState(pack.name, packStats(pack.id).booksReady, BibleDatabase.books.size, "正在准备下载…", false)
        thread(name = "fullbook-master", isDaemon = true) { NarrationDownloader.downloadFullBook(context, pack, generation) }
        ToastHelper.showToast(context, "已开始下载全本（$concurrency 卷并发），进度显示在语音包卡片上", true)
        onStarted()
    }

    /** One volume in the background, in the current generation (3 chapter threads, or 3 zip parts). */
    fun downloadBook(pack: Pack, bookId: Int) {
        val generation = synchronized(NarrationDownloader.stateLock) {
            NarrationDownloader.cancelled = false
            NarrationDownloader.generation.get()
        }
        NarrationDownloader.downloadExecutor.execute { NarrationDownloader.downloadBook(pack, bookId, 3, generation) }
    }

    /** Deletes the volume's chapter files; its row goes back to idle. */
    fun deleteBook(pack: Pack, bookId: Int) {
        File(NarrationDownloader.rootDir, pack.id).listFiles(ChapterFileFilter(bookId, 0))?.forEach { it.delete() }
        NarrationDownloader.publishState(pack.id, bookId, IdleState)
    }
}
