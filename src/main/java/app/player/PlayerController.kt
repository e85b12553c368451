/*
 * Plays Bible chapters in one of two ways: a MediaPlayer plays recorded narration packs, or online
 * speech synthesis feeds chunks from a producer thread through a three-slot queue to a consumer
 * thread. Every start path first stops both engines, then requests audio focus and registers the
 * noisy-audio receiver. It then publishes a new PlaybackState2 and only after that spawns its
 * worker threads. Generation counters stamp each session, so preparations, chunks and threads left
 * over from an earlier session can be recognised as stale. The state flow is the record observers
 * read, and positions are saved through AppSettings on start, seek, pause and release. appContext
 * must be assigned before any call that starts playback.
 */
package app.player

import android.content.Context
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.AudioTrack
import android.media.MediaPlayer
import android.media.audiofx.LoudnessEnhancer
import android.os.PowerManager
import android.util.Log
import app.bible.AppSettings
import app.bible.BibleDatabase
import app.bible.BibleDatabase2
import app.bible.FavoriteStore
import app.bible.NamedThreadFactory
import app.bible.ReadingStats
import app.bible.RegionDetector
import app.bible.Verse
import app.bible.VoiceProfile
import app.bible.ui.ListUtils
import app.narration.AudioCache
import app.narration.EdgeTts
import app.narration.NarrationDownloader
import app.narration.Pack
import app.picker.PlaybackLoop
import app.ui.ToastHelper
import com.telrivia.bible.player.PlaybackService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.ArrayList
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/**
 * Player lifecycle hub.
 *
 * Orchestrates two playback strategies:
 * - MediaPlayer for recorded narration packs
 * - AudioTrack for online TTS with a producer/consumer pipeline
 */
object PlayerController {

    // ---------- Shared state ----------
    lateinit var appContext: Context
    /**
     * Holds the whole playback snapshot. Every write in this object assigns a fresh value or a
     * copy(), so collectors see each change as a new value.
     */
    val stateFlow: MutableStateFlow<PlaybackState2> =
        MutableStateFlow(PlaybackState2())
    /**
     * Read-only view of stateFlow for observers.
     */
    val state: StateFlow<PlaybackState2> = stateFlow

    /**
     * Guards focusRequest and hasFocus together. requestAudioFocus and abandonAudioFocus both take
     * it, so a request and an abandon never interleave.
     */
    val focusLock = Any()
    /**
     * This is the request last granted by AudioManager. The same object is kept so it can later be
     * passed to abandonAudioFocusRequest.
     */
    var focusRequest: AudioFocusRequest? = null
    /**
     * Becomes true only after a granted request. While it is true and focusRequest is non-null,
     * requestAudioFocus returns without asking again.
     */
    @Volatile var hasFocus: Boolean = false
    @Volatile var pausedByFocusLoss: Boolean = false

    /**
     * Registered at most once, tracked by receiverRegistered. In this object only release()
     * unregisters it.
     */
    val becomingNoisyReceiver = NoisyReceiver()
    @Volatile var receiverRegistered: Boolean = false

    /**
     * Passed to every AudioFocusRequest this object builds.
     */
    val focusChangeListener = AudioFocusListener()

    // ---------- AI playback state ----------
    val lock = Any()
    /**
     * The chapter the TTS producer reads from. nextChunk and seekToVerse change nextVerseIndex and
     * includeChapterTitle under lock, and nextChunk swaps in a new object when a chapter runs out.
     */
    @Volatile var chapterQueue: ChapterQueue? = null
    /**
     * Counts synthesis failures in a row. When it reaches 3, nextChunk publishes an error and
     * returns null. A successful verse resets it to 0, and so does playTts.
     */
    @Volatile var consecutiveFailures = 0
    /**
     * Holds the chunks waiting for playback, at most three. playTts installs a new instance for
     * each session and hands that same instance to both threads, so threads from an older session
     * hold only their orphaned queue.
     */
    @Volatile var audioQueue = ArrayBlockingQueue<AudioChunk>(3)
    /**
     * Incremented whenever queued TTS audio is discarded: on a new session, on a verse seek and on
     * a voice change.
     */
    val consumerGeneration = AtomicInteger(0)
    /**
     * Cleared and interrupted by interruptPlayback.
     */
    @Volatile var producerThread: Thread? = null
    /**
     * Stamps each TTS session. playTts takes the incremented value as the session's gen and
     * interruptPlayback increments it again. synthesize compares its gen with this value to decide
     * whether to skip work or to cache a result.
     */
    val cancelGeneration = AtomicInteger(0)
    /**
     * Only paused, flushed and set to full volume here. interruptPlayback does not clear it.
     */
    @Volatile var audioTrack: AudioTrack? = null

    /**
     * Set false by playTts and true by interruptPlayback. In TTS mode, toggle() uses it to choose
     * play() over resume or pause.
     */
    @Volatile var idle = true   // AI playback stopped
    @Volatile var paused = false // AI playback paused

    // ---------- Narration playback state ----------
    @Volatile var mediaPlayer: MediaPlayer? = null
    /**
     * Guards mediaPlayer and loudnessEnhancer. Every call this object makes into the player runs
     * under it, so a release cannot slip between a generation check and a seek or start.
     */
    val playerLock = Any()

