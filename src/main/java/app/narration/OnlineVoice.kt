package app.narration

/** A voice available from the online TTS engine. */
data class OnlineVoice(val id: String, val displayName: String, val voiceName: String, val gender: String)
