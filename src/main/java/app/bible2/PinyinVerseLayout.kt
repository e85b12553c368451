/*
 * Plain value record of one verse's pixel geometry: its sizes, verse-number position and bounds,
 * line and slot metrics, line count and placed glyphs.
 */
package app.bible2

data class PinyinVerseLayout(
  val verseSn: Int,
  val showVerseNumber: Boolean,
  val widthPx: Int,
  val totalHeightPx: Int,
  val bodyStartX: Float,
  val numRightX: Float,
  val numBaselineY: Float,
  val numTopY: Float,
  val numBottomY: Float,
  val firstLineHanBaselineY: Float,
  val pinyinSlotH: Float,
  val bodySlotH: Float,
  val innerOverlapPx: Float,
  val lineHeightPx: Float,
  val rowGapPx: Float,
  val lineCount: Int,
  val glyphs: List<PinyinPlacedGlyph>,
)
