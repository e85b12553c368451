/*
 * Runs one of three background jobs, chosen by the constructor that built the object; first and
 * second are stored untyped and cast back by mode in invoke. Mode 0 produces narration chunks into
 * a bounded queue for a consumer, and stops once PlayerController goes idle or its
 * cancelGeneration moves off number. Mode 1 hands a chapter group's book and chapter, plus number,
 * to a callback. Mode 2 synthesizes a fixed phrase and plays it once on a static AudioTrack, using
 * AudioTrackController.releaseCount against number to tell whether the preview was superseded, and
 * reports the outcome through a callback.
 */
package app.player

import app.bible.VoiceProfile
import app.bible2.ChapterGroup
import app.download.ui.AudioTrackController
import app.narration.EdgeTts
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Process
import android.util.Log
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

class AudioWorker : () -> Unit {
    val mode: Int
    /**
     * Generation token for the job: compared with cancelGeneration in mode 0, compared with
     * releaseCount in mode 2, and passed through unchanged in mode 1.
     */
    val number: Int
    val first: Any
    val second: Any

    // 0：生产朗读片段并放入队列
    constructor(number: Int, first: VoiceProfile, second: ArrayBlockingQueue<AudioChunk>) {
        mode = 0
        this.number = number
        this.first = first
        this.second = second
    }

    // 2：合成一段固定文本并试听
    constructor(number: Int, second: (Boolean, Boolean) -> Unit, first: VoiceProfile) {
        mode = 2
        this.number = number
        this.second = second
        this.first = first
    }

