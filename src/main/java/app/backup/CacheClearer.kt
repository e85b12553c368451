/*
 * Wipes the narration audio cache on the IO dispatcher, then bumps a counter and shows a toast.
 */
package app.backup

import android.content.Context
import androidx.compose.runtime.MutableIntState
import app.ui.ToastHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CacheClearer(context: Context, cacheCounter: MutableIntState) {
    withContext(Dispatchers.IO) {
        CacheRootResetter()
    }
    // This runs only after the IO work returns, so anything reading the counter sees the cache
    // already reset.
    cacheCounter.intValue += 1
    ToastHelper.show(context, "缓存已清空", false)
}
