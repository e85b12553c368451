/*
 * Pairs a chapter group with the measured layout of each of its verses. Equality and hash combine
 * both fields in order, with a factor of 31.
 */
package app.bible2

data class MeasuredGroup(
  @JvmField
  val group: ChapterGroup,
  @JvmField
  val verseLayouts: List<MeasuredVerse>,
) {
  override fun toString(): String {
    return "MeasuredGroup(group=$group, verseLayouts=$verseLayouts)"
  }

  override fun hashCode(): Int {
    return group.hashCode() * 31 + verseLayouts.hashCode()
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MeasuredGroup) return false
    return group.equals(other.group) && verseLayouts.equals(other.verseLayouts)
  }
}
