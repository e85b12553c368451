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
) {
    /** The language and region of the speaker, e.g. "zh-CN" for zh-CN-XiaoxiaoNeural. */
    val locale: String get() = speakerName.split('-').take(2).joinToString("-")
}
