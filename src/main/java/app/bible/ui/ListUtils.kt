package app.bible.ui

import app.bible.Verse

/** List lookups used by the player. */
object ListUtils {
    /**
     * The verseSn that holds [verse]: the last entry starting at or before it, so a verse merged
     * into an earlier entry resolves to that entry. Before the first entry, [verse] is returned
     * unchanged (the caller then finds no match).
     */
    @JvmStatic
    fun findVerseIndex(verses: List<Verse>, verse: Int): Int =
        verses.lastOrNull { it.verseSn <= verse }?.verseSn ?: verse
}
