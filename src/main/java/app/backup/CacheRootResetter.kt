package app.backup

import app.narration.AudioCache

fun CacheRootResetter() {
    // Holding the AudioCache monitor serializes this with other code that locks on it.
    synchronized(AudioCache) {
        // rootDir is lateinit; nothing to reset while it was never set
        val root = try {
            AudioCache.rootDir
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        if (root != null) {
            root.deleteRecursively()
            // Recreated so the cache root exists again.
            AudioCache.rootDir.mkdirs()
        }
    }
}
