/*
 * Pre-synthesizes speech for every verse of a chapter that is not yet cached, publishing progress
 * as an (index, total) pair in errorFlow. Blank and already cached verses are skipped. A synthesis
 * failure is logged and that verse stays uncached, so a later run tries it again. The finally
 * block clears progress and sets producerDone to false however the loop ends.
 */
package app.playback

import android.util.Log
import app.audiocache.AudioCache
import app.audiocache.EdgeTtsClient
import app.bible.BibleDetailLoader
import app.bible.Voice

// 预合成本章各节语音并写入缓存的任务
internal class SegmentSynthesizer(
    private val book: Int, private val chapter: Int, private val voice: Voice,
    private val speechRate: Float, private val language: String
) : () -> Unit {
    override fun invoke() {
        try {
            val verses = PlayerController.loadVerses(book, chapter)
            for ((idx, item) in verses.withIndex()) {
                // Progress is published before the skip checks, so skipped verses still advance
                // it; for example, the third of 10 verses publishes (2, 10).
                PlayerController.errorFlow.value = Pair(idx, verses.size)
                val text = BibleDetailLoader.normalizeText(item.text, false)
                if (text.isBlank()) continue

                val existing = AudioCache.readPcm(voice.id, speechRate, book, chapter, item.verse, language)
                if (existing != null) continue

                // Catching failures per verse keeps one failed synthesis from ending the loop for
                // the remaining verses.
                val pcm = try {
                    EdgeTtsClient.synthesize(speechRate, text, voice.voiceName)
                } catch (t: Throwable) {
                    Log.e("TtsEngine", "synth failed: ${text.take(20)}", t); null
                }
                if (pcm != null) {
                    AudioCache.writePcm(voice.id, speechRate, book, chapter, item.verse, pcm, language)
                }
            }
        } finally {
            PlayerController.errorFlow.value = null
            PlayerController.producerDone = false
        }
    }
}
