/*
 * Bundles verse items under one book and chapter; summarize joins book name, chapter and the
 * items' formatted verse numbers.
 */
package app.bible2

import app.share.ShareHelpers

data class ShareVerseGroup(
    val bookSn: Int,
    val bookName: String,
    val chapter: Int,
    val items: List<ShareVerseItem>
) {
    fun summarize(): String {
        val nums = items.map { it.verseSn }
        val display = ShareHelpers.formatVerseNumbers(nums)
        return "$bookName $chapter:$display"
    }
}
