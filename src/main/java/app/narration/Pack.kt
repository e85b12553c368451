package app.narration

/** A remote, downloadable narration pack. */
data class Pack(
    val id: String,
    val name: String,
    val desc: String,
    val langLabel: String,
    val sizeNote: String,
    val perChapter: Boolean,    // pack ships per-chapter files
    /** Builds the URL for one chapter clip. */
    val chapterUrl: (bookId: Int, chapter: Int) -> String,
    /** Builds the URL for a whole-book zip, if the pack offers one. */
    val bookZipUrl: ((bookId: Int) -> String)? = null,
    /** True when the pack cannot be downloaded. */
    val unavailable: Boolean = false,
    /** Intro duration in seconds. */
    val introSeconds: Float
)
