/*
 * Runs one of three jobs picked by kind: bumping a numeric Compose state, pruning the audio cache
 * directory, or refreshing widgets. In each case owner is cast to whatever that job needs.
 */
package app.bible

import androidx.compose.runtime.MutableState
import app.bible.ui.refreshWidgets
import app.narration.AudioCache
import com.telrivia.bible.BibleApp

class TaskRunnable(
    @JvmField val kind: Int,
    @JvmField val owner: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // The state must hold a Number, and the increment stores it back as an Int.
                val this0 = owner as MutableState<Any?>
                this0.value = (this0.value as Number).toInt() + 1
            }
            1 -> {
                // Trims the audio cache to 320 MB once it grows past 400 MB.
                synchronized(owner as AudioCache) {
                    AudioCache.rootDir?.takeIf { directory ->
                        directory.exists()
                    }?.let { directory ->
                        val files = directory.walkTopDown().filter { it.isFile }.toList()
                        var totalLength = 0L
                        for (file in files) {
                            totalLength += file.length()
                        }
                        if (totalLength > 419430400L) {
                            // Files go oldest-modified first, and deleting stops once the running
                            // total is at or under the lower limit; the total drops even if delete
                            // fails.
                            for (file in files.sortedBy { it.lastModified() }) {
                                if (!(totalLength <= 3.3554432E8)) {
                                    totalLength -= file.length()
                                    file.delete()
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                refreshWidgets(owner as BibleApp)
            }
        }
    }
}
