package app.backup

import app.narration.AudioCache

/** Estimates audio-cache disk usage in MB by walking the cache directory. */
internal suspend fun cacheSizeTask(): Long {
    var total = 0L
    val root = AudioCache.rootDir
    if (root != null && root.exists()) {
        root.walkTopDown().forEach { f -> if (f.isFile) total += f.length() }
    }
    // Integer division truncates: 1,572,864 bytes reports 1 MB, and anything under 1 MB reports 0.
    return total / (1024 * 1024) // MB
}
