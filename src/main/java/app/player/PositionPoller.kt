package app.player

import app.bible.AppSettings
import app.bible.ListeningStats

/**
 * Polling loop for one playback generation: reports position and saves a progress level while that
 * generation's player is playing.
 */
class PositionPoller(
    val generation: Int,
    val skipSeconds: Float,
    val maxLevel: Float,
    val levelCount: Int,
    val thresholds: FloatArray,
    val trackId: Int,
    val sessionId: Int,
) : () -> Unit {

    override fun invoke() {
        val genId = generation
        val skipSec = skipSeconds
        val maxLvl = maxLevel
        val levels = levelCount
        val thresh = thresholds
        val trackId = this.trackId
        val sessionId = this.sessionId
        var lastCheckpointMs = System.currentTimeMillis()
        var lastUiMs = lastCheckpointMs
        var lastLevel = PlayerController.stateFlow.value.verse
        // A newer playback bumps playbackGeneration, so an older poller ends on its next pass
        // instead of running alongside the new one.
        while (!PlayerController.cancelled && PlayerController.playbackGeneration.get() == genId) {
            val mp = PlayerController.mediaPlayer ?: break
            val now = System.currentTimeMillis()
            // Elapsed time since the last pass is clamped to 0..1500 ms, so a clock step backwards
            // gives 0.
            val dt = (now - lastUiMs).coerceIn(0L, 1500L)
            try {
                if (mp.isPlaying) {
                    if (dt > 0) {
                        ListeningStats.add(dt)
                    }
                    val posMs = mp.currentPosition
                    val durMs = mp.duration
                    if (durMs > 0) {
                        val skipMs = 1000f * skipSec
                        // Floored at 1 so a track no longer than the skipped lead-in never divides
                        // by zero.
                        val span = (durMs.toFloat() - skipMs).coerceAtLeast(1.0f)
                        // Example: duration 60000, skip 5 s gives span 55000; position 32500 gives
                        // 27500 / 55000 = 0.5, times maxLvl.
                        val progress = ((posMs.toFloat() - skipMs) / span).coerceIn(0.0f, 1.0f) * maxLvl
                        var bucket = 1
                        // Counts thresholds from index 1 up that progress has reached; thresh[0]
                        // is never read and needs at least levels entries.
                        while (bucket < levels && thresh[bucket] <= progress) {
                            bucket++
                        }
                        // Level stays within 1..levels, and levels below 1 act as 1.
                        val level = bucket.coerceIn(1, if (levels < 1) 1 else levels)
                        // Progress is saved on every level change, and at least every 3 s
                        // otherwise.
                        if (level != lastLevel || now - lastCheckpointMs >= 3000L) {
                            // The checkpoint advances even when saving fails.
                            lastLevel = level
                            lastCheckpointMs = now
                            AppSettings.savePlayPosition(trackId, sessionId, level, posMs, durMs)
                        }
                        PlayerController.stateFlow.value = PlayerController.stateFlow.value.copy(
                            verse = level, position = posMs, duration = durMs
                        )
                    }
                }
            } catch (e: Throwable) {
            }
            try {
                Thread.sleep(300L)
            } catch (t: Throwable) {
            }
            // Set to this pass's start, so the next dt covers the 300 ms sleep plus the work.
            lastUiMs = now
        }
    }
}
