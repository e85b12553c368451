/*
 * Runs cacheSizeTask on the IO dispatcher and writes its megabyte total into holder.
 */
package app.backup

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun cacheSizeLoader(holder: MutableState<Long>) {
    holder.value = withContext(Dispatchers.IO) { cacheSizeTask() }
}
