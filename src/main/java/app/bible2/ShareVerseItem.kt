package app.bible2

/** Per-verse data passed to the share card. */
data class ShareVerseItem(
    val bookSn: Int,
    val bookName: String,
    val chapter: Int,
    val verseSn: Int,
    val text: String
) {
    /**
     * Gives "book:chapter:verse", e.g. 43, 3, 16 gives "43:3:16".
     */
    fun formatLocation(): String = "${bookSn}:${chapter}:${verseSn}"

    /** The place as the selection lists show it, e.g. "约翰福音 3:16". */
    override fun toString(): String = "$bookName $chapter:$verseSn"
}
