/*
 * Drives Bible chapter playback along two paths: a narration pack played through MediaPlayer from
 * a downloaded file or a stream, or online speech synthesis, where a producer thread turns verses
 * into PCM chunks in a small bounded queue and a consumer thread writes them to an AudioTrack.
 * play, playChapter and playSaved choose the path through playSource, and each start first calls
 * releaseMedia and teardown so the previous session stops. Stale work is fenced by counters
 * (playRequestId for narration, sessionId and queueEpoch for synthesis), which background threads
 * and player callbacks check before touching shared fields. Every path publishes progress to the
 * shared state flow and saves the position through PlayPrefs. Audio focus, the noisy-output
 * receiver and the wake lock are taken on start or resume and given back on pause, stop or
 * failure, and appContext must be set before any of this runs.
 */
package app.playback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.media.MediaPlayer
import android.media.audiofx.LoudnessEnhancer
import android.os.PowerManager
import android.util.Log
import com.telrivia.bible.player.PlaybackService
import data.BibleRepository
import data.KjvText
import data.PlayPrefs
import data.SpeechText
import data.Verse
import app.bible.Voice
import data.VoiceCatalog
import data.VoiceStore
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.MutableStateFlow
import app.audiocache.NarrationPack
import narration.NarrationPacks
import narration.PcmCache
import narration.TtsEngine
import ui.Toasts
import util.VerseLookup

/**
 * 播放控制器：真人朗读包走 MediaPlayer，在线语音合成走 AudioTrack（生产者/消费者两条线程）。
 */
object PlayerController {

    /**
     * Capacity of each synthesis queue: put blocks once three chunks are waiting, so synthesis
     * runs at most three chunks (verses, titles or chapter markers) ahead of playback.
     */
    private const val AUDIO_QUEUE_CAPACITY = 3
    /**
     * Shown by startNarration when the pack is not per-chapter and the chapter has neither a local
     * file nor a stream URL.
     */
    private const val DOWNLOADED_MSG = "整卷下载制 · 无法试听，请先下载该卷"

    /**
     * Must be assigned before playback starts; registerNoisyReceiver, acquireWakeLock and stop
     * check isInitialized, but most other paths use it directly and would throw if it is unset.
     */
    lateinit var appContext: Context

    /**
     * The single state seen by the UI and the service; caller threads, the poller, the consumer
     * thread and the scheduler all update it by copying the current value.
     */
    val state = MutableStateFlow(PlaybackState())

    /**
     * The same flow instance as state, exposed under a second name.
     */
    val stateFlowView: MutableStateFlow<PlaybackState> = state

    /**
     * Guards swapping chapterQueue and moving its index between the producer thread and
     * seekToVerse.
     */
    private val queueLock = Any()
    /**
     * Guards mediaPlayer and loudnessEnhancer, which are touched from the caller, prepare, poller
     * and scheduler threads.
     */
    private val mediaLock = Any()
    /**
     * Serializes focus requests and abandons so focusRequest and hasAudioFocus always change
     * together.
     */
    private val focusLock = Any()

    /**
     * stop cancels this without interrupting a run already in progress and clears it.
     */
    var sleepTimerFuture: ScheduledFuture<*>? = null
    /**
     * When true, the end of a narration chapter pauses instead of advancing; play and resume reset
     * it to false.
     */
    @Volatile var pauseAtChapterEnd = false
    /**
     * Holds the chapter after one that ended in a pause, so resume can start it at verse 1; it is
     * null when no next chapter exists.
     */
    @Volatile var pendingChapter: Pair<Int, Int>? = null

    /**
     * The request currently registered with AudioManager, kept so it can be abandoned later.
     */
    @Volatile private var focusRequest: AudioFocusRequest? = null
    @Volatile private var hasAudioFocus: Boolean = false
    /**
     * Records that playback was running when focus was lost for a while, so a later
     * AUDIOFOCUS_GAIN resumes it.
     */
    @Volatile private var resumePending: Boolean = false
    /**
     * Prevents registering the receiver twice and tells stop and failNarration whether it must be
     * unregistered.
     */
    @Volatile private var noisyReceiverRegistered = false
    private var wakeLock: PowerManager.WakeLock? = null // keep CPU warm while audio streams

    // ---- 在线语音合成流水线 ----
    @Volatile private var chapterQueue: ChapterQueue? = null
    /**
     * startTts replaces this with a new queue for each session; both worker threads keep a local
     * reference, so an older pair never sees the newer queue.
     */
    @Volatile private var audioQueue: ArrayBlockingQueue<AudioChunk> = ArrayBlockingQueue(AUDIO_QUEUE_CAPACITY)
    /**
     * Kept so teardown can interrupt the producer, for example while it is blocked in put.
     */
    @Volatile private var producerThread: Thread? = null
    /**
     * Generation number of the synthesis session; startTts and teardown both increment it, and the
     * producer and consumer loops exit once it no longer equals their own id.
     */
    private val sessionId = AtomicInteger(0)
    /**
     * Bumped by seekToVerse, selectVoice and startTts; the producer drops verse chunks synthesized
     * under an older value.
     */
    private val queueEpoch = AtomicInteger(0)
    /**
     * While true the consumer polls every 100 ms without taking chunks; the producer keeps filling
     * the queue until it is full.
     */
    @Volatile private var ttsPaused = false
    /**
     * True whenever no synthesis session runs; teardown sets it, and synthVerse then refuses to
     * synthesize.
     */
    @Volatile private var ttsIdle = true
    @Volatile private var audioTrack: AudioTrack? = null
    /**
     * Counts synthesis failures in a row; when it reaches 3, nextChunk posts a message and returns
     * null, which ends the producer.
     */
    @Volatile private var consecutiveFailures = 0

    // ---- 真人朗读包 ----
    @Volatile private var mediaPlayer: MediaPlayer? = null
    /**
     * Guarded by mediaLock and replaced for each player by attachLoudnessEnhancer.
     */
    private var loudnessEnhancer: LoudnessEnhancer? = null
    /**
     * releaseMedia sets this to end the poller; listSegmentsThread clears it before starting a new
     * poller.
     */
    @Volatile private var pollerStopped = false
    /**
     * Set by pause even while prepare is still running, so listSegmentsThread then leaves the new
     * player paused and the poller skips its updates.
     */
    @Volatile private var mediaPaused = false
    /**
     * Speed to apply on the next resume, recorded when prepare finished while playback was paused.
     */
    @Volatile private var pendingSpeed: Float? = null
    /** 按经文字数累计的权重，用于播放位置与节号的换算。 */
    @Volatile private var cumulativeTimes: FloatArray = FloatArray(0)
    /**
     * Despite its name this is the total character weight (the last entry of cumulativeTimes, at
     * least 1), not a time; seekTo and seekToVerse use it to map milliseconds to verses.
     */
    @Volatile private var totalDuration: Float = 1f
    /** 音频开头的片头时长（ms）。 */
    @Volatile private var paddingMs: Float = 0f
    /**
     * Verse count of the narrated chapter, used by seekTo to bound the verse search.
     */
    @Volatile private var segmentCount = 0
    /**
     * Generation number of the narration session; startPlayback and releaseMedia increment it, and
     * the prepare thread, poller and player callbacks compare their captured value before acting.
     */
    private val playRequestId = AtomicInteger(0)

