/*
 * Clears the backup status message after a short fixed delay.
 */
package app.backup

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun clearStatusAction(
    statusMsg: MutableState<BackupStatus?>,
) {
    delay(420)
    statusMsg.value = null
}
