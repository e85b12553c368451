/*
 * Accepts names starting with "b{bookIdx}_c". For book 1 the prefix is "b1_c", which does not
 * match "b12_c…". Both variant branches apply the same test.
 */
package app.narration

import java.io.File
import java.io.FileFilter

/** 按卷号前缀（b{bookIdx}_c）匹配缓存文件 */
class ChapterFileFilter(private val bookIdx: Int, private val variant: Int) : FileFilter {
    override fun accept(f: File): Boolean = when (variant) {
        0 -> f.name.startsWith("b${bookIdx}_c")
        else -> f.name.startsWith("b${bookIdx}_c")
    }
}
