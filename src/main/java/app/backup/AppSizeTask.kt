/*
 * Sums the plain files directly inside the narration root, plus each narration pack's sizeBytes,
 * and returns whole megabytes rounded down; a null directory listing adds nothing.
 */
package app.backup

import app.narration.NarrationDownloader

internal suspend fun appSizeTask(): Long {
    val root = NarrationDownloader.rootDir
    var total = 0L
    root.listFiles()?.forEach { if (it.isFile) total += it.length() }
    NarrationDownloader.narrationPacks.forEach { total += NarrationDownloader.packStatsOrEmpty(it.id).sizeBytes }
    return total / (1024 * 1024)
}
