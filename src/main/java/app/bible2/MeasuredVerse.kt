/*
 * Holds one share verse item, its measured text layout and a flag for a gap before it. Equality
 * compares all three fields, and the hash folds them in with factor 31.
 */
package app.bible2

data class MeasuredVerse(
  @JvmField
  val item: ShareVerseItem,
  @JvmField
  val layout: TextLayout,
  @JvmField
  val hasGapBefore: Boolean,
) {
  override fun toString(): String {
    return "MeasuredVerse(item=$item, layout=$layout, hasGapBefore=$hasGapBefore)"
  }

  override fun hashCode(): Int {
    return (item.hashCode() * 31 + layout.hashCode()) * 31 + hasGapBefore.hashCode()
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MeasuredVerse) return false
    return item.equals(other.item) && layout.equals(other.layout) && hasGapBefore == other.hasGapBefore
  }
}
