package app.picker

import app.bible.ReadChapterStore

/** Flips one chapter's read mark ("book:chapter") in ReadChapterStore. */
class ChapterReadToggle(private val book: Int, private val chapter: Int, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val key = "$book:$chapter"
        val read = ReadChapterStore.getReadChapters()
        if (read.contains(key)) {
            ReadChapterStore.saveProgress(LinkedHashSet(read - key), ArrayList(ReadChapterStore.getRecentReading()))
        } else {
            ReadChapterStore.markChapterRead(book, chapter)
        }
    }
}

/** Opens a chapter through the screen's (book, chapter, verse) callback, at its first verse. */
class ChapterOpenAction(
    private val open: (Any?, Any?, Any?) -> Any?,
    private val book: Int,
    private val chapter: Int
) : () -> Unit {
    override fun invoke() {
        open(book, chapter, 1)
    }
}
