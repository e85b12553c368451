/*
 * Breaks a bitmap into full-width horizontal strips stacked from top to bottom, and returns the
 * source bitmap itself when it needs no cutting.
 */
package app.bible2

import android.graphics.Bitmap
import java.util.ArrayList

class BitmapSplitter(private val bitmap: Bitmap) {
    // Cuts a tall bitmap into horizontal strips of at most 2048 px.
    fun split(): List<Bitmap> {
        val w = bitmap
        return if (w.height <= 2048) {
            listOf(w)
        } else {
            val parts = ArrayList<Bitmap>()
            var y = 0
            while (y < w.height) {
                // The final strip takes the remainder, so a bitmap of height 5000 yields strips of
                // 2048, 2048 and 904.
                val n = minOf(2048, w.height - y)
                parts.add(Bitmap.createBitmap(w, 0, y, w.width, n))
                y += n
            }
            parts
        }
    }
}
