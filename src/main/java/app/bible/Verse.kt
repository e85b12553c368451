/*
 * Holds one verse: its verseSn number and its text.
 */
package app.bible

data class Verse(
    val verseSn: Int,
    val text: String,
)
