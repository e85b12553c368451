package app.book

/**
 * isMorph selects MorphTag or UntranslatedTag in SenseParser. isUntranslated is passed only to
 * UntranslatedTag.
 */
data class PendingTag(
    val isMorph: Boolean,
    val isUntranslated: Boolean,
    val rawCode: String?,
    val paddedCode: String,
    val displayText: String
)
