package app.backdrop

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.Window
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

public class PixelCopyCapture(public val window: Window, public val area: Rect, public val target: Bitmap) {
    // Copies [area] of [window] into [target]; resumes with false if the request cannot be made.
    suspend fun capture(): Boolean = suspendCancellableCoroutine { cont ->
        try { PixelCopy.request(window, area, target, { result -> if (cont.isActive) cont.resume(result == PixelCopy.SUCCESS) }, Handler(Looper.getMainLooper())) }
        catch (t: Throwable) { if (cont.isActive) cont.resume(false) } } }
