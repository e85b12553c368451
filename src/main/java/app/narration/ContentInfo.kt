package app.narration

/** Size of a remote file and whether it serves byte ranges. */
data class ContentInfo(val size: Long, val acceptsRanges: Boolean)

/** What a downloaded file must look like: an MP3, a zip archive, or anything. */
enum class AudioFormat { MP3, ZIP, ANY }
