package app.bible

/**
 * engine defaults to "edge"; getVoiceProfiles never sets it, so profiles built there keep that
 * default.
 */
data class VoiceProfile(
    val id: String,
    val name: String,
    val engine: String = "edge",
    val speakerName: String,
    val gender: String,
    val favorite: Boolean,
)
