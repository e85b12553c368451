package app.player

import app.bible.BibleDatabase
import app.bible.ReadingStats
import app.bible.Verse

/**
 * The one playback snapshot published by PlayerController.stateFlow. Every field has a default,
 * so PlaybackState2() is the idle state.
 * carriedValue is the sleep-timer value in minutes; -1 means "stop after this chapter".
 * source is the narration pack name; usesMediaPlayer is true for narration, false for online TTS.
 */
data class PlaybackState2(
    val active: Boolean = false,
    val playing: Boolean = false,
    val paused: Boolean = false,
    val buffering: Boolean = false,
    val ended: Boolean = false,
    val book: Int = 1,
    val chapter: Int = 1,
    val verse: Int = 1,
    val segmentCount: Int = 0,
    val speed: Float = 1f,
    val voiceName: String = "",
    val carriedValue: Int = 0,
    val usesMediaPlayer: Boolean = true,
    val source: String? = null,
    val error: String? = null,
    val position: Int = 0,
    val duration: Int = 0,
) {
    /** Book name and chapter, e.g. "创世记 第三章", shown by the mini player. */
    val title: String
        get() = BibleDatabase.getBookOrDefault(book).fullName + " 第" + ReadingStats.toChineseNumber(chapter) + "章"

    val isPlaying: Boolean get() = playing && !paused
}

/** The TTS producer's current chapter: verses still to speak and whether the title comes first. */
data class ChapterQueue(
    val book: Int,
    val chapter: Int,
    val verses: ArrayList<Verse>,
    var nextVerseIndex: Int,
    var includeChapterTitle: Boolean,
)

/**
 * One synthesized piece of TTS audio (24 kHz mono 16-bit). verse 0 is the chapter title,
 * verse -1 marks the end of the stream, and isChapterStart marks an empty chunk at a chapter switch.
 */
class AudioChunk(
    val gen: Int,
    val book: Int,
    val chapter: Int,
    val verse: Int,
    val samples: ShortArray,
    val isTitle: Boolean,
    val isChapterStart: Boolean,
)
