package app.bible.ui2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration

object BibleUiUtils {
    /** Tablets and unfolded foldables: the smallest screen side is at least 600 dp. */
    @Composable
    fun isLargeScreen(): Boolean = LocalConfiguration.current.smallestScreenWidthDp >= 600

    /** The reading tab's book icon. */
    fun getMenuBookIcon(): ImageVector = Icons.AutoMirrored.Filled.MenuBook

    /** The backup file's JSON (app/backup/BackupJson.kt). */
    fun exportBackup(): String = app.backup.exportBackupJson()

    fun importBackup(text: String): Result<app.bible.RestoreSummary> = app.backup.importBackupJson(text)
}
