/*
 * Computes app storage megabytes on the IO dispatcher, then writes them into holder.
 */
package app.backup

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun appSizeLoader(holder: MutableState<Long>) {
    holder.value = withContext(Dispatchers.IO) { appSizeTask() }
}
