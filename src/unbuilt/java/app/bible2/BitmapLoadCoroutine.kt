/*
 * Loads a rendered bitmap for the given chapters and settings, then splits it into segments. Both
 * steps run on the Default dispatcher. The bitmap and the segments are written to their states
 * only after both steps finish, and the loading flag is cleared last.
 */
package app.bible2

import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BitmapLoadCoroutine(
    private val bitmapState: N.e0_2<Bitmap?>,
    private val isLoading: N.e0_2<Boolean>,
    private val context: Context,
    private val chapters: List<Any?>,
    private val settings: PackSettings,
    private val measureOnly: Boolean,
    private val key: String,
    private val decode: Boolean,
    private val resultState: N.e0_2<List<Any?>>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Loading is flagged only when no bitmap is shown yet, so a reload keeps the previous
        // image on screen without a loading state.
        isLoading.value = bitmapState.value == null
        // The render result is cast to Bitmap, so a null or non-Bitmap result throws here, before
        // any state is changed.
        val loadedBitmap = withContext(
            Dispatchers.Default,
            BitmapRenderTask(
                context,
                chapters,
                settings,
                measureOnly,
                key,
                decode,
                null
            )
        ) as Bitmap
        val segments = withContext(
            Dispatchers.Default,
            BitmapSplitTask(loadedBitmap, null)
        ) as List<Any?>
        bitmapState.value = loadedBitmap
        resultState.value = segments
        isLoading.value = false
    }
}