    // 1：把章节参数转交给回调
    constructor(first: (Int?, Int?, Int) -> Unit, second: ChapterGroup, number: Int) {
        mode = 1
        this.first = first
        this.second = second
        this.number = number
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (mode) {
            0 -> {
                val number = number
                var voice = first as VoiceProfile
                val queue = second as ArrayBlockingQueue<AudioChunk>
                // Negative Android thread priorities rank above the default, so the producer is
                // scheduled ahead of ordinary threads.
                Process.setThreadPriority(-19)
                // Remembers which consumer run this producer fills; a change means the consumer
                // restarted and anything still queued belongs to the old run.
                var generation = PlayerController.consumerGeneration.get()
                while (!PlayerController.idle && PlayerController.cancelGeneration.get() == number) {
                    val consumerGeneration = PlayerController.consumerGeneration
                    // On a consumer restart, stale chunks are dropped and the new generation is
                    // adopted before a 40 ms pause; an interrupt during that pause is swallowed.
                    if (consumerGeneration.get() != generation) {
                        queue.clear()
                        generation = consumerGeneration.get()
                        try {
                            Thread.sleep(40L)
                        } catch (ignored: Throwable) {
                        }
                        continue
                    }
                    // A voice chosen during playback replaces the constructor's voice for this
                    // chunk and all later ones.
                    PlayerController.currentVoice()?.let { voice = it }
                    // A failing fetch is logged and handled like the end of input.
                    val bytes = try {
                        PlayerController.nextChunk(number, voice)
                    } catch (t: Throwable) {
                        Log.e("PlayerController", "produce failed", t)
                        null
                    }
                    // Checked again after the possibly slow fetch, so a cancelled run drops the
                    // chunk instead of queueing it.
                    if (PlayerController.idle || PlayerController.cancelGeneration.get() != number) break
                    if (bytes == null) {
                        // Null means no more text: an empty chunk with -1 marks the end for the
                        // consumer and is offered for up to 2 s, and the producer stops whether or
                        // not it was accepted.
                        queue.offer(AudioChunk(number, 0, 0, -1, ShortArray(0), false, false), 2L, TimeUnit.SECONDS)
                        break
                    }
                    try {
                        // Offers in 300 ms slices so that a full queue never blocks past a cancel
                        // or a consumer restart; if a restart ends this loop, the chunk is
                        // discarded and the outer loop clears the queue.
                        while (!PlayerController.idle && PlayerController.cancelGeneration.get() == number &&
                            PlayerController.consumerGeneration.get() == generation &&
                            !queue.offer(bytes, 300L, TimeUnit.MILLISECONDS)
                        ) {
                        }
                    } catch (e: InterruptedException) {
                        break
                    }
                }
            }
            1 -> {
                val chapterGroup = second as ChapterGroup
                (first as (Int?, Int?, Int) -> Unit).invoke(chapterGroup.bookSn, chapterGroup.chapter, number)
            }
            else -> {
                val number = number
                val callback = second as (Boolean, Boolean) -> Unit
                val voice = first as VoiceProfile
                val prompt = "\u613f\u5e73\u5b89\u4e0e\u4f60\u4eec\u540c\u5728\u3002"
                val synthesized = runCatching {
                    if (!prompt.isBlank()) {
                        try {
                            // A synthesis failure is logged with the first 20 characters of the
                            // text and becomes null, which leads to callback(false, false).
                            EdgeTts.synthesize(1.0f, prompt, voice.speakerName)
                        } catch (t: Throwable) {
                            Log.e("TtsEngine", "synth failed: " + prompt.take(20), t)
                            null
                        }
                    } else {
                        null
                    }
                }
                val samples = synthesized.getOrNull()
                val previewGeneration = AudioTrackController.releaseCount
                // If releaseCount has already moved off number, nothing is played and the callback
                // gets (true, true).
                if (previewGeneration.get() != number) {
                    callback(true, true)
                } else if (samples != null && samples.isNotEmpty()) {
                    val played = runCatching {
                        // Static mode holds the whole clip at once. At 16-bit mono each sample
                        // takes 2 bytes, so 48000 samples need a 96000-byte buffer.
                        val track = AudioTrack.Builder()
                            .setAudioAttributes(
                                AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                    .build()
                            )
                            .setAudioFormat(
                                AudioFormat.Builder()
                                    .setSampleRate(24000)
                                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                                    .build()
                            )
                            .setBufferSizeInBytes(samples.size * 2)
                            .setTransferMode(AudioTrack.MODE_STATIC)
                            .build()
                        // A static track has no data until the write below (STATE_NO_STATIC_DATA);
                        // only an uninitialized one is given up.
                        if (track.state == AudioTrack.STATE_UNINITIALIZED) {
                            track.release()
                            false
                        } else {
                            run playback@{
                                // The generation is rechecked under trackLock so that registering
                                // as AudioTrackController.track cannot interleave with whoever
                                // advanced releaseCount. A stale track is released and the block
                                // ends, and played is still true.
                                synchronized(AudioTrackController.trackLock) {
                                    if (previewGeneration.get() != number) {
                                        track.release()
                                        return@playback
                                    }
                                    AudioTrackController.track = track
                                }
                                track.write(samples, 0, samples.size)
                                track.play()
                                // 按采样数估算播放时长，再多等 500ms
                                val duration = samples.size * 1000L / 24000 + 500L
                                // For 48000 samples the wait is 2000 + 500 = 2500 ms, polled every
                                // 80 ms and cut short once releaseCount moves.
                                val deadline = System.currentTimeMillis() + duration
                                while (AudioTrackController.releaseCount.get() == number &&
                                    System.currentTimeMillis() < deadline
                                ) {
                                    Thread.sleep(80L)
                                }
                                synchronized(AudioTrackController.trackLock) {
                                    // Only the registered owner stops and releases the track; if
                                    // something else replaced or cleared
                                    // AudioTrackController.track meanwhile, cleanup is left to it.
                                    if (AudioTrackController.track === track) {
                                        try {
                                            track.stop()
                                        } catch (t: Throwable) {
                                        }
                                        try {
                                            track.release()
                                        } catch (t: Throwable) {
                                        }
                                        AudioTrackController.track = null
                                    }
                                }
                            }
                            true
                        }
                    }
                    // The first argument is true when the track initialized and the block finished
                    // without throwing; an interrupt during the wait gives false. The second tells
                    // whether releaseCount has moved off number.
                    callback(played.getOrDefault(false), AudioTrackController.releaseCount.get() != number)
                } else {
                    callback(false, false)
                }
            }
        }
    }
}
