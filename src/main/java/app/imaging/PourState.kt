package app.imaging

import android.graphics.Bitmap
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

// The captured screen of the theme pour, which ScreenActionHandler draws as an image.
typealias PourState = ImageBitmap

fun PourState(bitmap: Bitmap): PourState = bitmap.asImageBitmap()
