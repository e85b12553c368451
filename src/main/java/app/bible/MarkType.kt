package app.bible

/** Kind of a [Mark]; stored in marks.json by name. */
enum class MarkType {
    BOOKMARK,
    HIGHLIGHT,
    NOTE,
}
