/*
 * Plays a frame-driven transition over a snapshot of the backdrop. run() captures the bitmap and
 * gives it to the shared BackdropCaptureController along with the liquid offset and direction. It
 * fires the theme callbacks beneath that snapshot, then changes radius, scale and progress every
 * frame until the radius fills to 1 or recedes to its floor. All animation state lives on the
 * controller, and the run rechecks latestRequestId against token after suspending, so a newer
 * request takes over and this run stops touching the controller, teardown included.
 */
package app.backdrop

import androidx.compose.runtime.withFrameNanos
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * One instance serves a single request, identified by token; reverse is the dark value the theme
 * ends on, and liquid and vessel go straight into the controller's position and direction states.
 */
internal class PourAnimation(
    private val pourState: BackdropCaptureController,
    private val token: Long,
    private val onStart: (() -> Unit)?,
    private val onEnd: () -> Unit,
    private val reverse: Boolean,
    private val liquid: OffsetF,
    private val vessel: PourDirection,
) {
    /**
     * Per-second rates: speed and tilt are fixed once run() starts, while velocity is the radius
     * change eased toward a target each frame.
     */
    private var speed = 0f
    private var tilt = 0f
    private var velocity = 0f
    /**
     * Last phase sent to phaseListener, so each phase is announced once, on change.
     */
    private var phase: PourPhase = PourPhase.IDLE
    private var finishedFlag = false

    suspend fun run() {
        val snapshot = pourState.captureBitmap()
        // A newer request arrived during the capture, so this run leaves the controller alone.
        if (pourState.latestRequestId != token) return

        // With no snapshot there is nothing to animate over, so the callbacks run and the
        // controller jumps straight to its end state.
        if (snapshot == null) {
            onStart?.invoke()
            onEnd()
            pourState.isDarkTheme = reverse
            pourState.setDarkState(reverse)
            pourState.setAnimating(false)
            pourState.setRadius(0f)
            pourState.animationJob = null
            return
        }

        // restingDark is shown while the overlay recedes; startedDark is used once the radius
        // fills.
        pourState.restingDark = !reverse
        pourState.startedDark = reverse
        pourState.progress = 1f
        pourState.pendingCallback = null
        pourState.setCapturedBitmap(snapshot)

        pourState.positionState.value = liquid
        pourState.directionState.value = vessel

        pourState.setRadius(0f)
        pourState.progressState.floatValue = 0f
        pourState.setScale(1f)
        pourState.setOverlayVisible(false)
        pourState.setDarkState(pourState.restingDark)
        pourState.setAnimating(true)
        // The callbacks fire after the bitmap is set, so the theme change happens underneath the
        // captured frame.
        onStart?.invoke()
        onEnd()
        pourState.isDarkTheme = reverse

        // Durations under 180 ms are raised to 180; for 400 ms, speed is 2.5 per second and tilt
        // is 4.625.
        val durationSeconds = pourState.fadeSpec.durationMillis.coerceAtLeast(180L) / 1000f
        val baseSpeed = 1f / durationSeconds
        speed = baseSpeed
        tilt = baseSpeed * 1.85f
        velocity = baseSpeed
        phase = PourPhase.IDLE
        finishedFlag = false

        // A mutable holder lets the frame lambda store the previous frame time.
        val clock = Ref.LongRef()

        try {
            // This first frame only sets the baseline; the next one gives the first dt.
            withFrameNanos { t -> clock.element = t }
            if (pourState.latestRequestId != token) return

            var frameTime = withFrameNanos { it }
            var collapsed = false

            while (true) {
                if (pourState.latestRequestId != token) return

                // The clamp to 50 ms stops a stalled frame from jumping the radius, and a negative
                // gap counts as zero.
                val dt = ((frameTime - clock.element) / 1_000_000_000f).coerceIn(0f, 0.05f)
                clock.element = frameTime

                val newRadius = pourState.progressState.floatValue + speed * dt
                pourState.progressState.floatValue = newRadius

                // Ease velocity toward its target, moving at most maxStep per frame.
                when {
                    // While progress is at least 0.5 the overlay grows: velocity approaches speed,
                    // and scale rises from 0 to 1 over 0.14 s.
                    pourState.progress >= 0.5f -> {
                        val maxStep = 11f * speed * dt
                        val delta = speed - velocity
                        if (abs(delta) <= maxStep) velocity = speed
                        else velocity += if (delta > 0f) maxStep else -maxStep
                        pourState.setScale((pourState.scaleState.floatValue + dt / 0.14f).coerceIn(0f, 1f))
                    }

                    else -> {
                        pourState.setScale(0f)
                        // Until the run has collapsed, leftover negative velocity is dropped, so
                        // shrinking starts from rest.
                        if (!collapsed) velocity = velocity.coerceAtLeast(0f)
                        // The target is negative and stronger at larger radii: at radius 0.62 the
                        // fraction is 0.5, which gives -0.725 × tilt.
                        val targetVelocity = -tilt * (0.45f + 0.55f * ((pourState.radiusState.floatValue - 0.24f) / 0.76f).coerceIn(0f, 1f))
                        val maxStep = 12f * speed * dt
                        val delta = targetVelocity - velocity
                        velocity = if (abs(delta) <= maxStep) targetVelocity else velocity + if (delta > 0f) maxStep else -maxStep
                    }
                }

                // While receding without having collapsed, the radius cannot rise above
                // max(current, 0.24).
                val nextRadius = if (pourState.progress >= 0.5f || collapsed) {
                    (pourState.radiusState.floatValue + dt * velocity).coerceIn(0f, 1f)
                } else {
                    (pourState.radiusState.floatValue + dt * velocity).coerceIn(0f, pourState.radiusState.floatValue.coerceAtLeast(0.24f))
                }

                // Growing past 0.24 marks the run as collapsed, which raises the recede floor from
                // 0.0005 to 0.24.
                if (pourState.progress >= 0.5f && nextRadius > 0.24f) collapsed = true
                pourState.setRadius(nextRadius)

                // The dark state switches to startedDark only from radius 0.88 upward.
                val desiredDarkState = if (nextRadius >= 0.88f) pourState.startedDark else pourState.restingDark
                if (pourState.isDark != desiredDarkState) pourState.setDarkState(desiredDarkState)

                val nextPhase = when {
                    pourState.progress < 0.5f -> PourPhase.RECEDE
                    else -> when {
                        nextRadius.coerceIn(0f, 1f) <= 0f -> PourPhase.IDLE
                        nextRadius < 0.24f -> PourPhase.POUR
                        nextRadius < 0.3f -> PourPhase.SPLASH
                        nextRadius < 0.9f -> PourPhase.RISE
                        else -> PourPhase.SETTLE
                    }
                }
                // IDLE is never announced inside the loop; the teardown reports it.
                if (nextPhase != phase && nextPhase != PourPhase.IDLE) {
                    pourState.phaseListener?.invoke(nextPhase)
                    phase = nextPhase
                }

                // Growth that reaches full radius ends the loop with finishedFlag still false.
                if (pourState.progress >= 0.5f && nextRadius >= 1f) {
                    pourState.setDarkState(pourState.startedDark)
                    break
                }

                val collapseFloor = if (collapsed) 0.24f else 0.0005f
                // Receding stops once velocity is not positive and either the radius is at the
                // floor or the run never collapsed.
                if (pourState.progress < 0.5f &&
                    (nextRadius <= collapseFloor || !collapsed) &&
                    velocity <= 0f
                ) {
                    pourState.setRadius(0f)
                    pourState.setDarkState(pourState.restingDark)
                    finishedFlag = true
                    break
                }

                frameTime = withFrameNanos { it }
            }

            // Only a finished recede that is still current fires the pending callback here and
            // holds the frame about 165 ms; the hold ends early if a newer request arrives.
            if (finishedFlag && pourState.latestRequestId == token) {
                pourState.capturePending = true
                val callback = pourState.pendingCallback
                pourState.pendingCallback = null
                if (callback != null) {
                    callback()
                    pourState.isDarkTheme = pourState.restingDark
                }

                // Keep the captured frame on screen a little longer before tearing down.
                val settleStart = Ref.LongRef()
                withFrameNanos { t -> settleStart.element = t }
                while (pourState.latestRequestId == token) {
                    val now = withFrameNanos { it }
                    if (now - settleStart.element >= 165_000_000L) break
                }
            }
        } finally {
            // This block runs on normal exit, early return and cancellation, but only the current
            // request tears down; the final dark state is restingDark after a recede and
            // startedDark otherwise, and then IDLE is reported.
            if (pourState.latestRequestId == token) {
                val callback = pourState.pendingCallback
                pourState.pendingCallback = null
                if (callback != null) {
                    callback()
                    pourState.isDarkTheme = pourState.restingDark
                }

                pourState.capturePending = false
                pourState.setAnimating(false)
                pourState.setOverlayVisible(false)
                pourState.setRadius(0f)
                pourState.setScale(1f)
                pourState.setCapturedBitmap(null)
                pourState.animationJob = null
                val finalDarkState = if (finishedFlag) pourState.restingDark else pourState.startedDark
                pourState.isDarkTheme = finalDarkState
                pourState.setDarkState(finalDarkState)
                pourState.phaseListener?.invoke(PourPhase.IDLE)
            }
        }
    }
}
