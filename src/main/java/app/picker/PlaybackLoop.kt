/*
 * Holds a composable row for one picked verse and PlaybackLoop, a function object whose `kind`
 * picks either a one-line update of a MutableIntState or a long-running audio consumer. The
 * consumer blocks its calling thread. It opens a streaming 24 kHz mono 16-bit AudioTrack,
 * publishes it in PlayerController.audioTrack, then takes AudioChunk items from the queue and
 * writes their samples in slices. It works with PlayerController through shared counters: a
 * cancelGeneration that no longer matches the loop's session ends it, and a change in
 * consumerGeneration flushes buffered audio. Each played chunk updates stateFlow, the saved
 * position, read marks and listening time.
 */
package app.picker

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.util.Log
import com.telrivia.bible.player.PlaybackService
import app.bible.AppSettings
import app.bible.ListeningStats
import app.bible.ReadChapterStore
import app.bible2.ShareVerseItem
import app.bible2.TextFormatter
import app.bible2.renderTextWithLayout
import app.player.AudioChunk
import app.player.PlayerController
import app.optical.compactTextStyle
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/** Row for a picked verse: its number, its text and a remove action, followed by a divider. */
@Composable
fun ListItemContent(
    onPick: (ShareVerseItem) -> Unit,
    record: ShareVerseItem,
    flashPassed: Boolean,
    seg: (ShareVerseItem) -> Unit,
) {
    // Tapping anywhere on the row passes the record to onPick. The lambda is remembered on onPick
    // and record, so it is rebuilt only when either changes.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .clickable(onClick = remember(onPick, record) { { onPick(record) } })
            .padding(horizontal = 4.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The fixed 26dp width keeps the text column starting at the same place in every row,
        // whatever record.chapter's digit count.
        Text(
            record.chapter.toString(),
            modifier = Modifier.width(26.dp),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 13.5.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = if (AppSettings.isSerif()) FontFamily.Serif else FontFamily.Default,
            style = compactTextStyle(13.5.sp),
        )
        // The text passes through three TextFormatter steps in this order. If the result of the
        // first two is blank, a dash is drawn instead, so the row never shows an empty text area.
        val flat = TextFormatter.normalizePunctuation(record.text)
        val text = TextFormatter.insertWordJoiners(flat)
        // Weight 1f gives the text the width left between number and remove action, and maxLines
        // caps it at two lines.
        renderTextWithLayout(
            TextFormatter.convertCornerQuotes(if (text.isBlank()) "–" else text),
            14.sp,
            20.sp,
            MaterialTheme.colorScheme.onSurface,
            Modifier.weight(1f),
            AppSettings.isSerif(),
            maxLines = 2,
        )
        Spacer(Modifier.width(8.dp))
        // The test tag includes record.formatLocation(), so tests can reach each row's remove
        // action separately. Its click lambda is remembered on seg and record.
        Text(
            "移除",
            modifier = Modifier
                .testTag("pickRemove_" + record.formatLocation())
                .clip(RoundedCornerShape(6.dp))
                .clickable(onClick = remember(seg, record) { { seg(record) } })
                .padding(horizontal = 8.dp, vertical = 4.dp),
            color = MaterialTheme.colorScheme.error,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
    // A divider follows every row, drawn at a quarter of outlineVariant's alpha.
    HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.25f))
}

/**
 * Index actions ([kind] 0 and 1) on a [MutableIntState], or otherwise the audio consumer loop:
 * plays the PCM chunks queued for session [value] until playback is stopped or superseded.
 */
