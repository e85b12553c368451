package app.bible.settings

/** The reading setting an adjust gesture or slider is changing, shown by AdjustValueOverlay. */
enum class AdjustTarget {
    FONT_SIZE,
    LINE_SPACING,
    MARGIN
}
