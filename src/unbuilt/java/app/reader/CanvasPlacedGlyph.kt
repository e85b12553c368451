/*
 * Records where one character is drawn: its line, padding, slot width, draw position, baseline and
 * highlight. totalWidth sums cellLeft, startPad and slotWidth.
 */
package app.reader

data class CanvasPlacedGlyph(
    val index: Int,
    val char: Char,
    val lineIndex: Int,
    val cellLeft: Float,
    val startPad: Float,
    val slotWidth: Float,
    val endPad: Float,
    val drawX: Float,
    val baselineY: Float,
    val highlighted: Boolean,
    val cluster: String?,
) {
    val totalWidth: Float
        get() = cellLeft + startPad + slotWidth
}
