/*
 * Holds one glyph's placement in a canvas text layout: its cell position, padding, draw origin,
 * baseline and highlight state.
 */
package app.bible2

/** A single laid-out glyph cell. */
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
    /**
     * Sums cellLeft, startPad and slotWidth but leaves out endPad, so 10 + 2 + 20 gives 32.
     */
    val totalWidth: Float
        get() = cellLeft + startPad + slotWidth
}
