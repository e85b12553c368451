/*
 * Accepts only regular files whose names start with namePrefix and match
 * NarrationDownloader.chapterFilePattern, and whose size exceeds 10,000 bytes.
 */
package app.narration

import java.io.File
import java.io.FileFilter

/** 只匹配带指定前缀、符合章节文件名格式且大于 10000 字节的文件 */
class AudioFileFilter(private val namePrefix: String) : FileFilter {
    override fun accept(f: File): Boolean {
        if (!f.isFile) return false
        if (!f.name.startsWith(namePrefix)) return false
        if (!NarrationDownloader.chapterFilePattern.matches(f.name)) return false
        return f.length() > 10_000L
    }
}
