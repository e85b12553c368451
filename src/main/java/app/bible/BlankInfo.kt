/*
 * Pairs an optional source verse number with the omittedInCuv flag.
 */
package app.bible

data class BlankInfo(
    val sourceVerse: Int?,
    val omittedInCuv: Boolean,
)
