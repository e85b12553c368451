package app.bible2

/** One chapter's group of picked verses (book and chapter may be unknown). Only the members callers use so far. */
data class ChapterGroup(
    val bookSn: Int?,
    val chapter: Int?,
)