    /**
     * One daemon thread: player completion and error callbacks hop onto it, and it does not keep
     * the process alive.
     */
    val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "player-scheduler").apply { isDaemon = true }
    }

    /**
     * Pauses playback when audio output is about to become noisy, such as headphones being
     * unplugged.
     */
    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
                pause()
            }
        }
    }

    /**
     * Applies focus changes from the system; registered with every request made in requestFocus.
     */
    private val focusListener = AudioManager.OnAudioFocusChangeListener { change ->
        when (change) {
            // Permanent loss: focus is gone and nothing resumes by itself.
            AudioManager.AUDIOFOCUS_LOSS -> {
                hasAudioFocus = false
                resumePending = false
                pause()
            }
            // Short loss, ducking included because requests use setWillPauseWhenDucked(true):
            // remember whether audio was really playing, then pause.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                val current = state.value
                resumePending = current.active && !current.paused
                pause()
            }
            // Focus is back; resume only if the earlier short loss interrupted active playback.
            AudioManager.AUDIOFOCUS_GAIN -> {
                hasAudioFocus = true
                if (resumePending) {
                    resumePending = false
                    resume()
                }
            }
        }
    }

    val notice = MutableStateFlow<String?>(null)

    /**
     * Starts a narration session: on the caller thread it stops previous playback, takes focus,
     * builds the verse weight table and publishes a loading state, then a background thread
     * prepares the MediaPlayer and hands it to listSegmentsThread. source is a file path or stream
     * URL; a positive resumeMs seeks to that exact offset, otherwise the start verse is mapped to
     * a time.
     */
    fun startPlayback(book: Int, chapter: Int, startVerse: Int, source: String, pack: NarrationPack, isStream: Boolean,
                      resumeMs: Int) {
        // A pack under revision ends all playback with a message instead of starting.
        if (pack.underRevision) {
            // Removes every full-width parenthesized group from the pack name to make a short name
            // for the toast.
            val shortName = Regex("（[^）]*）").replace(pack.name, "").trim()
            Toasts.show(appContext, "「$shortName」源站改版中，暂无法播放", true)
            releaseMedia()
            teardown()
            abandonFocus()
            state.value = PlaybackState(
                active = false,
                playing = false,
                loading = false,
                message = "「${pack.name}」源站改版中，暂无法播放，可切换「国语标准朗读版」继续收听",
                narration = true,
            )
            PlaybackService.refresh(appContext)
            return
        }
        // Both teardown steps run before the focus request, so a refused request still leaves
        // earlier playback stopped.
        releaseMedia()
        teardown()
        // On refusal the state is left as it was and nothing new starts.
        if (!requestFocus()) {
            Toasts.show(appContext, "当前有其他音频占用，请稍后再试", false)
            return
        }
        registerNoisyReceiver()
        val segments = verseSegments(book, chapter)
        // cum[i] is the character weight of the first i verses, and a blank verse still weighs 1;
        // verse lengths 10, 0 and 5 give cum = [0, 10, 11, 16].
        val cum = FloatArray(segments.size + 1)
        for (i in segments.indices) {
            cum[i + 1] = cum[i] + segments[i].text.length.coerceAtLeast(1)
        }
        // At least 1, so later divisions by the total never divide by zero, even for an empty
        // chapter.
        val total = cum[segments.size].coerceAtLeast(1f)
        // New id for this request; anything holding an older id ignores its results from now on.
        val session = playRequestId.incrementAndGet()
        mediaPaused = false
        pendingSpeed = null
        // Stored for seekTo and seekToVerse, which run later without the local copies.
        cumulativeTimes = cum
        totalDuration = total
        paddingMs = pack.leadInSec * 1000f
        segmentCount = segments.size

        // Saves the verse right away, before the possibly slow prepare, so a failure still leaves
        // this chapter as the saved position.
        PlayPrefs.savePosition(book, chapter, startVerse.coerceAtLeast(1))
        // A fresh state; only the sleep timer minutes carry over from the previous one.
        state.value = PlaybackState(
            active = true,
            playing = false,
            loading = true,
            book = book,
            chapter = chapter,
            verse = startVerse.coerceAtLeast(1),
            totalVerses = segments.size,
            speed = PlayPrefs.speed(),
            sourceLabel = pack.name,
            sleepTimerMinutes = state.value.sleepTimerMinutes,
            narration = true,
            packName = pack.name,
        )
        PlaybackService.start(appContext)

        // prepare() blocks, and for streams it waits on the network, so it runs off the caller's
        // thread. On failure the player is released and, if this session is still current,
        // playback ends with a message.
        thread(name = "narr-player-$session") {
            // A new player for each request, so an older prepare can never touch this one.
            val player = MediaPlayer()
            try {
                player.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
                player.setDataSource(source)
                player.prepare()
            } catch (e: Throwable) {
                Log.w("PlayerController", "prepare failed (stream=$isStream)", e)
                runCatching { player.release() }
                failNarration(session, "音频加载失败，请检查网络或文件后重试")
                return@thread
            }
            // Reached only after a successful prepare; listSegmentsThread decides whether this
            // player is still wanted.
            listSegmentsThread(session, book, chapter, cum, total, segments, pack, resumeMs, startVerse, player)
        }
    }

    /**
     * Runs on the prepare thread: under mediaLock it installs the player if the session is still
     * current, attaches callbacks and loudness boost, seeks to the start offset and either starts
     * or stays paused; then it starts a poller that maps the player position to a verse every 250
     * ms.
     */
    fun listSegmentsThread(session: Int, book: Int, chapter: Int, cumulative: FloatArray, totalWeight: Float,
                           segments: List<Verse>, pack: NarrationPack, resumeMs: Int, verse: Int, mp: MediaPlayer) {
        synchronized(mediaLock) {
            // Another request started during prepare, so this player is discarded.
            if (playRequestId.get() != session) {
                runCatching { mp.release() }
                return
            }
            mediaPlayer = mp
            runCatching { mp.setVolume(1.0f, 1.0f) }
            // Callbacks run on the scheduler and carry the session, so late events from a replaced
            // player do nothing.
            mp.setOnCompletionListener { scheduler.execute { finishNarrationChapter(session, book, chapter) } }
            mp.setOnErrorListener { _, _, _ ->
                scheduler.execute { failNarration(session, "播放中断，请检查网络后重试") }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                true
            }
            attachLoudnessEnhancer(mp, pack.id, book)

            // An explicit offset wins, clamped to stay 500 ms before the end (duration 60000 and
            // resumeMs 70000 give 59500); otherwise the verse is mapped through computeResumeMs.
            val startMs = if (resumeMs > 0 && mp.duration > 0) {
                resumeMs.coerceIn(0, (mp.duration - 500).coerceAtLeast(0))
            } else {
                computeResumeMs(verse, cumulative, totalWeight, mp.duration, pack.leadInSec)
            }
            if (startMs > 0) {
                runCatching { mp.seekTo(startMs) }
            }
            PlayPrefs.savePosition(book, chapter, verse.coerceAtLeast(1), startMs, mp.duration)

            // 准备期间用户已暂停：记下倍速，恢复时再应用
            if (mediaPaused) {
                pendingSpeed = PlayPrefs.speed()
                state.value = state.value.copy(
                    playing = false,
                    paused = true,
                    loading = false,
                    positionMs = startMs,
                    durationMs = mp.duration,
                )
                PlaybackService.refresh(appContext)
            } else {
                // Speed is set before start; runCatching keeps a rejected playback-params change
                // from aborting playback.
                runCatching { mp.playbackParams = mp.playbackParams.setSpeed(PlayPrefs.speed()) }
                if (!mp.isPlaying) {
                    mp.start()
                }
                state.value = state.value.copy(
                    playing = true,
                    paused = false,
                    loading = false,
                    message = null,
                    positionMs = startMs,
                    durationMs = mp.duration,
                )
            }
        }
        // Refreshed outside the lock so the service update does not hold mediaLock.
        PlaybackService.refresh(appContext)
        val count = segments.size
        val leadInSec = pack.leadInSec
        // Reset here because releaseMedia set it; an older poller still stops on its session
        // check.
        pollerStopped = false
        thread(name = "narr-poller-$session") {
            val leadInMs = leadInSec * 1000f
            while (!pollerStopped && playRequestId.get() == session) {
                try {
                    Thread.sleep(250)
                } catch (e: InterruptedException) {
                    return@thread
                }
                // While paused the last published position is left as it is.
                if (mediaPaused) continue
                var positionMs = -1
                var durationMs = 0
                synchronized(mediaLock) {
                    val player = mediaPlayer
                    if (player != null) {
                        runCatching {
                            positionMs = player.currentPosition
                            durationMs = player.duration
                        }
                    }
                }
                // Skips ticks with no player, an unknown duration or an empty chapter.
                if (positionMs < 0 || durationMs <= 0 || count <= 0) continue
                // The lead-in is cut off and the rest scaled to total weight: duration 60000,
                // lead-in 2 s and position 31000 give 29000 / 58000 = 0.5, times total 16 = weight
                // 8.
                val span = (durationMs - leadInMs).coerceAtLeast(1f)
                val weight = ((positionMs - leadInMs) / span).coerceIn(0f, 1f) * totalWeight
                var index = 1
                // Stops at the first verse whose cumulative end exceeds the weight: with cum = [0,
                // 10, 11, 16], weight 8 gives verse 1 and weight 13.2 gives verse 3.
                while (index < count && cumulative[index] <= weight) index++
                val current = index.coerceIn(1, count)
                // Checked again right before writing so a replaced session never overwrites the
                // new state.
                if (playRequestId.get() != session) break
                state.value = state.value.copy(verse = current, positionMs = positionMs, durationMs = durationMs)
            }
        }
    }

    /**
     * Ends the synthesis session: bumping sessionId makes both worker loops exit, the queue is
     * emptied, the producer is interrupted out of a blocking put, and the track is paused and
     * flushed but kept for the next consumer to reuse.
     */
    fun teardown() {
        ttsIdle = true
        ttsPaused = false
        sessionId.incrementAndGet()
        audioQueue.clear()
        runCatching { producerThread?.interrupt() }
        producerThread = null
        runCatching { audioTrack?.pause() }
        runCatching { audioTrack?.flush() }
    }

    /**
     * Ends the narration session: the id is bumped before taking the lock, so a prepare thread
     * arriving later sees it is stale and releases its own player; then the poller is stopped and
     * the enhancer and player freed.
     */
    fun releaseMedia() {
        playRequestId.incrementAndGet()
        pollerStopped = true
        mediaPaused = false
        pendingSpeed = null
        synchronized(mediaLock) {
            val enhancer = loudnessEnhancer
            if (enhancer != null) {
                runCatching { enhancer.enabled = false }
                runCatching { enhancer.release() }
            }
            loudnessEnhancer = null
            // reset before release leaves the player idle before its resources are freed.
            runCatching { mediaPlayer?.reset() }
            runCatching { mediaPlayer?.release() }
            mediaPlayer = null
        }
    }

    /**
     * Ends narration after a load or playback error, but only if the failing session is still
     * current; the check and releaseMedia share mediaLock so a newer session started meanwhile is
     * left alone. Then it gives up focus, unregisters the noisy receiver, posts the message and
     * stops the service.
     */
    @Synchronized
    private fun failNarration(session: Int, message: String) {
        synchronized(mediaLock) {
            if (playRequestId.get() != session) return
            releaseMedia()
        }
        abandonFocus()
        if (noisyReceiverRegistered) {
            runCatching { appContext.unregisterReceiver(noisyReceiver) }
            noisyReceiverRegistered = false
        }
        state.value = state.value.copy(active = false, playing = false, paused = false, loading = false, message = message)
        PlaybackService.stop(appContext)
    }

    /**
     * Runs on the scheduler when a chapter file completes. With no next chapter, or when asked to
     * pause at chapter end, it pauses and keeps the next chapter (or null) for resume; otherwise
     * it plays the next chapter from verse 1.
     */
    private fun finishNarrationChapter(session: Int, book: Int, chapter: Int) {
        if (playRequestId.get() != session) return
        val next = BibleRepository.nextChapter(book, chapter)
        if (next == null || pauseAtChapterEnd) {
            pendingChapter = next
            pause()
        } else {
            playChapter(next.first, next.second, 1)
        }
    }

    /**
     * Returns PCM for one piece of text, or null. The cache is checked first, keyed by voice,
     * speed, book, chapter, verse and text version (a negative book skips it); then null is
     * returned if the session is idle or replaced. Synthesis errors are logged and give null, and
     * results go into the cache only while the session is still current. Verse 0 is used for
     * chapter titles.
     */
    fun synthVerse(text: String, fallbackVoice: Voice, session: Int, book: Int, chapter: Int, verse: Int): ShortArray? {
        if (text.isBlank()) return null
        // The stored voice is read on every call, so a voice change applies to the next piece
        // synthesized.
        val voice = currentVoice() ?: fallbackVoice
        val speed = PlayPrefs.speed()
        val version = PlayPrefs.textVersion()
        if (book >= 0) {
            val cached = PcmCache.get(voice.id, speed, book, chapter, verse, version)
            if (cached != null) return cached
        }
        if (ttsIdle || sessionId.get() != session) return null
        if (audioQueue.isEmpty()) {
            if (state.value.loading && sessionId.get() == session) {
                state.value = state.value.copy(loading = true)
            }
        }
        var pcm: ShortArray? = null
        if (!text.isBlank()) {
            try {
                pcm = TtsEngine.synthesize(speed, text, voice.shortName)
            } catch (e: Throwable) {
                Log.e("TtsEngine", "synth failed: " + text.take(20), e)
            }
        }
        if (pcm != null && book >= 0 && sessionId.get() == session) {
            PcmCache.put(voice.id, speed, book, chapter, verse, pcm, version)
        }
        return pcm
    }

    /**
     * Returns the repository verses for a chapter; for the "kjv" text version each verse takes the
     * KJV text with the same number when that text exists and is not blank, so the count and
     * numbering always come from the repository.
     */
    fun verseSegments(book: Int, chapter: Int): List<Verse> {
        val verses = BibleRepository.verses(book, chapter)
        if (PlayPrefs.textVersion() != "kjv") return verses
        val texts = KjvText.chapterTexts(book, chapter)
        if (texts.isEmpty()) return verses
        return verses.map { verse ->
            val text = texts[verse.number]?.takeIf { !it.isBlank() }
            if (text != null) verse.copy(text = text) else verse
        }
    }

    /**
     * Abandons the stored request if there is one and always clears both focus fields, even if
     * abandoning throws.
     */
    fun abandonFocus() {
        synchronized(focusLock) {
            runCatching {
                val request = focusRequest
                if (request != null) {
                    (appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager).abandonAudioFocusRequest(request)
                }
            }
            focusRequest = null
            hasAudioFocus = false
        }
    }

    /**
     * Releases any previous enhancer, then picks a gain in millibels by pack id: 750 for
     * "everest", 200 for "mandarin" unless the book is in boostExemptBooks, otherwise none.
     * Nothing is attached for a zero gain or an invalid audio session, and a failed attach is only
     * logged, leaving loudnessEnhancer null.
     */
    fun attachLoudnessEnhancer(player: MediaPlayer, packId: String, book: Int) {
        val previous = loudnessEnhancer
        if (previous != null) {
            runCatching { previous.enabled = false }
            runCatching { previous.release() }
        }
        loudnessEnhancer = null
        val gainMb = when {
            packId == "everest" -> 750
            packId == "mandarin" && !NarrationPacks.boostExemptBooks.contains(book) -> 200
            else -> 0
        }
        if (gainMb <= 0) return
        val audioSession = runCatching { player.audioSessionId }.getOrDefault(-1)
        if (audioSession <= 0) return
        val result = runCatching {
            LoudnessEnhancer(audioSession).apply {
                setTargetGain(gainMb)
                enabled = true
            }
        }
        result.onSuccess { loudnessEnhancer = it }
        val error = result.exceptionOrNull()
        if (error != null) {
            Log.w("PlayerController", "LoudnessEnhancer attach failed (pack=$packId, book=$book, gainMb=$gainMb)", error)
        }
    }

    /**
     * Maps a verse to the time where it starts: the fraction of weight before it, cum[targetVerse
     * - 1] / total, scaled across the audio after the lead-in, with the lead-in clamped to half
     * the duration. With cum = [0, 10, 11, 16], duration 60000 and lead-in 2 s, verse 3 gives 11 /
     * 16 = 0.6875, so 58000 × 0.6875 + 2000 = 41875. Verse 1 or an unknown duration gives 0.
     */
    fun computeResumeMs(targetVerse: Int, cum: FloatArray, totalWeight: Float, durationMs: Int, leadInSec: Float): Int {
        if (durationMs > 0 && cum.size > 1 && targetVerse > 1) {
            val duration = durationMs.toFloat()
            val leadIn = (leadInSec * 1000f).coerceIn(0f, 0.5f * duration)
            val fraction = (cum[(targetVerse - 1).coerceIn(0, cum.size - 1)] / totalWeight.coerceAtLeast(1f)).coerceIn(0f, 1f)
            return ((duration - leadIn) * fraction + leadIn).toInt().coerceIn(0, durationMs)
        }
        return 0
    }

    /**
     * Reads the "narr_pack" preference, default "mandarin"; an id no longer known falls back to
     * the first pack.
     */
    fun currentPack(): NarrationPack {
        val id = PlayPrefs.sp.getString("narr_pack", "mandarin") ?: "mandarin"
        return NarrationPacks.find(id) ?: NarrationPacks.packs.first()
    }

    /**
     * Returns "narration" or the stored play source. The voice catalog is refreshed first if its
     * server or language differs from the preferences, and a stored "ai" becomes "narration" while
     * the catalog reports no voices available.
     */
    fun playSource(): String {
        runCatching {
            val value = VoiceCatalog.state.value
            if (value.server != PlayPrefs.ttsServer() || value.language != PlayPrefs.ttsLanguage()) {
                VoiceCatalog.refresh()
            }
        }
        // 在线声音不可用时，"ai" 退回真人朗读
        if (!VoiceCatalog.state.value.available) {
            PlayPrefs.ensureDefaults()
            val source = PlayPrefs.sp.getString("play_source", "narration") ?: "narration"
            if (source == "ai") return "narration"
        }
        PlayPrefs.ensureDefaults()
        return PlayPrefs.sp.getString("play_source", "narration") ?: "narration"
    }

    /**
     * Returns the stored voice, or the first listed voice, which is then saved as the choice; null
     * only when no voices exist.
     */
    fun currentVoice(): Voice? {
        val voices = VoiceStore.list()
        if (voices.isEmpty()) return null
        var voice = voices.firstOrNull { it.id == PlayPrefs.voiceId() }
        if (voice == null) {
            voice = voices.first()
            PlayPrefs.setVoiceId(voice.id)
        }
        return voice
    }

    /**
     * Supplies the producer's next chunk in this order: stop after three failures in a row; the
     * chapter title once (verse 0, isTitle); the next verse with speakable text; at chapter end a
     * new queue for the next chapter plus an empty chapter-start marker. null ends the producer.
     */
    fun nextChunk(session: Int, voice: Voice): AudioChunk? {
        if (consecutiveFailures >= 3) {
            state.value = state.value.copy(message = "在线声音合成连续失败（当前网络可能不可用），建议切换真人朗读包")
            return null
        }
        val queue = chapterQueue ?: return null
        // The flag is cleared before synthesizing, so a failed title is not retried and the verses
        // follow.
        if (queue.announceTitle) {
            queue.announceTitle = false
            PlayPrefs.ensureDefaults()
            if (PlayPrefs.sp.getBoolean("announce_chapter", true)) {
                val bookName = BibleRepository.book(queue.book).name
                val pcm = synthVerse(bookName + "，第" + SpeechText.chapterNumeral(queue.chapter) + "章", voice, session,
                    queue.book, queue.chapter, 0)
                if (pcm != null) {
                    return AudioChunk(session, queue.book, queue.chapter, 0, pcm, true, false)
                }
            }
        }
        while (queue.index < queue.verses.size) {
            val verse = queue.verses[queue.index]
            synchronized(queueLock) {
                // The index moves on before synthesis, so a verse that fails is skipped instead of
                // retried.
                queue.index++
            }
            val text = SpeechText.forSpeech(verse.text)
            if (!text.isBlank()) {
                val pcm = synthVerse(text, voice, session, queue.book, queue.chapter, verse.number)
                if (pcm == null) {
                    // A null caused by the session going idle or being replaced is not counted as a failure.
                    if (ttsIdle || sessionId.get() != session) return null
                    consecutiveFailures++
                    if (consecutiveFailures >= 3) {
                        state.value = state.value.copy(message = "在线声音合成连续失败（当前网络可能不可用），建议切换真人朗读包")
                        return null
                    }
                    continue
                }
                consecutiveFailures = 0
                return AudioChunk(session, queue.book, queue.chapter, verse.number, pcm, false, false)
            }
        }
        // With no next chapter the producer ends and the consumer just waits until teardown.
        val next = BibleRepository.nextChapter(queue.book, queue.chapter) ?: return null
        val verses = verseSegments(next.first, next.second)
        if (verses.isEmpty()) return null
        synchronized(queueLock) {
            // The new queue starts at its first verse with the title announcement enabled.
            chapterQueue = ChapterQueue(next.first, next.second, verses, 0, true)
        }
        // Empty PCM; the consumer uses this marker only to update the displayed chapter.
        return AudioChunk(session, next.first, next.second, 0, ShortArray(0), false, true)
    }

    /**
     * Shows the current voice name as the source label, or an empty label when no voice exists.
     */
    fun refreshVoiceLabel() {
        val current = state.value
        val name = currentVoice()?.displayName ?: ""
        state.value = current.copy(sourceLabel = name)
    }

    /**
     * Registers once; the flag is set only if registration does not throw.
     */
    fun registerNoisyReceiver() {
        if (!noisyReceiverRegistered && ::appContext.isInitialized) {
            runCatching {
                appContext.registerReceiver(noisyReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
                noisyReceiverRegistered = true
            }
        }
    }

    /**
     * Returns true at once when focus is already held; otherwise it drops any stale request and
     * asks for full gain with pause-when-ducked. If the call throws, it logs, leaves hasAudioFocus
     * false and still returns true, so playback goes on without focus.
     */
    fun requestFocus(): Boolean {
        synchronized(focusLock) {
            if (hasAudioFocus && focusRequest != null) return true
            return try {
                val am = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val previous = focusRequest
                if (previous != null) {
                    runCatching { am.abandonAudioFocusRequest(previous) }
                }
                val req = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build()
                    )
                    .setWillPauseWhenDucked(true)
                    .setOnAudioFocusChangeListener(focusListener)
                    .build()
                val got = am.requestAudioFocus(req) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                if (got) {
                    focusRequest = req
                    hasAudioFocus = true
                } else {
                    focusRequest = null
                    hasAudioFocus = false
                }
                got
            } catch (e: Throwable) {
                Log.w("PlayerController", "focus request failed", e)
                hasAudioFocus = false
                true
            }
        }
    }

    /**
     * Narration only and only with a known duration: clamps the target, seeks, then finds the
     * verse with the same weight mapping as the poller, using the fields saved by startPlayback;
     * for synthesis it does nothing.
     */
    fun seekTo(positionMs: Int) {
        val current = state.value
        if (current.narration && current.durationMs > 0) {
            val target = positionMs.coerceIn(0, current.durationMs)
            synchronized(mediaLock) {
                runCatching { mediaPlayer?.seekTo(target) }
            }
            val durationMs = current.durationMs
            val count = segmentCount
            val cum = cumulativeTimes
            // Without a weight table the displayed verse is kept unchanged.
            val verse = if (count > 0 && cum.size > 1 && durationMs > 0) {
                val span = (durationMs - paddingMs).coerceAtLeast(1f)
                val weight = ((target - paddingMs) / span).coerceIn(0f, 1f) * totalDuration
                var index = 1
                while (index < count && cum[index] <= weight) index++
                index.coerceIn(1, count)
            } else {
                state.value.verse
            }
            PlayPrefs.savePosition(current.book, current.chapter, verse, target, current.durationMs)
            state.value = current.copy(verse = verse, positionMs = target)
        }
    }

    /**
     * For narration it converts the verse to milliseconds through computeResumeMs, or linearly
     * without a weight table (verse 3 of 10 in 60000 ms gives 12000), and seeks. For synthesis it
     * moves the queue index to the closest existing verse, suppresses the title and bumps the
     * epoch while clearing the queue, so chunks already made are dropped.
     */
    fun seekToVerse(verse: Int) {
        val current = state.value
        if (current.narration) {
            if (current.durationMs > 0 && current.totalVerses > 0) {
                val target = verse.coerceIn(1, current.totalVerses)
                val ms = if (cumulativeTimes.size > 1) {
                    computeResumeMs(target, cumulativeTimes, totalDuration, current.durationMs, paddingMs / 1000f)
                } else {
                    ((target - 1).toFloat() / current.totalVerses * current.durationMs).toInt()
                }
                synchronized(mediaLock) {
                    runCatching { mediaPlayer?.seekTo(ms) }
                }
                PlayPrefs.savePosition(current.book, current.chapter, target, ms, current.durationMs)
                state.value = current.copy(verse = target, positionMs = ms)
            }
            // Narration never falls through to the synthesis branch, even when the duration is
            // still unknown.
            return
        }
        val queue = chapterQueue ?: return
        val resolved = VerseLookup.closestVerse(queue.verses, verse)
        var index = queue.verses.indexOfFirst { it.number == resolved }
        // An unresolved verse restarts from the first one.
        if (index < 0) index = 0
        synchronized(queueLock) {
            queue.index = index.coerceIn(0, queue.verses.size - 1)
            queue.announceTitle = false
        }
        queueEpoch.incrementAndGet()
        audioQueue.clear()
        PlayPrefs.savePosition(current.book, current.chapter, resolved)
        state.value = current.copy(verse = resolved, message = null)
    }

    /**
     * Resets both players to full volume; called by resume.
     */
    fun restoreVolume() {
        synchronized(mediaLock) {
            runCatching { mediaPlayer?.setVolume(1.0f, 1.0f) }
        }
        runCatching { audioTrack?.setVolume(1.0f) }
    }

    /**
     * Saves the voice; for active synthesis it clears queued chunks and bumps the epoch so audio
     * already made with the old voice is discarded, and synthVerse picks up the new voice on its
     * next call.
     */
    fun selectVoice(id: String) {
        PlayPrefs.setVoiceId(id)
        refreshVoiceLabel()
        val current = state.value
        if (current.active && !current.narration) {
            audioQueue.clear()
            queueEpoch.incrementAndGet()
        }
    }

    /**
     * Saves the exact position (narration reads the live player first), marks playback stopped,
     * cancels the sleep timer and pause-at-end state, releases both pipelines, the receiver and
     * the wake lock, then resets the state to the browse position and gives up focus.
     */
    @Synchronized
    fun stop() {
        val current = state.value
        var positionMs = current.positionMs
        var durationMs = current.durationMs
        if (current.active) {
            if (current.narration) {
                synchronized(mediaLock) {
                    runCatching {
                        val player = mediaPlayer
                        if (player != null) {
                            val pos = player.currentPosition
                            val dur = player.duration
                            if (pos >= 0) positionMs = pos
                            if (dur > 0) durationMs = dur
                        }
                    }
                }
                PlayPrefs.savePosition(current.book, current.chapter, current.verse.coerceAtLeast(1), positionMs, durationMs)
            } else {
                PlayPrefs.savePosition(current.book, current.chapter, current.verse.coerceAtLeast(1))
            }
        }
        // A prepared but idle state is also marked stopped.
        if (current.active || current.prepared) {
            runCatching { PlayPrefs.setStopped(true) }
        }
        pauseAtChapterEnd = false
        pendingChapter = null
        sleepTimerFuture?.cancel(false)
        sleepTimerFuture = null
        releaseMedia()
        teardown()
        if (noisyReceiverRegistered && ::appContext.isInitialized) {
            runCatching { appContext.unregisterReceiver(noisyReceiver) }
            noisyReceiverRegistered = false
        }
        releaseWakeLock()
        // Falls back to book 1, chapter 1 if reading the browse position throws.
        val book = runCatching { PlayPrefs.browseBook() }.getOrDefault(1)
        val chapter = runCatching { PlayPrefs.browseChapter() }.getOrDefault(1)
        state.value = state.value.copy(
            active = false,
            prepared = false,
            playing = false,
            paused = false,
            loading = false,
            book = book,
            chapter = chapter,
            verse = 1,
            totalVerses = 0,
            sleepTimerMinutes = 0,
            message = null,
            positionMs = 0,
            durationMs = 0,
        )
        PlaybackService.stop(appContext)
        abandonFocus()
    }

    /**
     * Inactive or idle synthesis starts the saved position; otherwise it switches between pause
     * and resume by the current path's own paused flag.
     */
    fun togglePlayPause() {
        val current = state.value
        if (!current.active) {
            playSaved()
        } else if (current.narration) {
            if (!current.paused && current.playing) {
                pause()
            } else {
                resume()
            }
        } else if (ttsIdle) {
            playSaved()
        } else if (ttsPaused) {
            resume()
        } else {
            pause()
        }
    }

    /**
     * Creates one partial, non-reference-counted wake lock on first use and acquires it only when
     * not held, with a timeout of 2 × 60 × 60 × 1000 = 7,200,000 ms (two hours); every exception
     * is ignored.
     */
    @Synchronized
    fun acquireWakeLock() {
        if (!::appContext.isInitialized) return
        try {
            if (wakeLock == null) {
                val pm = appContext.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TelriViaBible:AiTtsPlayback").apply {
                    setReferenceCounted(false)
                }
            }
            val wl = wakeLock
            if (wl != null && !wl.isHeld) {
                wakeLock?.acquire(2 * 60 * 60 * 1000L)
            }
        } catch (t: Throwable) {
        }
    }

    /**
     * A positive direction moves forward, anything else backward; nothing happens at either end.
     * Active playback restarts at the new chapter, a prepared state only moves its saved position,
     * and an idle state moves the browse pointers.
     */
    fun changeChapter(direction: Int) {
        val current = state.value
        val idle = !current.active && !current.prepared
        val book = if (idle) PlayPrefs.browseBook() else current.book
        val chapter = if (idle) PlayPrefs.browseChapter() else current.chapter
        val target = if (direction > 0) {
            BibleRepository.nextChapter(book, chapter)
        } else {
            BibleRepository.previousChapter(book, chapter)
        } ?: return
        val (nextBook, nextChapter) = target
        if (current.active) {
            playChapter(nextBook, nextChapter, 1)
        } else if (current.prepared) {
            // Verse count for the display; 0 if the lookup throws.
            val count = runCatching { verseSegments(nextBook, nextChapter).size }.getOrDefault(0)
            PlayPrefs.savePosition(nextBook, nextChapter, 1, 0, 0)
            state.value = current.copy(
                book = nextBook,
                chapter = nextChapter,
                verse = 1,
                totalVerses = count,
                positionMs = 0,
                durationMs = 0,
            )
        } else {
            PlayPrefs.setBrowseBook(nextBook)
            PlayPrefs.setBrowseChapter(nextChapter)
            state.value = current.copy(book = nextBook, chapter = nextChapter, verse = 1)
        }
    }

    /**
     * Narration sets mediaPaused first so the prepare thread and poller see it, then pauses the
     * player and saves its live position. Synthesis only sets ttsPaused, so the chunk being
     * written still finishes. Both release the wake lock but keep audio focus.
     */
    fun pause() {
        val current = state.value
        if (!current.active) return
        if (current.narration) {
            mediaPaused = true
            var positionMs = current.positionMs
            var durationMs = current.durationMs
            synchronized(mediaLock) {
                runCatching {
                    val player = mediaPlayer
                    if (player != null) {
                        if (player.isPlaying) player.pause()
                        val pos = player.currentPosition
                        val dur = player.duration
                        if (pos >= 0) positionMs = pos
                        if (dur > 0) durationMs = dur
                    }
                }
            }
            PlayPrefs.savePosition(current.book, current.chapter, current.verse.coerceAtLeast(1), positionMs, durationMs)
            state.value = current.copy(
                playing = false,
                paused = true,
                loading = false,
                positionMs = positionMs,
                durationMs = durationMs,
            )
        } else {
            // With no synthesis session there is nothing to pause, and the wake lock is left
            // alone.
            if (ttsIdle) return
            ttsPaused = true
            PlayPrefs.savePosition(current.book, current.chapter, current.verse.coerceAtLeast(1))
            state.value = current.copy(playing = false, paused = true)
        }
        releaseWakeLock()
        PlaybackService.refresh(appContext)
    }

    /**
     * Passes -1 so the start time comes from the verse, not a saved offset.
     */
    @Synchronized
    fun playChapter(book: Int, chapter: Int, verse: Int) {
        play(book, chapter, verse, -1)
    }

    /**
     * Starts a synthesis session: needs a voice, stops earlier playback, resolves the start to the
     * closest existing verse, takes focus, then creates a new session id, epoch and queue before
     * starting the producer and consumer threads. A title is announced only when verse 1 was asked
     * for.
     */
    fun startTts(book: Int, chapter: Int, verse: Int) {
        val voice = currentVoice()
        if (voice == null) {
            state.value = state.value.copy(message = "当前没有可用的微软在线声音，请切换真人朗读包")
            return
        }
        releaseMedia()
        teardown()
        val pending = verseSegments(book, chapter)
        // An empty chapter returns after teardown, leaving the state as it was.
        if (pending.isEmpty()) return
        val resolved = VerseLookup.closestVerse(pending, verse)
        val found = pending.indexOfFirst { it.number == resolved }
        val startIndex = if (found < 0) 0 else found
        if (!requestFocus()) {
            Toasts.show(appContext, "当前有其他音频占用，请稍后再试", false)
            return
        }
        registerNoisyReceiver()
        acquireWakeLock()
        val requestId = sessionId.incrementAndGet()
        queueEpoch.incrementAndGet()
        // Created per session and captured by both threads, so teardown of this session never
        // hands them a later queue.
        val queue = ArrayBlockingQueue<AudioChunk>(AUDIO_QUEUE_CAPACITY)
        audioQueue = queue
        ttsIdle = false
        ttsPaused = false
        consecutiveFailures = 0
        chapterQueue = ChapterQueue(book, chapter, pending, startIndex, verse == 1)
        state.value = PlaybackState(
            active = true,
            playing = false,
            loading = true,
            book = book,
            chapter = chapter,
            verse = resolved,
            totalVerses = pending.size,
            speed = PlayPrefs.speed(),
            sourceLabel = voice.displayName,
            sleepTimerMinutes = state.value.sleepTimerMinutes,
            narration = false,
        )
        PlaybackService.start(appContext)

        producerThread = thread(name = "tts-producer-$requestId") {
            try {
                while (sessionId.get() == requestId) {
                    // Read before synthesis, so a seek or voice change during synthesis marks the
                    // result stale.
                    val epoch = queueEpoch.get()
                    val chunk = nextChunk(requestId, voice) ?: break
                    // Chunks made before a seek or voice change are dropped; chapter-start markers
                    // are kept so the display still follows the queue.
                    if (queueEpoch.get() != epoch && !chunk.isChapterStart) continue
                    // put blocks while the queue is full; the epoch is checked again afterward to
                    // drop a chunk that went stale while waiting.
                    queue.put(chunk)
                    if (queueEpoch.get() != epoch && !chunk.isChapterStart) queue.remove(chunk)
                }
            } catch (e: InterruptedException) {
                // teardown 中断生产线程
            }
        }
        thread(name = "audio-consumer-$requestId") {
            try {
                while (sessionId.get() == requestId) {
                    if (ttsPaused) {
                        Thread.sleep(100)
                        continue
                    }
                    // The timeout lets the loop check the session and pause flag at least every
                    // 200 ms.
                    val chunk = queue.poll(200, TimeUnit.MILLISECONDS) ?: continue
                    if (chunk.session != requestId) continue
                    // Markers only move the display and saved position to the new chapter;
                    // totalVerses comes from the queue the producer just installed.
                    if (chunk.isChapterStart) {
                        state.value = state.value.copy(
                            book = chunk.book,
                            chapter = chunk.chapter,
                            verse = 1,
                            totalVerses = chapterQueue?.verses?.size ?: 0,
                        )
                        PlayPrefs.savePosition(chunk.book, chunk.chapter, 1)
                        continue
                    }
                    // Built once and reused across sessions, set for 16-bit mono PCM at 24000 Hz
                    // in stream mode; each chunk's samples are written in that format.
                    val track = audioTrack ?: AudioTrack.Builder()
                        .setAudioAttributes(
                            AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                .build()
                        )
                        .setAudioFormat(
                            AudioFormat.Builder()
                                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setSampleRate(24000)
                                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                                .build()
                        )
                        .setTransferMode(AudioTrack.MODE_STREAM)
                        .build()
                        .also { audioTrack = it }
                    // Title chunks play without changing the verse or loading flag.
                    if (!chunk.isTitle) {
                        state.value = state.value.copy(playing = true, loading = false, verse = chunk.verse)
                        PlayPrefs.savePosition(chunk.book, chunk.chapter, chunk.verse)
                    }
                    // play() is called each time because teardown pauses the track; write blocks
                    // until the samples are queued, which paces the consumer to playback.
                    track.play()
                    track.write(chunk.pcm, 0, chunk.pcm.size)
                }
            } catch (e: InterruptedException) {
                // 会话结束
            }
        }
    }

    /**
     * Clears pause-at-chapter-end state, marks playback not stopped and routes by play source;
     * resumeMs is used only by narration.
     */
    @Synchronized
    fun play(book: Int, chapter: Int, verse: Int, resumeMs: Int) {
        pauseAtChapterEnd = false
        pendingChapter = null
        runCatching { PlayPrefs.setStopped(false) }
        if (playSource() == "narration") {
            startNarration(book, chapter, verse, resumeMs)
        } else {
            startTts(book, chapter, verse)
        }
    }

    /**
     * Prefers a downloaded chapter file, then a stream URL; with neither it posts a message and
     * changes nothing else in the state.
     */
    @Synchronized
    fun startNarration(book: Int, chapter: Int, verse: Int, resumeMs: Int) {
        val pack = currentPack()
        val localPath = if (NarrationPacks.isDownloaded(book, chapter, pack.id)) {
            NarrationPacks.chapterFile(book, chapter, pack.id).absolutePath
        } else {
            null
        }
        val streamUrl = NarrationPacks.streamUrl(pack, book, chapter)
        if (localPath != null) {
            startPlayback(book, chapter, verse, localPath, pack, false, resumeMs)
        } else if (streamUrl != null) {
            startPlayback(book, chapter, verse, streamUrl, pack, true, resumeMs)
        } else {
            val message = if (!pack.perChapter) {
                DOWNLOADED_MSG
            } else {
                val shortName = Regex("（[^）]*）").replace(pack.name, "").trim()
                "本章未下载 · 请在「声音」页下载「$shortName」"
            }
            Toasts.show(appContext, message, true)
            state.value = state.value.copy(message = message)
        }
    }

    /**
     * Releases only if held; every exception is ignored.
     */
    @Synchronized
    fun releaseWakeLock() {
        try {
            val wl = wakeLock
            if (wl != null && wl.isHeld) {
                wakeLock?.release()
            }
        } catch (t: Throwable) {
        }
    }

    /**
     * Inactive playback restarts from the saved position. A chapter held by a chapter-end pause
     * starts from verse 1. Otherwise it takes focus again, restores volume and either restarts the
     * player, applying any pending speed, or clears ttsPaused and takes the wake lock again.
     */
    fun resume() {
        val current = state.value
        if (!current.active) {
            playSaved()
            return
        }
        pauseAtChapterEnd = false
        val pending = pendingChapter
        if (current.narration && pending != null) {
            pendingChapter = null
            playChapter(pending.first, pending.second, 1)
            return
        }
        if (!requestFocus()) {
            Toasts.show(appContext, "当前有其他音频占用，无法恢复播放", false)
            return
        }
        restoreVolume()
        registerNoisyReceiver()
        if (current.narration) {
            mediaPaused = false
            synchronized(mediaLock) {
                val mp = mediaPlayer
                if (mp != null) {
                    val sp = pendingSpeed
                    if (sp != null) {
                        pendingSpeed = null
                        runCatching { mp.playbackParams = mp.playbackParams.setSpeed(sp) }
                    }
                    runCatching { mp.setVolume(1.0f, 1.0f) }
                    runCatching { mp.start() }
                }
            }
            state.value = current.copy(playing = true, paused = false, message = null)
        } else {
            // An ended synthesis session has nothing to resume.
            if (ttsIdle || chapterQueue == null) return
            ttsPaused = false
            acquireWakeLock()
            state.value = current.copy(playing = true, paused = false, message = null)
        }
        PlaybackService.refresh(appContext)
    }

    /**
     * Only narration uses the saved millisecond offset; -1 means the start is taken from the saved
     * verse.
     */
    fun playSaved() {
        val resumeMs = if (playSource() == "narration") {
            if (PlayPrefs.hasPlayPosition()) PlayPrefs.playPositionMs() else -1
        } else {
            -1
        }
        play(PlayPrefs.playBook(), PlayPrefs.playChapter(), PlayPrefs.playVerse(), resumeMs)
    }

    /**
     * Ignores unknown ids. The choice is saved, and during active narration the current chapter
     * restarts at the current verse with the new pack, without a time offset because timings
     * differ between packs; if the pack has no audio for this chapter, playback ends with a
     * message.
     */
    @Synchronized
    fun selectPack(id: String) {
        if (NarrationPacks.find(id) == null) return
        PlayPrefs.setNarrationPack(id)
        val current = state.value
        if (current.active && current.narration) {
            val pack = currentPack()
            val localPath = if (NarrationPacks.isDownloaded(current.book, current.chapter, pack.id)) {
                NarrationPacks.chapterFile(current.book, current.chapter, pack.id).absolutePath
            } else {
                null
            }
            val streamUrl = NarrationPacks.streamUrl(pack, current.book, current.chapter)
            if (localPath != null) {
                startPlayback(current.book, current.chapter, current.verse, localPath, pack, false, -1)
            } else if (streamUrl != null) {
                startPlayback(current.book, current.chapter, current.verse, streamUrl, pack, true, -1)
            } else {
                releaseMedia()
                abandonFocus()
                val latest = state.value
                val shortName = Regex("（[^）]*）").replace(pack.name, "").trim()
                state.value = latest.copy(
                    active = false,
                    playing = false,
                    paused = false,
                    loading = false,
                    sourceLabel = pack.name,
                    message = "已切换「$shortName」\n本章未下载 · 请先在「声音」页下载",
                    packName = pack.name,
                )
                PlaybackService.stop(appContext)
            }
        }
    }

    /**
     * Any value other than "ai" is stored as "narration". Paused playback ends without restarting;
     * running playback restarts the current chapter at the current verse, and play then reads the
     * new source; when inactive only the narration flag changes.
     */
    @Synchronized
    fun setPlaySource(src: String) {
        val source = if (src == "ai") "ai" else "narration"
        PlayPrefs.setPlaySource(source)
        val current = state.value
        if (current.active) {
            // Paused and not playing; a loading session counts as running and is restarted.
            val pausedOnly = current.paused && !current.playing
            val verse = current.verse.coerceAtLeast(1)
            if (pausedOnly) {
                releaseMedia()
                teardown()
                abandonFocus()
                state.value = current.copy(
                    active = false,
                    playing = false,
                    paused = false,
                    loading = false,
                    message = null,
                    narration = source == "narration",
                )
                PlaybackService.stop(appContext)
            } else {
                playChapter(current.book, current.chapter, verse)
            }
        } else {
            state.value = current.copy(message = null, narration = source == "narration")
        }
    }
}
