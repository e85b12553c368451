/*
 * Accepts files whose names start with "b", then bookSn, then "_c"; for example, b12_c3_v20.pcm
 * matches book 12.
 */
package app.audiocache

import java.io.File
import java.io.FileFilter

/** 按书号前缀过滤缓存文件。 */
class CachePrefixFilter(val bookSn: Int, val kind: Int) : FileFilter {
  override fun accept(pathname: File): Boolean =
    when (kind) {
      0 -> pathname.name.startsWith("b" + bookSn + "_c")
      else -> pathname.name.startsWith("b" + bookSn + "_c")
    }
}
