/*
 * Reads a user-picked backup document as UTF-8 text and hands it to BibleUiUtils.importBackup; any
 * failure, including a URI that cannot be opened, comes back as a failed Result.
 */
package app.backup

import android.content.Context
import android.net.Uri
import app.bible.RestoreSummary
import app.bible.ui2.BibleUiUtils

internal suspend fun backupFileReader(context: Context, uri: Uri): Result<RestoreSummary> =
    runCatching {
        val input = context.contentResolver.openInputStream(uri)
            ?: throw IllegalStateException("无法读取所选备份文件")
        // use closes the reader and the underlying stream even if reading throws.
        val content = input.bufferedReader(Charsets.UTF_8).use { it.readText() }
        BibleUiUtils.importBackup(content).getOrThrow()
    }
