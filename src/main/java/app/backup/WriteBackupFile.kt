/*
 * Serializes the backup as UTF-8 JSON into the chosen document and returns any failure as a failed
 * Result instead of throwing.
 */
package app.backup

import android.content.Context
import android.net.Uri
import app.bible.ui2.BibleUiUtils

suspend fun writeBackupFile(context: Context, uri: Uri): Result<Unit> {
    return runCatching {
        val json = BibleUiUtils.exportBackup()
        val outputStream = context.contentResolver.openOutputStream(uri)
            ?: throw IllegalStateException("无法打开写入目标文件")
        outputStream.use { stream ->
            stream.write(json.toByteArray(Charsets.UTF_8))
            stream.flush()
        }
    }
}
