/*
 * Runs one of three background jobs chosen by kind, each tied to a generation number that other
 * code can invalidate by advancing a shared counter. Kind 0 calls a callback with a chapter
 * group's index range. Kind 1 synthesizes a fixed sample sentence with a voice, plays it through a
 * static AudioTrack registered in PlaybackGlobals, and reports whether it played and whether it
 * was cancelled. Any other kind is a producer loop that pulls synthesized segments from
 * PlayerController into a bounded queue until the session ends. Previews share
 * PlaybackGlobals.generation, track and lock; the producer reads PlayerController's session id,
 * queue epoch and done flag.
 */
package app.reader

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Process
import android.util.Log
import app.audiocache.EdgeTtsClient
import app.bible.Voice
import app.playback.AudioSegment
import app.playback.PlayerController
import speech.PlaybackGlobals
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The primary constructor takes kind directly, so target and payload must hold the types that
 * invoke casts them to for that kind.
 */
class SpeakTask(
    val generation: Int,
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : () -> Unit {
    /**
     * Builds a kind 0 task.
     */
    constructor(
        target: (Int?, Int?, Int) -> Unit,
        payload: ChapterGroup,
        generation: Int,
    ) : this(generation, 0, target, payload)

    override fun invoke() {
        when (kind) {
            0 -> {
                val mode = target as (Int?, Int?, Int) -> Unit
                val chapter = payload as ChapterGroup
                mode(chapter.startIndex, chapter.endIndex, generation)
            }

            1 -> {
                // Speaks a fixed sample sentence with the given voice and reports (played, cancelled).
                val effect = target as (Boolean, Boolean) -> Unit
                val voice = payload as Voice
                // A synthesis failure is logged and leaves pcm null, which is then handled the
                // same way as an empty result.
                val pcmResult = runCatching {
                    val sampleText = "愿平安与你们同在。"
                    if (!sampleText.isBlank()) {
                        runCatching {
                            EdgeTtsClient.synthesize(1f, sampleText, voice.name)
                        }.onFailure { throwable ->
                            Log.e("TtsEngine", "synth failed: ${sampleText.take(20)}", throwable)
                        }.getOrNull()
                    } else {
                        null
                    }
                }
                val pcm = pcmResult.getOrNull()
                val activeGeneration = PlaybackGlobals.generation.get()
                // If the generation moved during synthesis, the preview is reported as played and
                // cancelled without touching any audio.
                if (activeGeneration != generation) {
                    effect(true, true)
                    return
                }
                // Missing or empty audio reports not played and not cancelled.
                if (pcm == null || pcm.isEmpty()) {
                    effect(false, false)
                    return
                }
                val localTrack = runCatching {
                    // The track is 24 kHz, 16-bit mono in static mode, with a buffer of pcm.size *
                    // 2 bytes so the whole clip fits in a single write.
                    val audioTrack = AudioTrack.Builder()
                        .setAudioAttributes(
                            AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                .build(),
                        )
                        .setAudioFormat(
                            AudioFormat.Builder()
                                .setSampleRate(24000)
                                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                                .build(),
                        )
                        .setBufferSizeInBytes(pcm.size * 2)
                        .setTransferMode(AudioTrack.MODE_STATIC)
                        .build()
                    if (audioTrack.state != AudioTrack.STATE_INITIALIZED) {
                        audioTrack.release()
                        return@runCatching false
                    }
                    // The generation is checked again under the lock. If it changed, the new track
                    // is released instead of being registered in PlaybackGlobals.
                    val accepted = synchronized(PlaybackGlobals.lock) {
                        if (activeGeneration != PlaybackGlobals.generation.get()) {
                            audioTrack.release()
                            return@synchronized false
                        }
                        PlaybackGlobals.track = audioTrack
                        true
                    }
                    // A refused registration returns true, so it still counts as played; cancelled
                    // is worked out afterwards.
                    if (!accepted) {
                        return@runCatching true
                    }
                    audioTrack.write(pcm, 0, pcm.size)
                    audioTrack.play()
                    // The wait is the clip length plus 500 ms. For example, 48000 samples at 24000
                    // per second give 2000 + 500 = 2500 ms. The wait is polled every 80 ms, so a
                    // generation change ends it early.
                    val durationMs = pcm.size * 1000L / 24000 + 500L
                    val deadline = System.currentTimeMillis() + durationMs
                    while (PlaybackGlobals.generation.get() == generation && System.currentTimeMillis() < deadline) {
                        Thread.sleep(80)
                    }
                    // Only a track that is still registered in PlaybackGlobals is stopped and
                    // released here, and the slot is then cleared.
                    synchronized(PlaybackGlobals.lock) {
                        if (PlaybackGlobals.track === audioTrack) {
                            runCatching { audioTrack.stop() }
                            runCatching { audioTrack.release() }
                            PlaybackGlobals.track = null
                        }
                    }
                    true
                }
                // An exception while building or playing the track reports false.
                val playbackResult = if (localTrack.isSuccess) {
                    localTrack.getOrNull() == true
                } else {
                    false
                }
                val cancelled = PlaybackGlobals.generation.get() != generation
                effect(playbackResult, cancelled)
            }

            else -> {
                // Producer loop: synthesizes segments and feeds them to the playback queue.
                val playTts = target as Voice
                val audioSegments = payload as ArrayBlockingQueue<AudioSegment>
                // Raises the calling thread's priority to urgent audio for the rest of the loop.
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
                var activeVoice = playTts
                var lastQueueEpoch = PlayerController.queueEpoch.get()
                // Runs until the controller marks production done or the session id no longer
                // equals this task's generation.
                while (!PlayerController.producerDone && PlayerController.sessionId.get() == generation) {
                    // A new queue epoch clears the queued segments, records the epoch and pauses
                    // 40 ms before checking again. An interrupt during the pause ends the loop.
                    if (PlayerController.queueEpoch.get() != lastQueueEpoch) {
                        audioSegments.clear()
                        lastQueueEpoch = PlayerController.queueEpoch.get()
                        try { Thread.sleep(40) } catch (e: InterruptedException) { break }
                        continue
                    }
                    // The voice is refreshed each round. A null from currentVoice keeps the
                    // previous voice, which starts as the constructor's voice.
                    val voice = PlayerController.currentVoice()
                    if (voice != null) {
                        activeVoice = voice
                    }
                    val nextNode = runCatching {
                        PlayerController.nextAudioSegment(generation, activeVoice)
                    }.onFailure { e -> Log.e("PlayerController", "produce failed", e) }.getOrNull()
                    // Stop conditions are checked again after synthesis, so a finished or replaced
                    // session queues nothing more.
                    if (PlayerController.producerDone || PlayerController.sessionId.get() != generation) {
                        break
                    }
                    // A null segment, including one from a logged failure, ends production. An
                    // empty end marker carrying -1 is offered for up to 2 seconds, and the loop
                    // exits whether or not it was accepted.
                    if (nextNode == null) {
                        audioSegments.offer(
                            AudioSegment(generation, 0, 0, -1, ShortArray(0), false, false),
                            2,
                            TimeUnit.SECONDS,
                        )
                        break
                    }
                    // If the epoch changes while retrying, this segment is dropped and the next
                    // round clears the queue. An interrupt ends the producer.
                    try {
                        // Retry until the segment is queued or the session or queue changes.
                        while (!PlayerController.producerDone &&
                            PlayerController.sessionId.get() == generation &&
                            PlayerController.queueEpoch.get() == lastQueueEpoch &&
                            !audioSegments.offer(nextNode, 300, TimeUnit.MILLISECONDS)
                        ) {
                        }
                    } catch (e: InterruptedException) {
                        break
                    }
                }
            }
        }
    }
}
