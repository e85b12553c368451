/*
 * Annotation text spanning fromVerse to toVerse, with an optional section title.
 */
package app.bible

data class VerseAnnotation(
    val text: String,
    val fromVerse: Int,
    val toVerse: Int,
    val sectionTitle: String?,
)
