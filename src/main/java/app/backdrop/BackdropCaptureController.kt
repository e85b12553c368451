/*
 * Drives a theme switch that either applies at once or runs a PourAnimation coroutine over a
 * captured bitmap of the root content. update() chooses the path. It reverses or ends an animation
 * already in flight. It applies directly when the theme is unchanged, when animations are scaled
 * to zero, or when the capture size is empty. Otherwise it launches PourAnimation from a clamped
 * origin. captureBitmap() tries a PixelCopy of the window region and falls back to drawing
 * rootView. reset() cancels the job, clears overlay state and runs any held onComplete.
 */
package app.backdrop

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.provider.Settings
import android.view.View
import android.view.Window
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import app.bible2.TextResultAction
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Captures the shifted root content as a bitmap and animates a theme transition
 * from a given origin.
 */
internal class BackdropCaptureController(
    private val scope: CoroutineScope,
    private val context: Context,
    private val rootView: View,
    isDarkTheme: Boolean
) : BackdropController {

    // ---------------------------------------------------------------------
    // 1) State and configuration
    // ---------------------------------------------------------------------
    private val requestCounter = AtomicLong()
    /**
     * Set from requestCounter on every new request and on every reset(), so it equals a launched
     * animation's requestId only until the next such call.
     */
    var latestRequestId = 0L
    var animationJob: Job? = null
    var capturePending = false
    /**
     * onComplete held by the reverse path; reset() takes it, runs it once and then restores
     * isDarkTheme to restingDark.
     */
    var pendingCallback: (() -> Unit)? = null

    private var reducedMotionCache: Boolean? = null
    var fadeSpec: PourConfig = PourConfig(2250L, true)

    var isDarkTheme: Boolean = isDarkTheme

    var captureSize = IntSize.Zero
    var captureOffset = IntOffset.Zero

    var startedDark = isDarkTheme
    var restingDark = isDarkTheme

    @Volatile
    var progress = 1f

    /**
     * Compose snapshot state: composables that read these values recompose when the setters below
     * change them.
     */
    val animatingState = mutableStateOf(false)
    val radiusState = mutableFloatStateOf(0f)
    val overlayVisibleState = mutableStateOf(false)
    private val darkState = mutableStateOf(isDarkTheme)
    val progressState = mutableFloatStateOf(0f)
    val scaleState = mutableFloatStateOf(1f)
    val capturedBitmapState = mutableStateOf<ImageBitmap?>(null)
    val positionState = mutableStateOf(OffsetF(0f, 0f))
    val directionState = mutableStateOf(PourDirection.TO_DARK)

    var phaseListener: ((PourPhase) -> Unit)? = null

    /**
     * Reads darkState, which is written only through setDarkState(), not from isDarkTheme
     * directly.
     */
    override val isDark: Boolean
        get() = darkState.value

    // ---------------------------------------------------------------------
    // 2) Public API
    // ---------------------------------------------------------------------
    /** Starts a theme transition animation if inputs are valid. */
    override fun update(
        dark: Boolean,
        origin: OffsetF?,
        onApply: TextResultAction,
        onComplete: TextResultAction
    ) {
        // Reverse-on-interrupt: if currently animating and the request goes back to restingDark,
        // reverse the animation back to the start
        if (animatingState.value && animationJob?.isActive == true && capturedBitmapState.value != null && !capturePending) {
            // onApply runs before either branch, so the theme is applied whether the animation
            // reverses or is cut short.
            onApply()
            // Going back to the start theme reverses in place: progress 0 and scale 0 with the
            // overlay shown, and onComplete is held so reset() can run it and restore restingDark.
            if (dark == restingDark) {
                // Reverse-on-interrupt: directly animate to original state
                progress = 0f
                setOverlayVisible(true)
                setScale(0f)
                pendingCallback = onComplete
                phaseListener?.invoke(PourPhase.RECEDE)
            } else {
                // A request for the other theme ends the animation at once: full progress, overlay
                // hidden, no held callback, and onComplete runs immediately.
                progress = 1f
                setOverlayVisible(false)
                pendingCallback = null
                onComplete()
                isDarkTheme = startedDark
            }
            return
        }
        // An outstanding capture is dropped first, so the checks below start from a cleared state.
        if (capturePending) {
            reset()
        }
        if (dark == isDarkTheme) {
            // There is nothing to animate here. When idle, only the request id advances; otherwise
            // reset() cancels running work and runs any held callback before onApply and
            // onComplete.
            if (animationJob == null && !animatingState.value && !capturePending) {
                latestRequestId = requestCounter.incrementAndGet()
            } else {
                reset()
            }
            onApply()
            onComplete()
            return
        }
        // ANIMATOR_DURATION_SCALE is 0 when system animations are turned off; a failed read counts
        // as motion allowed.
        val reducedMotion = reducedMotionCache ?: run {
            runCatching {
                val scale = Settings.Global.getFloat(
                    context.contentResolver,
                    Settings.Global.ANIMATOR_DURATION_SCALE,
                    1f
                )
                scale <= 0f
            }.getOrDefault(false)
        }
        // Switches instantly when motion is reduced or no capture size is known yet, since there
        // is no region to animate over.
        if (reducedMotion || captureSize.width <= 0 || captureSize.height <= 0) {
            reset()
            onApply()
            onComplete()
            isDarkTheme = dark
            setDarkState(dark)
            return
        }
        val requestId = requestCounter.incrementAndGet()
        latestRequestId = requestId
        animationJob?.cancel()
        animationJob = null
        pendingCallback = null
        capturePending = false
        setOverlayVisible(false)
        val direction = if (dark) {
            PourDirection.TO_DARK
        } else {
            PourDirection.TO_LIGHT
        }
        val width = captureSize.width.toFloat()
        val height = captureSize.height.toFloat()
        // The origin is shifted into the capture region and clamped to it. For example, origin
        // (300, 50) with offset (0, 100) and size 1080x2000 gives (300, 0).
        val pourPosition = if (origin != null) {
            val localX = (origin.x - captureOffset.x)
                .coerceIn(0f, width)
            val localY = (origin.y - captureOffset.y)
                .coerceIn(0f, height)
            OffsetF(localX, localY)
        } else {
            // Without an origin, the pour starts at the horizontal center near the top; a height
            // of 2000 gives 240, which is capped to 16.
            OffsetF(width * 0.5f, (height * 0.12f).coerceAtMost(16f))
        }
        animationJob = scope.launch {
            PourAnimation(this@BackdropCaptureController, requestId, onApply, onComplete, dark, pourPosition, direction).run()
        }
    }

    // ---------------------------------------------------------------------
    // 3) Bitmap preparation
    // ---------------------------------------------------------------------
    internal suspend fun captureBitmap(): ImageBitmap? {
        val width = captureSize.width
        val height = captureSize.height
        if (width <= 0 || height <= 0) return null

        // Follows baseContext through ContextWrapper layers until an Activity appears, or ends
        // with null.
        val activity = generateSequence(context) { current ->
            (current as? ContextWrapper)?.baseContext
        }.filterIsInstance<Activity>().firstOrNull()
        val window = activity?.window
        // The PixelCopy path needs a window, an attached view and hardware acceleration; a null
        // result falls through to the draw path.
        if (window != null && rootView.isAttachedToWindow && rootView.isHardwareAccelerated) {
            captureWindowRegion(window, width, height)?.let { return it }
        }

        return runCatching {
            val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            // The negative offset puts the capture region's top-left at the bitmap origin;
            // allocation or draw failures return null.
            canvas.translate(-captureOffset.x.toFloat(), -captureOffset.y.toFloat())
            rootView.draw(canvas)
            bmp.asImageBitmap()
        }.getOrNull()
    }

    private suspend fun captureWindowRegion(
        window: Window,
        width: Int,
        height: Int
    ): ImageBitmap? {
        val decorView = window.decorView
        val decorWidth = decorView.width
        val decorHeight = decorView.height
        if (decorWidth <= 0 || decorHeight <= 0) return null

        val location = IntArray(2)
        rootView.getLocationInWindow(location)
        // The region is the view's window position plus captureOffset, clamped to the decor view.
        // For example, a view at (0, 200) with size 1080x2000 in a 1080x2100 decor gives a
        // 1080x1900 bitmap.
        val left = (location[0] + captureOffset.x)
            .coerceIn(0, decorWidth - 1)
        val top = (location[1] + captureOffset.y)
            .coerceIn(0, decorHeight - 1)
        val right = (left + width).coerceIn(left + 1, decorWidth)
        val bottom = (top + height).coerceIn(top + 1, decorHeight)
        val targetWidth = right - left
        val targetHeight = bottom - top
        if (targetWidth <= 0 || targetHeight <= 0) return null

        val bitmap = runCatching {
            Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
        }.getOrNull() ?: return null
        val srcRect = Rect(left, top, right, bottom)
        // Waits at most 180 ms; a timeout gives null, and only an explicit true counts as copied.
        val copied = withTimeoutOrNull(180L) {
            PixelCopyCapture(window, srcRect, bitmap).capture()
        } == true
        if (!copied) return null

        // A fully transparent center pixel means the copy produced nothing usable.
        val centerPixel = runCatching {
            // If reading the pixel throws, 0 is used; its alpha, taken by ushr 24, is zero, so the
            // bitmap is discarded.
            bitmap.getPixel(targetWidth / 2, targetHeight / 2)
        }.getOrDefault(0)
        return bitmap.takeUnless { (centerPixel ushr 24) == 0 }?.asImageBitmap()
    }

    // ---------------------------------------------------------------------
    // 4) Reset and state
    // ---------------------------------------------------------------------
    fun reset() {
        // Checked before anything is cleared, so IDLE is reported only when something was running
        // or pending.
        val wasActive = animatingState.value || animationJob?.isActive == true || capturePending
        // The held callback is taken and cleared first, so it runs once, after the overlay is
        // already torn down.
        val callback = pendingCallback
        pendingCallback = null
        latestRequestId = requestCounter.incrementAndGet()
        animationJob?.cancel()
        animationJob = null
        capturePending = false
        setAnimating(false)
        setOverlayVisible(false)
        setRadius(0f)
        setScale(1f)
        setCapturedBitmap(null)
        if (callback != null) {
            callback()
            isDarkTheme = restingDark
        }
        // darkState is resynced from isDarkTheme every time, even when no callback was held.
        setDarkState(isDarkTheme)
        if (wasActive) {
            phaseListener?.invoke(PourPhase.IDLE)
        }
    }

    val isAnimating: Boolean
        get() = animatingState.value

    fun setCapturedBitmap(bitmap: ImageBitmap?) {
        capturedBitmapState.value = bitmap
    }

    fun setOverlayVisible(visible: Boolean) {
        overlayVisibleState.value = visible
    }

    fun setAnimating(animating: Boolean) {
        animatingState.value = animating
    }

    fun setDarkState(dark: Boolean) {
        darkState.value = dark
    }

    fun setRadius(radius: Float) {
        radiusState.floatValue = radius
    }

    fun setScale(scale: Float) {
        scaleState.floatValue = scale
    }

}
