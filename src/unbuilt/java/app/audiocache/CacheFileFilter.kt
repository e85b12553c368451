/*
 * Accepts regular files that start with the prefix, match DownloadManager.audioFilePattern and are
 * larger than 10000 bytes.
 */
package app.audiocache

import java.io.File
import java.io.FileFilter

/** 按前缀、文件名格式与大小筛选文件。 */
class CacheFileFilter(val prefix: String) : FileFilter {
  override fun accept(file: File): Boolean =
    file.isFile && file.name.startsWith(prefix) &&
      DownloadManager.audioFilePattern.matches(file.name) && file.length() > 10000L
}
