/*
 * Holds the layout of one placed character: its line, the horizontal cell and slot bounds, the
 * vertical pinyin and body bands, draw positions for both texts, and whether it is highlighted.
 */
package app.bible2

data class PinyinPlacedGlyph(
    val index: Int,
    val char: Char,
    val pinyin: String,
    val lineIndex: Int,
    val cellLeft: Float,
    val startPad: Float,
    val slotWidth: Float,
    val endPad: Float,
    val lineTop: Float,
    val pinyinTop: Float,
    val pinyinBottom: Float,
    val pinyinDrawX: Float,
    val pinyinBaselineY: Float,
    val bodyTop: Float,
    val bodyBottom: Float,
    val charDrawX: Float,
    val charBaselineY: Float,
    val charInkWidth: Float,
    val highlighted: Boolean
)
