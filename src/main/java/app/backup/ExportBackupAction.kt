/*
 * Writes the backup on the IO dispatcher, then toasts success or the failure's message, with a
 * generic fallback when the exception carries none.
 */
package app.backup

import android.content.Context
import android.net.Uri
import app.ui.ToastHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun exportBackupAction(context: Context, uri: Uri) {
    val result = withContext(Dispatchers.IO) {
        writeBackupFile(context, uri)
    }
    if (result.isSuccess) {
        ToastHelper.showToast(context, "备份文件已导出保存", true)
    } else {
        val error = result.exceptionOrNull()?.message ?: "未知错误"
        ToastHelper.showToast(context, "导出失败：$error", true)
    }
}