    /**
     * Attached to the current player's audio session, and released together with the player.
     */
    var loudnessEnhancer: LoudnessEnhancer? = null
    /**
     * Created lazily by acquireWakeLock and reused afterwards. Only TTS starts and resumes acquire
     * it, and pause and release free it.
     */
    var wakeLock: PowerManager.WakeLock? = null
    /**
     * release() cancels and clears it.
     */
    var positionFuture: ScheduledFuture<*>? = null
    val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory(3))
    /**
     * Stamps each narration session. playFile takes the incremented value for its threads, and
     * releaseMediaPlayer increments it, so onPlayerPrepared can drop a player that was prepared
     * for an older session.
     */
    val playbackGeneration: AtomicInteger = AtomicInteger(0)
    /**
     * Cleared by playFrom, resume and release.
     */
    @Volatile var pendingStart: Boolean = false
    /**
     * releaseMediaPlayer sets it, and onPlayerPrepared clears it just before a new position poller
     * starts.
     */
    @Volatile var cancelled: Boolean = false

    /**
     * Set when the user pauses narration. If it is still set when the player finishes preparing,
     * onPlayerPrepared keeps the player paused instead of starting it.
     */
    @Volatile var pausedByUser: Boolean = false
    /**
     * Holds a speed to apply on the next resume. It is recorded when preparation finishes while
     * the user has paused.
     */
    @Volatile var pendingSpeed: Float? = null

    /**
     * Prefix sums of verse text lengths for the current narration chapter. Entry i is the total
     * length of the verses before verse i+1. playFile sets it, and seekTo and seekToVerse read it.
     */
    @Volatile var cumulativeChars: FloatArray = FloatArray(0)
    /**
     * The last prefix sum, raised to at least 1 so it can be used as a divisor.
     */
    @Volatile var chapterScale: Float = 1f
    /**
     * The pack intro in milliseconds. Position mapping treats this opening span as coming before
     * the first verse.
     */
    @Volatile var pauseOffsetMs: Float = 0f
    /**
     * Number of verses in the current narration chapter. When it is 0, seekTo keeps the existing
     * verse instead of mapping one.
     */
    @Volatile var segmentCount: Int = 0
    /**
     * A book and chapter that the next narration resume() restarts from verse 1 instead of
     * resuming the player. playFrom and release clear it.
     */
    @Volatile var pendingResume: Pair<Int, Int>? = null

    // ---------- Error surface ----------
    val lastError: MutableStateFlow<String?> = MutableStateFlow(null)

    // =========================================================================
    //  Narration playback
    // =========================================================================

    /** Start MediaPlayer playback of a narration chapter from a local file or a remote URL. */
    fun playFile(
        book: Int, chapter: Int, startVerse: Int,
        source: String, pack: Pack, isRemote: Boolean, startMs: Int
    ) {
        // An unavailable pack stops here before anything is torn down. The user gets a toast, the
        // state shows an inactive error, and the notification is refreshed.
        if (pack.unavailable) {
            // Strips full-width parenthesized parts from the pack name, so a name like A（B） is
            // shown as A.
            val displayName = Regex("（[^）]*）").replace(pack.name, "")
            ToastHelper.showToast(appContext, "「" + displayName.trim() + "」源站改版中，暂无法播放", true)
            stateFlow.value = PlaybackState2(
                active = false, playing = false, buffering = false,
                error = "「" + pack.name + "」源站改版中，暂无法播放，可切换「国语标准朗读版」继续收听",
                usesMediaPlayer = true
            )
            PlaybackService.refresh(appContext)
            return
        }
        // Both engines are stopped before focus is requested. A denied focus request therefore
        // leaves nothing playing.
        releaseMediaPlayer()
        interruptPlayback()

        if (!requestAudioFocus()) {
            ToastHelper.showToast(appContext, "当前有其他音频占用，请稍后再试", false)
            return
        }
        registerNoisyReceiver()

        // Cumulative character counts, used to map verses onto the recording's timeline
        val verses = loadChapterVerses(book, chapter)
        // The array has one extra slot: cum[0] is 0 and the last entry is the chapter total. Empty
        // verses count as length 1, so every verse gets some timeline. Example: text lengths 10, 0
        // and 20 give cum = [0, 10, 11, 31].
        val cumBuilder = FloatArray(verses.size + 1)
        for (i in 0 until verses.size) {
            cumBuilder[i + 1] = cumBuilder[i] + verses[i].text.length.coerceAtLeast(1)
        }
        // With no verses the total is 0, so it is raised to 1 to keep later divisions finite.
        val scale = cumBuilder[verses.size].coerceAtLeast(1f)

        // The new generation is taken before the worker starts. Any preparation still running from
        // the previous file becomes stale at this point.
        val gen = playbackGeneration.incrementAndGet()
        pausedByUser = false
        pendingSpeed = null
        cumulativeChars = cumBuilder
        chapterScale = scale
        // Stored in milliseconds. seekToVerse converts it back to seconds for positionFor, and
        // seekTo subtracts it as it is.
        pauseOffsetMs = pack.introSeconds * 1000f
        segmentCount = verses.size

        // A verse below 1 is saved and published as 1, but the worker still receives the raw
        // startVerse.
        val resumeVerse = startVerse.coerceAtLeast(1)
        AppSettings.savePlayPosition(book, chapter, resumeVerse)
        stateFlow.value = PlaybackState2(
            active = true,
            playing = false,
            buffering = true,
            book = book,
            chapter = chapter,
            verse = resumeVerse,
            segmentCount = verses.size,
            speed = AppSettings.getSpeed(),
            voiceName = pack.name,
            carriedValue = stateFlow.value.carriedValue,
            usesMediaPlayer = true,
            source = pack.name
        )

        PlaybackService.start(appContext)

        // Preparation runs on its own thread named after the generation. The task is handed gen
        // together with the same mapping data that onPlayerPrepared takes.
        thread(
            name = "narr-player-$gen",
            block = NarrationStarter(
                isRemote, source, gen, book, chapter, cumBuilder,
                scale, verses, pack, startMs, startVerse
            )
        )
    }

    /** Called once the MediaPlayer for generation [gen] is prepared. */
    fun onPlayerPrepared(
        gen: Int, book: Int, chapter: Int,
        cum: FloatArray, scale: Float, verses: ArrayList<Verse>,
        pack: Pack, startMs: Int, startVerse: Int, player: MediaPlayer
    ) {
        // The generation check and the assignment to mediaPlayer both happen under playerLock.
        // releaseMediaPlayer cannot free players between them.
        synchronized(playerLock) {
            // A newer playFile or a releaseMediaPlayer bumped the generation while this player was
            // preparing. The player is released here and never stored.
            if (playbackGeneration.get() != gen) {
                runCatching { player.release() }
                return
            }
            mediaPlayer = player

            runCatching { player.setVolume(1f, 1f) }

            // Loudness enhancement for quiet packs
            attachLoudnessEnhancer(player, pack.id, book)

            // Seek to start position
            val seekMs = if (startMs > 0 && player.duration > 0) {
                // An explicit start time wins over the verse. It is clamped to 500 ms before the
                // end; for example, a 60000 ms file with startMs 70000 seeks to 59500.
                val maxSeek = (player.duration - 500).coerceAtLeast(0)
                startMs.coerceIn(0, maxSeek)
            } else {
                // With no start time, the verse is mapped through the character prefix sums. Verse
                // 1 maps to 0.
                positionFor(startVerse, cum, scale, player.duration, pack.introSeconds)
            }
            // A target of 0 skips the seek call entirely.
            if (seekMs > 0) {
                runCatching { player.seekTo(seekMs) }
            }

            // Saves the actual seek target and the real duration now that the player knows them.
            AppSettings.savePlayPosition(book, chapter, startVerse.coerceAtLeast(1), seekMs, player.duration)

            // The user paused while the file was still preparing. The player is kept prepared but
            // not started, and the current speed is parked in pendingSpeed for resume().
            if (pausedByUser) {
                pendingSpeed = AppSettings.getSpeed()
                stateFlow.value = stateFlow.value.copy(
                    playing = false, paused = true, buffering = false,
                    position = seekMs, duration = player.duration
                )
                PlaybackService.refresh(appContext)
                return
            }

            // Any failure while setting the speed is ignored, and playback starts anyway.
            runCatching { player.playbackParams = player.playbackParams.setSpeed(AppSettings.getSpeed()) }
            if (!player.isPlaying) player.start()
            stateFlow.value = stateFlow.value.copy(
                playing = true, paused = false, buffering = false, error = null,
                position = seekMs, duration = player.duration
            )
        }
        PlaybackService.refresh(appContext)

        val count = verses.size
        val introSeconds = pack.introSeconds
        // Cleared only after a successful preparation; releaseMediaPlayer sets it again.
        cancelled = false
        // One poller per generation. It gets the same intro, scale, verse count and prefix sums
        // that were used for seeking.
        thread(
            name = "narr-poller-$gen",
            block = PositionPoller(gen, introSeconds, scale, count, cum, book, chapter)
        )
    }

    /** Stop AI playback: invalidate the producer, drop queued audio and halt the track. */
    fun interruptPlayback() {
        // idle is set and cancelGeneration bumped first. A producer that is mid-synthesis will
        // find its gen no longer current once it returns.
        idle = true
        paused = false
        cancelGeneration.incrementAndGet()
        // Only the queue installed now is cleared; playTts later replaces it with a new instance.
        audioQueue.clear()

        runCatching { producerThread?.interrupt() }
        producerThread = null

        // The track is paused and flushed but not released or cleared.
        runCatching { audioTrack?.pause() }
        runCatching { audioTrack?.flush() }
    }

    /**
     * playbackGeneration is bumped before playerLock is taken, so a preparation finishing
     * concurrently fails its generation check and releases its own player. The user-pause flag and
     * the parked speed are reset so they cannot carry into the next file.
     */
    fun releaseMediaPlayer() {
        playbackGeneration.incrementAndGet()
        cancelled = true
        pausedByUser = false
        pendingSpeed = null
        synchronized(playerLock) {
            // The enhancer is handled first, then the player. Each step is wrapped separately, so
            // one failure does not skip the rest.
            loudnessEnhancer?.let {
                runCatching { it.enabled = false }
                runCatching { it.release() }
            }
            loudnessEnhancer = null
            runCatching { mediaPlayer?.reset() }
            runCatching { mediaPlayer?.release() }
            mediaPlayer = null
        }
    }

    // =========================================================================
    //  AI (TTS) playback
    // =========================================================================

    /** Synthesize [text], preferring the audio cache; returns null when nothing was produced. */
    fun synthesize(
        text: String, fallbackVoice: VoiceProfile, gen: Int,
        book: Int, chapter: Int, verse: Int
    ): ShortArray? {
        // Blank text returns null before any cache or network work.
        if (text.isBlank()) return null
        // The saved voice wins. fallbackVoice is used only when no voice profile exists at all.
        val voice = currentVoice() ?: fallbackVoice
        val speed = AppSettings.getSpeed()
        val version = AppSettings.getBibleVersion()
        // A negative book number skips the cache both for reading and for storing.
        if (book >= 0) {
            // The cache key combines voice, speed, book, chapter, verse and Bible version, so
            // changing any of them misses. Chapter titles use verse 0.
            val cached = AudioCache.readPcm(voice.id, speed, book, chapter, verse, version)
            if (cached != null) return cached
        }
        // Returns null without a network call when the session is idle or this generation is no
        // longer current.
        if (idle || cancelGeneration.get() != gen) return null
        if (audioQueue.isEmpty()) {
            if (!stateFlow.value.buffering && cancelGeneration.get() == gen) {
                stateFlow.value = stateFlow.value.copy(buffering = true)
                PlaybackService.refresh(appContext)
            }
        }
        var samples: ShortArray? = null
        if (!text.isBlank()) {
            try {
                // Any throwable from synthesis is logged with the first 20 characters of the text
                // and becomes a null result.
                samples = EdgeTts.synthesize(speed, text, voice.speakerName)
            } catch (e: Throwable) {
                Log.e("TtsEngine", "synth failed: " + text.take(20), e)
            }
        }
        // Only results for the still-current generation are stored.
        if (samples != null && book >= 0 && cancelGeneration.get() == gen) {
            AudioCache.writePcm(voice.id, speed, book, chapter, verse, samples, version)
        }
        return samples
    }

    /** Produce the next audio chunk for the producer thread, moving on to the next chapter when done. */
    fun nextChunk(gen: Int, voice: VoiceProfile): AudioChunk? {
        // A producer from a stopped or replaced session gets null and leaves the queue alone.
        if (idle || cancelGeneration.get() != gen) return null
        // Once three failures in a row have been reached, every later call publishes the error
        // again and returns null without trying.
        if (consecutiveFailures >= 3) {
            stateFlow.value = stateFlow.value.copy(
                error = "在线声音合成连续失败（当前网络可能不可用），建议切换真人朗读包"
            )
            return null
        }
        // A null queue means no TTS chapter is loaded, and the producer gets null.
        val queue = chapterQueue ?: return null
        // The title flag is cleared before synthesis. A failed title is therefore not retried, and
        // it does not count toward consecutiveFailures.
        if (queue.includeChapterTitle) {
            queue.includeChapterTitle = false
            AppSettings.awaitLoaded()
            // Chapter announcement defaults to on.
            if (AppSettings.sp.getBoolean("announce_chapter", true)) {
                val bookName = BibleDatabase.getBookOrDefault(queue.book).fullName
                val samples = synthesize(
                    bookName + "，第" + ReadingStats.toChineseNumber(queue.chapter) + "章",
                    voice, gen, queue.book, queue.chapter, 0
                )
                if (samples != null) {
                    // The title chunk carries verse 0 and has its title flag set.
                    return AudioChunk(gen, queue.book, queue.chapter, 0, samples, true, false)
                }
            }
        }
        // The index advances before synthesis, so a verse that fails is skipped rather than
        // retried.
        while (queue.nextVerseIndex < queue.verses.size) {
            val verse = queue.verses[queue.nextVerseIndex]
            // The increment is made under lock so it cannot interleave with seekToVerse rewriting
            // nextVerseIndex.
            synchronized(lock) {
                queue.nextVerseIndex++
            }
            val text = ReadingStats.normalizeText(verse.text)
            // Verses whose cleaned text is blank are skipped without touching the failure count.
            if (!text.isBlank()) {
                val samples = synthesize(text, voice, gen, queue.book, queue.chapter, verse.verseSn)
                if (samples == null) {
                    // A null from an idle or superseded session means playback was
                    // stopped, not that synthesis failed. It returns without counting a failure.
                    if (idle || cancelGeneration.get() != gen) return null
                    consecutiveFailures++
                    if (consecutiveFailures >= 3) {
                        stateFlow.value = stateFlow.value.copy(
                            error = "在线声音合成连续失败（当前网络可能不可用），建议切换真人朗读包"
                        )
                        return null
                    }
                    // A failed verse below the limit is dropped, and the loop moves on to the next
                    // verse.
                    continue
                }
                consecutiveFailures = 0
                return AudioChunk(gen, queue.book, queue.chapter, verse.verseSn, samples, false, false)
            }
        }
        // The stream ends with null after the last chapter, or when the next chapter loads empty.
        val next = BibleDatabase.nextChapter(queue.book, queue.chapter) ?: return null
        val verses = loadChapterVerses(next.first, next.second)
        if (verses.isEmpty()) return null
        synchronized(lock) {
            // The next chapter starts at index 0 and announces its title. The queue object for the
            // finished chapter is dropped.
            chapterQueue = ChapterQueue(
                book = next.first,
                chapter = next.second,
                verses = verses,
                nextVerseIndex = 0,
                includeChapterTitle = true
            )
        }
        // Empty chunk marks the switch to the next chapter
        return AudioChunk(gen, next.first, next.second, 0, ShortArray(0), false, true)
    }

    /** Start online TTS playback of a chapter. */
    fun playTts(book: Int, chapter: Int, verse: Int) {
        // With no voice profile nothing is torn down; only an error is published.
        val voice = currentVoice()
        if (voice == null) {
            stateFlow.value = stateFlow.value.copy(error = "当前没有可用的微软在线声音，请切换真人朗读包")
            return
        }

        // Both engines stop before the chapter is loaded, so an empty chapter returns with nothing
        // playing.
        releaseMediaPlayer()
        interruptPlayback()

        val verses = loadChapterVerses(book, chapter)
        if (verses.isEmpty()) return

        // findVerseIndex resolves the requested verse to a verseSn in the list. If nothing
        // matches, indexOfFirst gives -1, which is raised to the first verse.
        val startVerse = ListUtils.findVerseIndex(verses, verse)
        val startIdx = verses.indexOfFirst { it.verseSn == startVerse }
            .coerceAtLeast(0)

        if (!requestAudioFocus()) {
            ToastHelper.showToast(appContext, "当前有其他音频占用，请稍后再试", false)
            return
        }

        registerNoisyReceiver()
        // Only the TTS path acquires the wake lock.
        acquireWakeLock()

        // New producer and consumer generations are taken here. Threads from the old session keep
        // their old gen and their old queue.
        val gen = cancelGeneration.incrementAndGet()
        consumerGeneration.incrementAndGet()
        // A fresh queue for each session, instead of the existing one, keeps old threads away from
        // the new session's chunks.
        val queue = ArrayBlockingQueue<AudioChunk>(3)
        audioQueue = queue

        idle = false
        paused = false
        consecutiveFailures = 0
        // The chapter title is announced only when playback starts at verse 1.
        chapterQueue = ChapterQueue(
            book = book,
            chapter = chapter,
            verses = verses,
            nextVerseIndex = startIdx,
            includeChapterTitle = verse == 1
        )

        stateFlow.value = PlaybackState2(
            active = true,
            playing = true,
            buffering = true,
            book = book,
            chapter = chapter,
            verse = startVerse,
            segmentCount = verses.size,
            speed = AppSettings.getSpeed(),
            voiceName = voice.name,
            carriedValue = stateFlow.value.carriedValue,
            usesMediaPlayer = false
        )

        PlaybackService.start(appContext)

        // Producer thread synthesizes audio chunks
        producerThread = thread(name = "tts-producer-$gen", block = AudioWorker(gen, voice, queue))

        // Consumer thread plays audio chunks
        thread(name = "audio-consumer-$gen", block = PlaybackLoop(gen, 2, queue))
    }

    // =========================================================================
    //  Common playback
    // =========================================================================

    @Synchronized
    fun playChapter(book: Int, chapter: Int, verse: Int) {
        // A time of -1 means no explicit time, so narration maps the verse to a position instead.
        playFrom(book, chapter, verse, -1)
    }

    /**
     * Start playback from a specific position, chosen by user source selection.
     */
    @Synchronized
    fun playFrom(book: Int, chapter: Int, verse: Int, posMs: Int) {
        // An explicit start drops any deferred start and any pending chapter restart.
        pendingStart = false
        pendingResume = null
        // Marks the session as live again; release() marks it ended.
        runCatching { AppSettings.setPlaySessionEnded(false) }
        // Uses the effective source, which falls back to narration when online voices are
        // unavailable.
        if (currentPlaySource() == "narration") {
            playNarration(book, chapter, verse, posMs)
        } else {
            playTts(book, chapter, verse)
        }
    }

    @Synchronized
    fun playNarration(book: Int, chapter: Int, verse: Int, posMs: Int) {
        val pack = currentPack()
        // A downloaded chapter file is preferred over streaming from the URL.
        val localPath = if (NarrationDownloader.isChapterCached(book, chapter, pack.id))
            NarrationDownloader.chapterFile(book, chapter, pack.id).absolutePath
        else null
        val url = NarrationDownloader.buildPackUrl(pack, book, chapter)
        if (localPath != null) {
            playFile(book, chapter, verse, localPath, pack, false, posMs)
        } else if (url != null) {
            playFile(book, chapter, verse, url, pack, true, posMs)
        } else {
            // Packs without per-chapter files show a different hint from per-chapter packs that
            // are just missing this chapter.
            val message = if (!pack.perChapter) {
                "整卷下载制 · 无法试听，请先下载该卷"
            } else {
                val displayName = Regex("（[^）]*）").replace(pack.name, "")
                "本章未下载 · 请在「声音」页下载「" + displayName.trim() + "」"
            }
            ToastHelper.showToast(appContext, message, true)
            // The error is put on the current state; active and the engines are left as they are.
            stateFlow.value = stateFlow.value.copy(error = message)
        }
    }

    /**
     * Public API: play from the saved position
     */
    fun play() {
        // A saved millisecond position is used only for narration that has play history. TTS
        // always starts from the saved verse.
        val posMs = if (currentPlaySource() == "narration" &&
            AppSettings.hasPlayHistory()
        ) AppSettings.getPlayPosMs() else -1
        playFrom(
            AppSettings.getPlayBook(),
            AppSettings.getPlayChapter(),
            AppSettings.getPlayVerse(),
            posMs
        )
    }

    /**
     * Seek to a specific millisecond position in the current MediaPlayer.
     */
    fun seekTo(posMs: Int) {
        val state = stateFlow.value
        // Only MediaPlayer sessions with a known duration can seek by time.
        if (!state.usesMediaPlayer) return
        val dur = state.duration
        if (dur <= 0) return

        // The position is clamped to the range 0 to duration.
        val target = posMs.coerceIn(0, dur)
        synchronized(playerLock) {
            runCatching { mediaPlayer?.seekTo(target) }
        }

        // Update cursor for resume
        val count = segmentCount
        val cum = cumulativeChars
        // This reverses positionFor: it removes the intro, scales progress into characters, and
        // walks to the first verse whose prefix sum exceeds that. Example: cum [0,10,11,31], intro
        // 2000, duration 62000 and target 23290 give eff 11.0, which lands on verse 3.
        val verse = if (count > 0 && cum.size > 1 && state.duration > 0) {
            val effDur = (state.duration - pauseOffsetMs).coerceAtLeast(1f)
            val eff = ((target - pauseOffsetMs) / effDur).coerceIn(0f, 1f) * chapterScale
            var idx = 1
            while (idx < count && cum[idx] <= eff) idx++
            idx.coerceIn(1, count)
        } else {
            // Without mapping data the verse stays as it was.
            stateFlow.value.verse
        }
        AppSettings.savePlayPosition(state.book, state.chapter, verse, target, state.duration)
        stateFlow.value = state.copy(
            verse = verse,
            position = target
        )
    }

    /** Seek to a verse */
    fun seekToVerse(verse: Int) {
        val state = stateFlow.value
        // Narration jumps by time, while TTS repositions the chapter queue.
        if (state.usesMediaPlayer) {
            if (state.duration > 0 && state.segmentCount > 0) {
                val target = verse.coerceIn(1, state.segmentCount)
                // With prefix sums the verse goes through positionFor; otherwise verses are spread
                // evenly. Example of the fallback: verse 3 of 10 in a 60000 ms file lands at
                // 12000.
                val posMs = if (cumulativeChars.size > 1) positionFor(
                    target,
                    cumulativeChars,
                    chapterScale,
                    state.duration,
                    pauseOffsetMs / 1000f
                ) else ((target - 1).toFloat() / state.segmentCount * state.duration).toInt()

                synchronized(playerLock) {
                    runCatching { mediaPlayer?.seekTo(posMs) }
                }

                AppSettings.savePlayPosition(state.book, state.chapter, target, posMs, state.duration)
                stateFlow.value = state.copy(
                    verse = target,
                    position = posMs
                )
            }
            // Narration without a duration or a verse count ignores the seek.
            return
        }
        // AI mode — seek to verse in queue
        val queue = chapterQueue ?: return
        // If the verse cannot be matched, playback restarts at index 0.
        val verseSn = ListUtils.findVerseIndex(queue.verses, verse)
        val idx = queue.verses.indexOfFirst { it.verseSn == verseSn }
            .coerceAtLeast(0)

        // Done under lock because nextChunk advances the same index. The title is not announced
        // again after a seek.
        synchronized(lock) {
            queue.nextVerseIndex = idx.coerceIn(0, queue.verses.size - 1)
            queue.includeChapterTitle = false
        }
        // Drops audio already synthesized for the old position. cancelGeneration is left
        // unchanged, so the producer stays current and its next nextChunk call reads from the new
        // index.
        audioQueue.clear()
        consumerGeneration.incrementAndGet()

        AppSettings.savePlayPosition(state.book, state.chapter, verseSn)
        stateFlow.value = state.copy(verse = verseSn, error = null)
    }

    /** Toggle between play/pause */
    fun toggle() {
        val state = stateFlow.value
        // An inactive state starts from the saved position. Narration pauses only while it is
        // playing and not paused, and resumes in every other case. TTS mode decides from the idle
        // and paused flags instead.
        if (!state.active) {
            play()
        } else if (state.usesMediaPlayer) {
            if (!state.paused && state.playing) {
                pause()
            } else {
                resume()
            }
        } else {
            // AI mode
            if (idle) play() else if (paused) resume() else pause()
        }
    }

    /** Move to the next chapter (direction > 0) or the previous one. */
    fun skipChapter(direction: Int) {
        val state = stateFlow.value
        val active = state.active
        val ended = state.ended
        // With nothing playing and no ended session, the reading position is the base; otherwise
        // the state's chapter is.
        val book = if (!active && !ended) AppSettings.getReadBook() else state.book
        val chapter = if (!state.active && !ended) AppSettings.getReadChapter() else state.chapter
        val target = if (direction > 0) {
            BibleDatabase.nextChapter(book, chapter)
        } else {
            BibleDatabase.previousChapter(book, chapter)
        }
        // If there is no neighbouring chapter, nothing changes.
        if (target == null) return
        // An active session restarts at verse 1 of the target chapter, using the current source.
        if (state.active) {
            playChapter(target.first, target.second, 1)
        } else if (ended) {
            // After an ended session only the cursor moves. The verse count is looked up, with 0
            // if loading fails, and position and duration reset to 0.
            val count = runCatching { loadChapterVerses(target.first, target.second).size }.getOrDefault(0)
            AppSettings.savePlayPosition(target.first, target.second, 1, 0, 0)
            stateFlow.value = state.copy(
                book = target.first,
                chapter = target.second,
                verse = 1,
                segmentCount = count,
                position = 0,
                duration = 0
            )
        } else {
            // When idle, the reading position moves instead of the playback position.
            AppSettings.setReadBook(target.first)
            AppSettings.setReadChapter(target.second)
            stateFlow.value = state.copy(
                book = target.first,
                chapter = target.second,
                verse = 1
            )
        }
    }

    /** Pause playback */
    fun pause() {
        val state = stateFlow.value
        if (!state.active) return

        if (state.usesMediaPlayer) {
            // Narration
            pausedByUser = true
            // The state values are fallbacks. A live player's position and duration replace them
            // when they are valid.
            var posms = state.position
            var duration = state.duration
            synchronized(playerLock) {
                runCatching {
                    mediaPlayer?.let { player ->
                        if (player.isPlaying) player.pause()
                        val cp = player.currentPosition
                        val cpDur = player.duration
                        if (cp >= 0) posms = cp
                        if (cpDur > 0) duration = cpDur
                    }
                }
            }
            AppSettings.savePlayPosition(
                state.book,
                state.chapter,
                state.verse.coerceAtLeast(1),
                posms,
                duration
            )
            stateFlow.value = state.copy(
                playing = false, paused = true, buffering = false,
                position = posms, duration = duration
            )
        } else {
            // AI mode
            if (idle) return
            // No thread is interrupted here; only the flag, the saved verse and the state change.
            paused = true
            AppSettings.savePlayPosition(
                state.book,
                state.chapter,
                state.verse.coerceAtLeast(1)
            )
            stateFlow.value = state.copy(playing = false, paused = true)
        }

        // Released in both modes. resume() acquires it again only in TTS mode.
        releaseWakeLock()
        PlaybackService.refresh(appContext)
    }

    /** Resume from pause */
    fun resume() {
        val state = stateFlow.value
        if (!state.active) {
            play()
            return
        }

        // Any resume cancels a deferred start.
        pendingStart = false

        // A chapter waiting to be restarted takes precedence over resuming the player
        val resume = pendingResume
        if (state.usesMediaPlayer && resume != null) {
            pendingResume = null
            playChapter(resume.first, resume.second, 1)
            return
        }

        // Focus is requested again on every resume. Without it nothing resumes, and the state
        // stays paused.
        if (!requestAudioFocus()) {
            ToastHelper.showToast(appContext, "当前有其他音频占用，无法恢复播放", false)
            return
        }

        // Both engines are set back to full volume before playback restarts.
        restoreVolume()
        registerNoisyReceiver()
        if (state.usesMediaPlayer) {
            pausedByUser = false
            synchronized(playerLock) {
                val player = mediaPlayer
                if (player != null) {
                    // A speed parked during a paused preparation is applied once and then cleared.
                    val speed = pendingSpeed
                    if (speed != null) {
                        pendingSpeed = null
                        runCatching {
                            player.playbackParams = player.playbackParams.setSpeed(speed)
                        }
                    }
                    runCatching { player.setVolume(1f, 1f) }
                    runCatching { player.start() }
                }
            }
            stateFlow.value = state.copy(playing = true, paused = false, error = null)
        } else {
            // AI mode
            if (idle || chapterQueue == null) return
            // A TTS resume only flips flags and takes the wake lock. Nothing resumes if the
            // session is idle or has no chapter queue.
            paused = false
            acquireWakeLock()
            stateFlow.value = state.copy(playing = true, paused = false, error = null)
        }

        PlaybackService.refresh(appContext)
    }

    /** Stop playback completely, release all resources */
    @Synchronized
    fun release() {
        // The position is saved first, from the live player when one is available, so a later
        // play() can continue from it.
        val state = stateFlow.value

        // Save position before releasing
        var posms = state.position
        var duration = state.duration
        if (state.active) {
            if (state.usesMediaPlayer) {
                synchronized(playerLock) {
                    runCatching {
                        mediaPlayer?.let {
                            val cp = it.currentPosition
                            val cpDur = it.duration
                            if (cp >= 0) posms = cp
                            if (cpDur > 0) duration = cpDur
                        }
                    }
                }
                AppSettings.savePlayPosition(
                    state.book,
                    state.chapter,
                    state.verse.coerceAtLeast(1),
                    posms,
                    duration
                )
            } else {
                AppSettings.savePlayPosition(
                    state.book,
                    state.chapter,
                    state.verse.coerceAtLeast(1)
                )
            }
        }

        // Both active and ended sessions are marked ended; playFrom clears the mark.
        if (state.active || state.ended) {
            runCatching { AppSettings.setPlaySessionEnded(true) }
        }

        pendingStart = false
        pendingResume = null

        // Passing false lets a position update that is already running finish.
        positionFuture?.cancel(false)
        positionFuture = null

        // The engines stop before the receiver, wake lock, service and focus are dropped.
        releaseMediaPlayer()
        interruptPlayback()

        // The isInitialized check lets release() run even before appContext is set.
        if (receiverRegistered && ::appContext.isInitialized) {
            runCatching { appContext.unregisterReceiver(becomingNoisyReceiver) }
            receiverRegistered = false
        }

        releaseWakeLock()

        // Load last reading position to populate UI
        val readBook = runCatching { AppSettings.getReadBook() }.getOrDefault(1)
        // If the settings throw, the reading position falls back to book 1, chapter 1. The idle
        // state then shows it from verse 1.
        val readChapter = runCatching { AppSettings.getReadChapter() }.getOrDefault(1)

        // Every playback field resets, including carriedValue, which becomes 0.
        stateFlow.value = stateFlow.value.copy(
            active = false,
            ended = false,
            playing = false,
            paused = false,
            buffering = false,
            book = readBook,
            chapter = readChapter,
            verse = 1,
            segmentCount = 0,
            carriedValue = 0,
            error = null,
            position = 0,
            duration = 0
        )

        PlaybackService.stop(appContext)
        // Focus is given up last, after the service has been stopped.
        abandonAudioFocus()
    }

    /** Select a different voice, restart playback if active */
    fun selectVoice(id: String) {
        // The voice is saved first. refreshTitle and every later synthesize call read it through
        // currentVoice.
        AppSettings.setVoiceId(id)
        refreshTitle()
        val state = stateFlow.value
        // Only TTS sessions are affected. cancelGeneration stays the same, so the producer keeps
        // running and the verses it synthesizes next use the new voice.
        if (state.active && !state.usesMediaPlayer) {
            // Restart from current position with new voice
            seekToVerse(state.verse)
        }
    }

    /**
     * Switch to a different narration pack, restart playback if currently active.
     */
    @Synchronized
    fun switchPack(id: String) {
        // An unknown id changes nothing, not even the saved setting.
        if (NarrationDownloader.findPack(id) == null) return
        AppSettings.setNarrationPack(id)
        val state = stateFlow.value
        // Inactive sessions and TTS sessions only save the choice.
        if (!state.active || !state.usesMediaPlayer) return

        val pack = currentPack()
        // Same local-then-remote choice as playNarration. It keeps the current verse and passes
        // -1, so the new pack starts at that verse's mapped position.
        val localPath = if (NarrationDownloader.isChapterCached(
                state.book,
                state.chapter,
                pack.id
            )
        ) NarrationDownloader.chapterFile(
            state.book,
            state.chapter,
            pack.id
        ).absolutePath
        else null
        val url = NarrationDownloader.buildPackUrl(
            pack,
            state.book,
            state.chapter
        )
        if (localPath != null) {
            playFile(
                state.book,
                state.chapter,
                state.verse,
                localPath,
                pack,
                isRemote = false,
                startMs = -1
            )
        } else if (url != null) {
            playFile(
                state.book,
                state.chapter,
                state.verse,
                url,
                pack,
                isRemote = true,
                startMs = -1
            )
        } else {
            // Chapter not cached — stop and show a hint
            releaseMediaPlayer()
            // The session is shown inactive with the new pack name as voice and source, and the
            // hint as the error.
            abandonAudioFocus()
            val current = stateFlow.value
            val name = pack.name
            val displayName = Regex("（[^）]*）").replace(name, "")
            stateFlow.value = current.copy(
                active = false,
                playing = false,
                paused = false,
                buffering = false,
                voiceName = name,
                error = "已切换「" + displayName.trim() + "」\n本章未下载 · 请先在「声音」页下载",
                source = name
            )
            PlaybackService.stop(appContext)
        }
    }

    /** Switch playback source (TTS / narration), continue from current chapter */
    @Synchronized
    fun setPlaySource(src: String) {
        // Anything other than "ai" is stored as narration.
        val valid = if (src == "ai") "ai" else "narration"
        AppSettings.setPlaySource(valid)
        val state = stateFlow.value
        if (state.active) {
            // A paused session is stopped rather than restarted, so switching source does not
            // start audio the user paused.
            val stopFirst = state.paused && !state.playing
            val verse = if (state.verse >= 1) state.verse else 1
            if (stopFirst) {
                releaseMediaPlayer()
                interruptPlayback()
                abandonAudioFocus()
                stateFlow.value = state.copy(
                    active = false,
                    playing = false,
                    paused = false,
                    buffering = false,
                    error = null,
                    usesMediaPlayer = valid == "narration"
                )
                PlaybackService.stop(appContext)
            } else {
                // A running session restarts the same chapter from its verse. playFrom's source
                // check routes it to the new engine.
                playChapter(state.book, state.chapter, verse)
            }
        } else {
            // Not playing — just update the mode shown
            stateFlow.value = state.copy(
                error = null,
                usesMediaPlayer = valid == "narration"
            )
        }
    }

    /**
     * Shows an empty name when no voice profile exists.
     */
    fun refreshTitle() {
        val state = stateFlow.value
        val voice = currentVoice()
        stateFlow.value = state.copy(
            voiceName = voice?.name ?: ""
        )
    }

    // =========================================================================
    //  Internal helpers
    // =========================================================================

    /** Find the current voice profile, falling back to first available */
    fun currentVoice(): VoiceProfile? {
        val voices = FavoriteStore.getVoiceProfiles()
        if (voices.isEmpty()) return null
        // If the saved voice is missing, the first profile is used and saved, so later calls
        // agree.
        var voice = voices.find { it.id == AppSettings.getVoiceId() }
        if (voice == null) {
            voice = voices.first()
            AppSettings.setVoiceId(voice.id)
        }
        return voice
    }

    fun currentPack(): Pack {
        // The pack id defaults to mandarin, and an unknown id falls back to the first pack.
        val id = AppSettings.sp.getString("narr_pack", "mandarin")
        return NarrationDownloader.findPack(id ?: "mandarin") ?: NarrationDownloader.narrationPacks.first()
    }

    fun currentPlaySource(): String {
        val regionState = RegionDetector.state
        // A region or locale change since the last detection triggers a refresh. Errors in that
        // check are ignored.
        runCatching {
            val value = regionState.value
            if (value.mode != AppSettings.getRegionMode() || value.ttsOverride != AppSettings.getTtsOverride()) {
                RegionDetector.refreshState()
            }
        }
        // Online voices unavailable: a saved "ai" choice falls back to narration
        if (!regionState.value.ttsVisible) {
            AppSettings.awaitLoaded()
            val saved = AppSettings.sp.getString("play_source", "narration")
            if ((saved ?: "narration") == "ai") {
                return "narration"
            }
        }
        AppSettings.awaitLoaded()
        // Defaults to narration.
        return AppSettings.sp.getString("play_source", "narration") ?: "narration"
    }

    /**
     * Load verses for chapter; in KJV mode the Chinese text replaces the verse text where present.
     */
    fun loadChapterVerses(book: Int, chapter: Int): ArrayList<Verse> {
        val verses = BibleDatabase.loadVerses(book, chapter)
        // Versions other than kjv return the database verses as they are.
        if (AppSettings.getBibleVersion() != "kjv") return verses
        val cnMap = BibleDatabase2.loadChapterCn(book, chapter)
        if (cnMap.isEmpty()) return verses
        return ArrayList(verses.map { verse ->
            val cnText = cnMap[verse.verseSn]?.takeIf { !it.isBlank() }
            if (cnText == null) verse else verse.copy(text = cnText)
        })
    }

    /** TTS reached the chapter end with "stop after this chapter" set: pause there. */
    fun onCue() {
        pause()
    }

    /** The sleep timer ran out: forget the timer, zero carriedValue and pause. */
    fun stopForSleepTimer() {
        positionFuture = null
        stateFlow.value = stateFlow.value.copy(carriedValue = 0)
        pause()
    }

    /** The TTS consumer of the current session finished: free the wake lock and refresh the service. */
    fun onPlaybackEnded() {
        idle = true
        paused = false
        releaseWakeLock()
    }

    @Synchronized
    fun acquireWakeLock() {
        // A no-op before appContext is set.
        if (!::appContext.isInitialized) return
        val context = appContext
        runCatching {
            if (wakeLock == null) {
                // This return leaves the whole function when the service is not a PowerManager.
                val pm = context.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return
                val wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TelriViaBible:AiTtsPlayback")
                // Not reference-counted, so a single release frees it no matter how often acquire
                // ran.
                wl.setReferenceCounted(false)
                wakeLock = wl
            }
            val wl = wakeLock
            if (wl != null && !wl.isHeld) {
                // Times out after 2 hours (7,200,000 ms) even if it is never released.
                wakeLock?.acquire(2 * 60 * 60 * 1000L)
            }
        }
    }

    @Synchronized
    fun releaseWakeLock() {
        runCatching {
            val wl = wakeLock
            // Releasing a lock that is not held is skipped.
            if (wl != null && wl.isHeld) {
                wakeLock?.release()
            }
        }
    }

    fun requestAudioFocus(): Boolean {
        var granted: Boolean
        synchronized(focusLock) {
            // Starts as true, so the exception path still reports granted.
            granted = true
            // A granted request is reused. A new one is built only when focus is not held or no
            // request is stored.
            if (!hasFocus || focusRequest == null) {
                try {
                    val am = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    // Any earlier request is abandoned first, so only one request stays
                    // registered.
                    focusRequest?.let { previous ->
                        runCatching { am.abandonAudioFocusRequest(previous) }
                    }

                    // Asks for full focus for spoken media. setWillPauseWhenDucked(true) means the
                    // listener is told about duck events instead of the system lowering the
                    // volume.
                    val req = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(
                            AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                .build()
                        )
                        .setWillPauseWhenDucked(true)
                        .setOnAudioFocusChangeListener(focusChangeListener)
                        .build()

                    val result = am.requestAudioFocus(req) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                    if (result) {
                        focusRequest = req
                        hasFocus = true
                    } else {
                        // On denial the request is forgotten, so the next call builds a fresh one.
                        focusRequest = null
                        hasFocus = false
                    }
                    granted = result
                } catch (e: Throwable) {
                    // Playback still goes ahead when the request itself fails
                    Log.w("PlayerController", "focus request failed", e)
                    // With hasFocus false, the next call tries the request again.
                    hasFocus = false
                }
            }
        }
        return granted
    }

    fun abandonAudioFocus() {
        synchronized(focusLock) {
            try {
                // There is nothing to abandon when no request is stored.
                val req = focusRequest
                if (req != null) {
                    val am = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    am.abandonAudioFocusRequest(req)
                }
            } catch (_: Throwable) {
                // focus is dropped locally either way
            }
            focusRequest = null
            hasFocus = false
        }
    }

    fun registerNoisyReceiver() {
        // The flag makes repeated calls register only once.
        if (receiverRegistered) return
        if (!::appContext.isInitialized) return
        runCatching {
            appContext.registerReceiver(becomingNoisyReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
            // The flag is set only after registerReceiver returns. A failure leaves it false, so a
            // later call tries again.
            receiverRegistered = true
        }
    }

    fun restoreVolume() {
        synchronized(playerLock) {
            runCatching { mediaPlayer?.setVolume(1f, 1f) }
        }
        // The track's volume is set outside playerLock.
        runCatching { audioTrack?.setVolume(1.0f) }
    }

    /** Millisecond position of [verse] in a recording, skipping the intro and spreading verses by character count. */
    fun positionFor(verse: Int, cum: FloatArray, chapterScale: Float, duration: Int, introSeconds: Float): Int {
        // Verse 1, an unknown duration or missing prefix sums all map to 0.
        if (duration > 0 && cum.size > 1 && verse > 1) {
            val durF = duration.toFloat()
            // The intro is capped at half the duration, so the verses always get at least half of
            // the recording.
            val leadIn = (introSeconds * 1000f).coerceIn(0f, 0.5f * durF)
            // Progress is the share of characters before this verse. Example: cum [0,10,11,31],
            // scale 31, duration 62000 and intro 2 s; verse 3 gives 11/31 of 60000 plus 2000,
            // about 23290 ms.
            val progress = (cum[(verse - 1).coerceIn(0, cum.size - 1)] / chapterScale.coerceAtLeast(1f))
                .coerceIn(0f, 1f)
            return ((durF - leadIn) * progress + leadIn).toInt().coerceIn(0, duration)
        }
        return 0
    }

    fun attachLoudnessEnhancer(player: MediaPlayer, packId: String, book: Int) {
        // Any previous enhancer is released first, even when the new pack gets no boost.
        loudnessEnhancer?.let {
            runCatching { it.enabled = false }
            runCatching { it.release() }
        }
        loudnessEnhancer = null
        // The gain is in millibels: the everest pack gets 750 (7.5 dB), mandarin gets 200 (2 dB)
        // except for books in unboostedBooks, and every other pack gets none.
        val gainMb = if (packId == "everest") {
            750
        } else if (packId == "mandarin" && !NarrationDownloader.specialBookIds.contains(book)) {
            200
        } else {
            0
        }
        if (gainMb <= 0) return
        val sessionId = runCatching { player.audioSessionId }.getOrDefault(-1)
        // Without a valid audio session no enhancer is created.
        if (sessionId <= 0) return
        val enhancer = runCatching {
            LoudnessEnhancer(sessionId).also {
                it.setTargetGain(gainMb)
                it.enabled = true
            }
        }
        enhancer.onSuccess { loudnessEnhancer = it }
        // A failure is only logged, and playback continues without the boost.
        enhancer.exceptionOrNull()?.let {
            Log.w("PlayerController", "LoudnessEnhancer attach failed (pack=$packId, book=$book, gainMb=$gainMb)", it)
        }
    }
}
