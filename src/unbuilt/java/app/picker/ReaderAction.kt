/*
 * Runs one of several reader-screen actions chosen by caseId and reads its inputs from three
 * untyped slots (source, context, state) whose meaning differs per case. The cases filter a keyed
 * list, save a reminder time and reschedule it, switch the Bible version, copy a verse to the
 * clipboard, reset the font size, clear the cache in a coroutine, start a full narration pack
 * download, and play or stop a voice sample. The two secondary constructors fix caseId to 2 and 7
 * and put their typed arguments into the slots those cases read. Every path returns Unit.
 */
package app.picker

import app.backup.clearCache
import app.bible.AppSettings
import app.bible.BibleDatabase
import app.bible.KeyedItem
import app.bible.VoiceProfile
import app.bible.ui.AppUtils
import app.bible2.isKjvSelected
import app.bible2.toggleBibleVersion
import app.download.ui.AudioTrackController
import app.download.ui.PostOnMainThreadAction
import app.narration.NarrationDownloader
import app.narration.Pack
import app.narration.PackDownloadState
import app.player.AudioWorker
import app.player.PlayerController
import app.ui.ToastHelper
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Log
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
class ReaderAction : () -> Any? {

    private val caseId: Int
    private val source: Any?
    private val state: Any?
    private val context: Any?

    constructor(source: Any?, context: Any?, state: Any?, caseId: Int) {
        this.caseId = caseId
        this.source = source
        this.state = state
        this.context = context
    }

    /**
     * Puts context in source and scroll in context, matching the casts in case 2.
     */
    constructor(state: MutableState<Any?>, context: Context, scroll: MutableIntState):
        this(context, scroll, state, 2)

    /**
     * Puts profile in source and context in context, matching the casts in case 7.
     */
    constructor(profile: VoiceProfile, state: MutableState<Any?>, context: Context):
        this(profile, context, state, 7)

    override fun invoke(): Any? {
        when (caseId) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val items = this.source as List<KeyedItem>
                val target = this.context as Collection<*>
                @Suppress("UNCHECKED_CAST")
                val state = this.state as MutableState<Any?>
                // Keeps only items whose key appears in the target collection and preserves the
                // list's order.
                state.value = items.filter { target.contains(it.key()) }
            }
            1 -> {
                val pickerState = this.source as TimePickerState
                // Hour and minute are each written and notified separately, and the reminder is
                // rescheduled only after both are saved.
                AppSettings.sp.edit().putInt("reminder_hour", pickerState.hour).apply()
                AppSettings.notifyChanged()
                AppSettings.sp.edit().putInt("reminder_minute", pickerState.minute).apply()
                AppSettings.notifyChanged()
                AppUtils.scheduleReminder(this.context as Context)
                @Suppress("UNCHECKED_CAST")
                val state = this.state as MutableState<Any?>
                state.value = java.lang.Boolean.FALSE
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val state = this.state as MutableState<Any?>
                val context = this.source as Context
                val scroll = this.context as MutableIntState
                // Passes -1 when KJV is currently selected and 1 otherwise.
                toggleBibleVersion(context, scroll, state, if (isKjvSelected(state)) -1 else 1)
            }
            3 -> {
                val key = this.state as String
                val text = this.context as String
                val context = this.source as Context
                (context.getSystemService("clipboard") as ClipboardManager).setPrimaryClip(
                    ClipData.newPlainText("verse", "${text}（${key}）"),
                )
                ToastHelper.showToast(context, "金句已复制", false)
            }
            4 -> {
                (this.source as FontSizeConfigHolder).reset()
                // The holder reset is followed by both callbacks receiving 16f.
                val defaultFontSize = 16f
                @Suppress("UNCHECKED_CAST")
                (this.context as (Float) -> Unit).invoke(defaultFontSize)
                @Suppress("UNCHECKED_CAST")
                (this.state as (Float) -> Unit).invoke(defaultFontSize)
            }
            5 -> {
                val context = this.context as Context
                val size = this.state as MutableIntState
                val coroutineScope = this.source as CoroutineScope
                coroutineScope.launch { clearCache(context, size) }
            }
            6 -> {
                val pack = this.source as Pack
                val context = this.context as Context
                @Suppress("UNCHECKED_CAST")
                val onStarted = this.state as () -> Any?
                val concurrency = if (pack.fastMode) 3 else 2
                var generation = 0
                // Only one full download may run at a time; later triggers are ignored.
                synchronized(NarrationDownloader.lock) {
                    if (NarrationDownloader.fullDownloadRunning) {
                        Log.i("NarrationManager", "startFullDownloadAsync already running, ignoring duplicate trigger")
                        return Unit
                    }
                    NarrationDownloader.fullDownloadRunning = true
                    NarrationDownloader.cancelRequested = false
                    // Setting the running flag, clearing the cancel flag and bumping the
                    // generation all happen under one lock, so a concurrent trigger sees all three
                    // changes or none. The new generation is passed to the download thread.
                    generation = NarrationDownloader.generation.incrementAndGet()
                }
                val downloaded = NarrationDownloader.packStatus(pack.id).downloadedBooks
                // Progress starts from the pack's already-downloaded book count out of all books
                // in BibleDatabase.
                NarrationDownloader.progress.value = PackDownloadState(
                    downloaded,
                    BibleDatabase.books.size,
                    pack.name,
                    "正在准备下载…",
                    false,
                )
                val thread = Thread({ NarrationDownloader.downloadFullBook(context, pack, generation) }, "fullbook-master")
                // A daemon thread does not keep the JVM alive.
                thread.isDaemon = true
                thread.start()
                ToastHelper.showToast(
                    context,
                    "已开始下载全本（$concurrency 卷并发），进度显示在语音包卡片上",
                    true,
                )
                // onStarted runs after the thread starts and the toast is shown, and it is skipped
                // when a duplicate trigger returns early.
                onStarted()
            }

            else -> { // 7
                val profile = this.source as VoiceProfile
                @Suppress("UNCHECKED_CAST")
                val state = this.state as MutableState<Any?>
                val context = this.context as Context
                // Pressing the profile that is already active stops it by releasing the track and
                // clearing the selection.
                if (state.value == profile.profileId) {
                    AudioTrackController.releaseTrack()
                    state.value = null
                } else {
                    state.value = profile.profileId
                    val callback = PostOnMainThreadAction(profile, state, context)
                    // The generation increases before the old track is torn down, and it also
                    // names the worker thread, for example voice-sample-4.
                    val generation = AudioTrackController.releaseCount.incrementAndGet()
                    synchronized(AudioTrackController.trackLock) {
                        // runCatching ignores exceptions from stopping or releasing the current
                        // track.
                        runCatching { AudioTrackController.track?.stop() }
                        runCatching { AudioTrackController.track?.release() }
                        AudioTrackController.track = null
                    }
                    // Main playback is paused before the sample starts.
                    if (PlayerController.playbackState.value.isPlaying) {
                        PlayerController.pausePlayback()
                    }
                    AppUtils.startDaemonThread("voice-sample-$generation", AudioWorker(generation, callback, profile))
                }
            }
        }
        return Unit
    }
}
