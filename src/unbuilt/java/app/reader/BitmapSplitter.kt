/*
 * Cuts a bitmap taller than 2048 pixels into full-width strips from top to bottom, and returns the
 * bitmap alone when it already fits; the scope argument is not read.
 */
package app.reader

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlin.math.min

// Splits a tall bitmap into slices of at most 2048 pixels in height
class BitmapSplitter(
    private val bitmap: Bitmap
) : suspend (CoroutineScope) -> List<Bitmap> {
    override suspend fun invoke(scope: CoroutineScope): List<Bitmap> {
        val bitmap = bitmap
        val list: List<Bitmap>
        if (bitmap.height <= 2048) {
            list = listOf(bitmap)
        } else {
            val out = ArrayList<Bitmap>()
            list = out
            var y = 0
            while (y < bitmap.height) {
                // The last strip takes whatever height remains: a height of 5000 gives strips of
                // 2048, 2048 and 904, and the loop ends when y reaches 5000.
                val h = min(2048, bitmap.height - y)
                val part = Bitmap.createBitmap(bitmap, 0, y, bitmap.width, h)
                out.add(part)
                y += h
            }
        }
        return list
    }

}
