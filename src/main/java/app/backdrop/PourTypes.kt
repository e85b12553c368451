package app.backdrop

import app.bible2.TextResultAction

// The names of the theme pour that no file held, written from their uses in
// BackdropCaptureController, PourAnimation and ScreenActionHandler.

/** The stage of a pour; the frame loop reports each change, and IDLE once at the end. */
enum class PourPhase { IDLE, RECEDE, POUR, SPLASH, RISE, SETTLE }

enum class PourDirection { TO_DARK, TO_LIGHT }

/** A point in capture-local pixels. */
data class OffsetF(val x: Float, val y: Float)

/** A pour's duration and whether the rising surface gets its outline. */
data class PourConfig(val durationMillis: Long, val showSurfaceStroke: Boolean)

/** What a theme change is handed to: the current dark state and the request. */
interface BackdropController {
    val isDark: Boolean

    fun update(dark: Boolean, origin: OffsetF?, onApply: TextResultAction, onComplete: TextResultAction)
}

/** The summary of one drawn pour frame; only [rising] and [waveAmplitude] are read. */
class PourFrame(
    progress: Float, phase: PourPhase, hasStream: Boolean, streamStartY: Float, streamEndY: Float,
    averageHalfWidth: Float, dropCount: Int, splashCount: Int, val rising: Boolean, surfaceY: Float,
    val waveAmplitude: Float, covered: Boolean, streamTopHalfWidth: Float
) {
    /** The frame at either end of the pour, with no stream, drops or wave. */
    constructor(progress: Float, phase: PourPhase, streamStartY: Float, streamEndY: Float, rising: Boolean, surfaceY: Float, covered: Boolean) :
        this(progress, phase, false, streamStartY, streamEndY, 0f, 0, 0, rising, surfaceY, 0f, covered, 0f)
}
