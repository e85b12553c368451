/*
 * Text spanning fromVerse to toVerse, with an optional section title and the isSectionFallback
 * flag.
 */
package app.bible

data class VerseEntry(
    val fromVerse: Int,
    val toVerse: Int,
    val text: String,
    val sectionTitle: String?,
    val isSectionFallback: Boolean,
)