class PlaybackLoop(val value: Int, val kind: Int, val target: Any) : (() -> Unit) {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Kind 0 steps the index back by one but not below zero: value 5 gives 4, value 0 gives 0.
        // Kind 1 sets it to value as is. Any other kind treats target as the chunk queue and value
        // as the session number, and does not return until playback ends.
        when (kind) {
            0 -> (target as MutableIntState).intValue = (value - 1).coerceAtLeast(0)
            1 -> (target as MutableIntState).intValue = value
            else -> {
                // gen is the session this loop serves. Chunks tagged with another session are
                // dropped, and a cancelGeneration different from it ends the loop.
                val gen = value
                val queue = target as ArrayBlockingQueue<AudioChunk>
                // The priority applies to whichever thread calls invoke, which is the thread this
                // loop then occupies.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO)
                // The buffer is at least 48000 bytes. At 24000 samples per second and 2 bytes per
                // mono sample, that is one second of audio, unless the platform minimum is larger.
                val minBufferSize = AudioTrack.getMinBufferSize(
                    24000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT
                )
                val track = AudioTrack.Builder()
                    .setAudioAttributes(AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                    .setAudioFormat(AudioFormat.Builder()
                        .setSampleRate(24000)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                    .setBufferSizeInBytes(maxOf(minBufferSize, 48000))
                    .setTransferMode(AudioTrack.MODE_STREAM).build()
                // Publishing the track lets other code reach the live track. The finally block
                // clears this reference only while it still points at this track.
                PlayerController.audioTrack = track

                // This snapshot marks the last flush seen. Whenever consumerGeneration differs
                // from it, the loop treats that as a flush request and adopts the new value.
                var myPauseGen = PlayerController.consumerGeneration.get()
                try {
                    runCatching { track.setVolume(1.0f) }
                    track.play()
                    // Each pass checks, in order, the session, a pending flush, pause, and only
                    // then takes a chunk. A cancelled session therefore exits before any flush or
                    // pause handling.
                    while (!PlayerController.idle) {
                        val sessionGen = PlayerController.cancelGeneration
                        if (sessionGen.get() != gen) break
                        val pauseCount = PlayerController.consumerGeneration
                        if (pauseCount.get() != myPauseGen) {
                            // A flush was requested: drop what is buffered and go on.
                            myPauseGen = pauseCount.get()
                            runCatching {
                                track.pause()
                                track.flush()
                                track.play()
                            }
                            continue
                        }
                        // While paused, the track is paused and the flags are polled every 60 ms.
                        // On resume the loop restarts from the top, so the session and flush
                        // checks run again before any chunk. If instead it went idle or was
                        // cancelled, the loop ends.
                        if (PlayerController.paused) {
                            runCatching { track.pause() }
                            while (PlayerController.paused && !PlayerController.idle &&
                                PlayerController.cancelGeneration.get() == gen
                            ) {
                                Thread.sleep(60L)
                            }
                            if (!PlayerController.idle && PlayerController.cancelGeneration.get() == gen) {
                                runCatching { track.play() }
                                continue
                            }
                            break
                        }
                        // The 300 ms timeout makes the loop recheck its flags at least that often
                        // even when nothing arrives. A chunk from session 4 while gen is 5 is
                        // skipped without being played.
                        val chunk = queue.poll(300L, TimeUnit.MILLISECONDS)
                        if (chunk == null || chunk.gen != gen) continue
                        val verse = chunk.verse
                        if (verse == -1) {
                            // End of stream: let the tail play out, then mark playback finished.
                            if (!PlayerController.idle && sessionGen.get() == gen) {
                                runCatching { Thread.sleep(350L) }
                                val state = PlayerController.stateFlow
                                state.value = state.value.copy(
                                    playing = false,
                                    buffering = false,
                                    ended = true,
                                )
                            }
                            break
                        }
                        if (chunk.isChapterStart) {
                            val state = PlayerController.stateFlow
                            // The cue fires once; later markers are ignored until carriedValue is
                            // set back to -1.
                            if (state.value.carriedValue == -1) {
                                state.value = state.value.copy(carriedValue = 0)
                                PlayerController.onCue()
                            }
                            // Skipping here means any samples on a chapter-start chunk are never
                            // written to the track.
                            continue
                        }
                        // Title chunks are played but not saved, marked read or counted. Listening
                        // time is in milliseconds, multiplied before dividing to keep fractions:
                        // 36000 samples give 36000*1000/24000 = 1500, where dividing first would
                        // give 1000.
                        if (!chunk.isTitle) {
                            AppSettings.savePlayPosition(chunk.book, chunk.chapter, verse)
                            ReadChapterStore.markChapterRead(chunk.book, chunk.chapter)
                            ListeningStats.add(chunk.samples.size * 1000L / 24000)
                        }
                        // Title chunks report verse 1. segmentCount takes the size of the current
                        // chapter queue's verses, or keeps its previous value when there is no
                        // queue.
                        val state = PlayerController.stateFlow
                        val current = state.value
                        state.value = current.copy(
                            book = chunk.book,
                            chapter = chunk.chapter,
                            verse = if (chunk.isTitle) 1 else chunk.verse,
                            buffering = false,
                            segmentCount = PlayerController.chapterQueue?.verses?.size ?: state.value.segmentCount,
                        )
                        PlaybackService.refresh(PlayerController.appContext)
                        val samples = chunk.samples
                        // Samples go out in slices of at most 2400, which is 100 ms at 24 kHz, so
                        // the flags are rechecked between slices. 6000 samples are written as
                        // 2400, 2400, 1200. Going idle, a cancel or a flush stops the rest of the
                        // chunk from playing.
                        var offset = 0
                        while (offset < samples.size && !PlayerController.idle &&
                            PlayerController.cancelGeneration.get() == gen && PlayerController.consumerGeneration.get() == myPauseGen
                        ) {
                            // A pause inside a chunk waits like the outer pause but also gives up
                            // on a flush. Its break only leaves the slice loop, and the outer loop
                            // then handles the flush or cancel.
                            if (PlayerController.paused) {
                                runCatching { track.pause() }
                                while (PlayerController.paused && !PlayerController.idle &&
                                    PlayerController.cancelGeneration.get() == gen &&
                                    PlayerController.consumerGeneration.get() == myPauseGen
                                ) {
                                    Thread.sleep(60L)
                                }
                                if (PlayerController.idle || PlayerController.cancelGeneration.get() != gen ||
                                    PlayerController.consumerGeneration.get() != myPauseGen
                                ) {
                                    break
                                }
                                runCatching { track.play() }
                            }
                            val count = minOf(2400, samples.size - offset)
                            track.write(samples, offset, count)
                            offset += count
                        }
                    }
                } catch (t: Throwable) {
                    // Any error, including one thrown by a write, is only logged; the finally
                    // block still stops and releases the track.
                    Log.e("PlayerController", "consumer error", t)
                } finally {
                    // Stop and release are wrapped separately, so release still runs if stop
                    // throws.
                    runCatching { track.stop() }
                    runCatching { track.release() }
                    // Clear the shared reference only if no newer track replaced it.
                    if (PlayerController.audioTrack === track) {
                        PlayerController.audioTrack = null
                    }
                    // Only a loop whose session is still current reports the end and clears
                    // playing and buffering. A loop replaced by a newer session leaves the state
                    // alone.
                    if (PlayerController.cancelGeneration.get() == gen) {
                        PlayerController.onPlaybackEnded()
                        val state = PlayerController.stateFlow
                        state.value = state.value.copy(playing = false, buffering = false)
                        PlaybackService.refresh(PlayerController.appContext)
                    }
                }
            }
        }
    }
}
