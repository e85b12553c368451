/*
 * Small UI helpers: a large-screen check, the reading tab's icon, pass-throughs to the backup
 * export and import functions, and a dialog that lists data-source metadata. The dialog builds a
 * fixed list of label/value/optional-hint rows, then renders them in order inside an AlertDialog,
 * with dividers between them. The helpers share no state, and none needs to be called before
 * another.
 */
package app.bible.ui2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.book.CbolMetaInfo
import app.optical.LocalColors
import app.optical.divider
import app.optical.textPrimary
import app.optical.textSecondary

object BibleUiUtils {
    /** Tablets and unfolded foldables: the smallest screen side is at least 600 dp. */
    @Composable
    fun isLargeScreen(): Boolean = LocalConfiguration.current.smallestScreenWidthDp >= 600

    /** The reading tab's book icon. */
    fun getMenuBookIcon(): ImageVector = Icons.AutoMirrored.Filled.MenuBook

    /** The backup file's JSON (app/backup/BackupJson.kt). */
    fun exportBackup(): String = app.backup.exportBackupJson()

    /**
     * Passes [text] to the backup importer and returns its Result, which wraps a restore summary,
     * unchanged.
     */
    fun importBackup(text: String): Result<app.bible.RestoreSummary> = app.backup.importBackupJson(text)

    /** The study screen's data-source dialog: source, the two update dates and the offline scope. */
    @Composable
    fun showMetaInfoDialog(meta: CbolMetaInfo, onDismiss: () -> Unit) {
        val tokens = LocalColors.current
        // Each row is a (label, value, hint) triple. Only the last row has a hint, so the first
        // three rows draw two lines each and the last row draws three.
        val rows = listOf(
            Triple("数据来源", meta.sourceName, null),
            Triple("原文字典更新", meta.cbolUpdatedDate, null),
            Triple("原文解析更新", meta.parsingUpdatedDate, null),
            Triple("离线内置规模", "全本 66 卷完整内置", "无需联网，飞行模式可用"),
        )
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = { TextButton(onDismiss) { Text("知道了") } },
            title = { Text("CBOL 原文研经") },
            text = {
                Column {
                    // A divider goes above every row except the first, so these four rows get
                    // three dividers.
                    rows.forEachIndexed { index, (label, value, hint) ->
                        if (index > 0) HorizontalDivider(thickness = 0.75.dp, color = tokens.divider)
                        Column(Modifier.padding(vertical = 8.dp)) {
                            Text(label, color = tokens.textSecondary, fontSize = 12.5.sp)
                            Text(value, color = tokens.textPrimary, fontSize = 14.5.sp)
                            // This third, smaller line appears only when the triple's hint is
                            // non-null.
                            if (hint != null) Text(hint, color = tokens.textSecondary, fontSize = 12.sp)
                        }
                    }
                }
            },
        )
    }
}
