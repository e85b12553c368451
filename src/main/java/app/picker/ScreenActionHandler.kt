/*
 * Packs several one-argument callbacks into one Function1 whose integer kind picks the branch,
 * with first, second and third holding the captured values that each branch casts back to its own
 * types. Kinds 0 to 4 are small UI actions: saving a bookmark note, setting an index and launching
 * a refresh, submitting a search, restarting a job, and showing a dialog tied to a disposable
 * effect. Any other kind draws a pour transition. While the controller animates, its captured
 * bitmap is drawn full size, and a path built from the controller's state clips the live content
 * so it shows only inside a falling stream, drops, splash blobs and a rising surface. The path
 * buffers and sample arrays come from the OvalPathDrawer in second and are reset and refilled on
 * every frame.
 */
package app.picker

import android.content.Context
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.backdrop.BackdropCaptureController
import app.backdrop.OvalPathDrawer
import app.backdrop.PourConfig
import app.backdrop.PourDirection
import app.backdrop.PourFrame
import app.backdrop.PourPhase
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import app.bible.AppSettings
import app.bible.BookmarkStore
import app.bible.Mark
import app.bible.SearchHistory
import app.eldalor.restartJob
import app.ui.ToastHelper
import cbol.ui.smoothstep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin

// Several single-argument lambdas in one class; [kind] selects the body that runs.
class ScreenActionHandler(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int
) : Function1<Any?, Any> {

    /**
     * Secondary constructor for kind 3. It stores screenState in second and jobState in third,
     * which is the slot order the kind 3 branch reads them in.
     */
    constructor(scope: CoroutineScope, jobState: MutableState<Job?>, screenState: PagerState) :
        this(scope, screenState, jobState, 3)

    /**
     * Each branch casts arg and the stored slots to the types it expects, so a mismatched kind or
     * argument fails with ClassCastException. The result is Unit, except for kind 4, which returns
     * the effect's dispose result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any {
        when (kind) {
            // Kind 0: arg is the note text, first is the Mark to annotate, second is the Context
            // used for the toast, and third is the state holding a Mark.
            0 -> {
                val note = arg as String
                BookmarkStore.addBookmark((first as Mark).withNote(note))
                (third as MutableState<Mark?>).value = null
                ToastHelper.showToast(second as Context, "笔记已保存", false)
            }
            // Kind 1: arg is the new index. It is written into the int state before the refresh
            // block held in third is launched in the scope held in first, so the write always
            // happens before the launch.
            1 -> {
                val index = arg as Int
                (second as MutableIntState).intValue = index
                (first as CoroutineScope).launch(block = third as suspend CoroutineScope.() -> Unit)
            }
            // Kind 2: the keyboard is hidden whenever a controller is present. The query in second
            // is recorded only if it has at least two characters and history is enabled, so "a" is
            // ignored while "ab" is added.
            2 -> {
                val kbController = first as SoftwareKeyboardController?
                kbController?.hide()
                val query = second as String
                if (query.length >= 2) {
                    if (AppSettings.isSearchHistoryOn()) {
                        SearchHistory.add(query)
                        val searchVersionState = third as MutableIntState
                        // After the query is added, the state's value goes up by one.
                        searchVersionState.intValue = searchVersionState.intValue + 1
                    }
                }
            }
            // Kind 3: arg is the session id. It is passed along with the scope, the job state and
            // the screen state to restartJob.
            3 -> {
                val sessionId = arg as Int
                restartJob(first as CoroutineScope, third as MutableState<Job?>, second as PagerState, sessionId)
            }
            // Kind 4 runs as a DisposableEffect body. The dialog in first is shown when the effect
            // starts and dismissed when the effect is disposed.
            4 -> {
                val effectScope = arg as DisposableEffectScope
                val dialog = first as Dialog
                dialog.show()
                val window = dialog.window
                // The window can be null. In that case the dialog stays shown without the
                // dark-flag and colour configuration.
                if (window != null) {
                    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = !(second as State<Boolean>).value
                    window.setBackgroundDrawable(ColorDrawable((third as State<Color>).value.toArgb()))
                }
                // Returning the onDispose result, rather than falling through to Unit, gives the
                // effect its cleanup that dismisses the dialog.
                return effectScope.onDispose {
                    dialog.dismiss()
                }
            }
            else -> {
                // Any other kind is a draw-with-content callback. arg is the ContentDrawScope,
                // first is the controller, second is the path drawer and third is the PourConfig.
                val scope = arg as ContentDrawScope
                val controller = first as BackdropCaptureController
                val capturedBitmap = controller.capturedBitmapState.value
                // Without an active animation or a captured bitmap, the else branch at the end
                // draws the content unchanged.
                if (controller.isAnimating && capturedBitmap != null) {
                    // The snapshot is stretched over the whole draw area, with the float size
                    // rounded to whole pixels, so it lies beneath whatever live content the clip
                    // lets through.
                    scope.drawImage(
                        image = capturedBitmap,
                        dstSize = IntSize(scope.size.width.roundToInt(), scope.size.height.roundToInt())
                    )

                    // At a radius progress of 0.001 or below, only the bitmap is on screen and the
                    // live content is not drawn at all.
                    val radiusProgress = controller.radiusState.floatValue
                    if (!(radiusProgress <= 0.001f)) {
                        val origin = controller.positionState.value
                        val width = scope.size.width
                        val height = scope.size.height
                        val originX = origin.x

                        val direction = controller.directionState.value
                        val pourProgress = controller.progressState.floatValue
                        val spreadProgress = controller.scaleState.floatValue
                        val isWithdrawing = controller.overlayVisibleState.value

                        // Both paths are reused across frames, so they are reset before being
                        // refilled. circlePath becomes the clip, and splashRectPath is the open
                        // surface line used for the optional stroke.
                        val pathDrawer = second as OvalPathDrawer
                        val circlePath = pathDrawer.pathHolder
                        circlePath.reset()
                        val splashRectPath = pathDrawer.rectHolder
                        splashRectPath.reset()

                        // Sizes are floored at one pixel, so the later divisions by the width and
                        // the ranges built from the height stay finite.
                        val widthPx = width.coerceAtLeast(1f)
                        val heightPx = height.coerceAtLeast(1f)
                        val releaseProgress = radiusProgress.coerceIn(0f, 1f)
                        // The phase is RECEDE whenever the overlay-visible flag is set and
                        // progress is positive. Otherwise the progress bands choose it: for
                        // example 0.1 is POUR, 0.27 is SPLASH, 0.5 is RISE and 0.95 is SETTLE.
                        val phase = if (isWithdrawing && releaseProgress > 0f) {
                            PourPhase.RECEDE
                        } else {
                            val progressClamped = releaseProgress.coerceIn(0f, 1f)
                            when {
                                progressClamped <= 0f -> PourPhase.IDLE
                                progressClamped < 0.24f -> PourPhase.POUR
                                progressClamped < 0.3f -> PourPhase.SPLASH
                                progressClamped < 0.9f -> PourPhase.RISE
                                else -> PourPhase.SETTLE
                            }
                        }

                        // Spread progress, clamped to 0..1, scales how visible the stream is.
                        var visibilityProgress = spreadProgress.coerceIn(0f, 1f)
                        val originY = origin.y
                        val frame: PourFrame

                        // Near the ends the geometry is skipped. Near zero the clip path stays
                        // empty, so no live content shows. Near one it is a rectangle 4 pixels
                        // larger than the area on every side, so the live content covers
                        // everything.
                        if (releaseProgress <= 0.0001f) {
                            frame = PourFrame(0.0f, PourPhase.IDLE, originY, originY, false, heightPx, false)
                        } else if (releaseProgress >= 0.999f) {
                            circlePath.addRect(Rect(-4f, -4f, widthPx + 4f, heightPx + 4f))
                            frame = PourFrame(1.0f, PourPhase.SETTLE, originY, originY, true, -24.0f, true)
                        } else {
                            val minDimension = min(widthPx, heightPx)
                            // The touch point is kept 6% away from each side and no lower than 92%
                            // of the height. For example, on an area 1000 pixels wide, x=20
                            // becomes 60.
                            val safeTouchX = originX.coerceIn(widthPx * 0.06f, widthPx * 0.94f)
                            val safeTouchY = originY.coerceIn(0f, heightPx * 0.92f)
                            // This is the distance the stream head travels, and it is at least 8%
                            // of the height. For example, a height of 2000 with a touch y of 1900
                            // gives 160 rather than 100.
                            val spreadDist = max(heightPx - safeTouchY, heightPx * 0.08f)
                            // A sign of +1 or -1 that mirrors every sideways offset according to
                            // the pour direction.
                            val splashSide = if (direction == PourDirection.TO_DARK) 1.0f else -1.0f
                            // The base unit for drop, stream and blob sizes is 2.8% of the smaller
                            // side, held between 9 and 28 pixels. For example, 1080 gives 30.24,
                            // which is clamped to 28.
                            val baseDotRadius = (minDimension * 0.028f).coerceIn(9f, 28f)
                            // The rise starts at progress 0.24 and spans the remaining 0.76. For
                            // example, progress 0.62 gives a rise of 0.5.
                            var splashRiseRaw = releaseProgress - 0.24f
                            val riseProgress = (splashRiseRaw / 0.76f).coerceIn(0f, 1f)
                            val isBounceActive = riseProgress > 0f
                            val edgeClamp = (minDimension * 0.11f).coerceIn(36f, 92f)
                            val riseClamped = riseProgress.coerceIn(0f, 1f)
                            val riseSquared = riseClamped * riseClamped
                            // This blends a quadratic (28%) with a smoothstep cubic (72%). At rise
                            // 0.5 it gives 0.07 + 0.36 = 0.43, and at rise 1 it gives exactly 1.
                            val riseEase = riseSquared * 0.28f + (3.0f - riseClamped * 2.0f) * riseSquared * 0.72f
                            // Surface level: starts below the bottom edge and rises with the eased progress.
                            val collisionY = if (isBounceActive) {
                                // At rise 1 this reaches -edgeClamp, above the top edge, so the
                                // surface fully clears the area. For example, height 2000,
                                // edgeClamp 92 and ease 0.43 give about 1100.
                                heightPx - (edgeClamp + heightPx) * riseEase
                            } else {
                                edgeClamp + heightPx
                            }
                            // This is the wave-height envelope. It fades in over the first 14% of
                            // the rise and out between 78% and 98%, so it is zero at both ends.
                            val metaballRadius = if (!isBounceActive) {
                                0.0f
                            } else {
                                val fadeIn = smoothstep(0.0f, 0.14f, riseProgress)
                                (1.0f - smoothstep(0.78f, 0.98f, riseProgress)) * fadeIn
                            }
                            val dropHeight = (0.048f * minDimension).coerceIn(18f, 52f) * metaballRadius
                            // This is the gap between the touch point and the surface. Once the
                            // gap falls below about minus the wave height, the stream is no longer
                            // built, because the surface has passed the touch point.
                            val dropZone = collisionY - safeTouchY
                            val splashDropEdge = -dropHeight * 1.05f
                            // Withdrawing forces visibility to zero. That makes the stream
                            // condition below fail, and it also removes drops and splash blobs.
                            if (isWithdrawing) {
                                visibilityProgress = 0.0f
                            }

                            var finalScale = 0.0f
                            var streamEndY: Float
                            val streamStartY: Float
                            val streamTopHalfWidth: Float
                            val averageHalfWidth: Float
                            var dropCount: Int
                            val hasStream: Boolean
                            // The stream is built only if the surface has not passed the touch
                            // point, visibility exceeds 0.02, and finalScale exceeds 0.03.
                            // finalScale is the visibility times a fade as the surface nears the
                            // touch point, and it is captured by also while the condition is
                            // evaluated.
                            if ((!isBounceActive || dropZone > splashDropEdge) && visibilityProgress > 0.02f &&
                                ((if (isBounceActive) smoothstep(splashDropEdge, baseDotRadius * 2.2f, dropZone) else 1.0f) * visibilityProgress)
                                    .also { finalScale = it } > 0.03f
                            ) {
                                // Before the rise, the head falls along an ease-in curve over the
                                // first 0.24 of progress. For example, progress 0.12 gives a head
                                // value of 0.5, and 0.5^1.62 ≈ 0.33 of spreadDist.
                                val headRaw = (releaseProgress / 0.24f).coerceIn(0f, 1f)
                                streamEndY = headRaw.coerceAtLeast(0f).pow(1.62f) * spreadDist + safeTouchY
                                if (isBounceActive) {
                                    // Once the surface rises, the stream ends just below the
                                    // surface crest. It stays at least 6 pixels below the touch
                                    // point and at most 16 pixels below the bottom edge.
                                    streamEndY = min(16.0f + heightPx, max(safeTouchY + 6.0f, 1.5f * baseDotRadius + (collisionY + dropHeight)))
                                }
                                streamStartY = if (isWithdrawing && isBounceActive) {
                                    (1.0f - visibilityProgress) * (streamEndY - safeTouchY) * 0.82f + safeTouchY
                                } else {
                                    safeTouchY
                                }
                                val streamLength = streamEndY - streamStartY
                                val visibleLength = streamLength.coerceAtLeast(0f)
                                // A stream 4 pixels long or shorter gets no outline, but drops can
                                // still be added to the path below.
                                if (visibleLength > 4.0f) {
                                    val headVisibility = if (!isBounceActive) {
                                        // During the fall, the head width ramps from 22% to full
                                        // as the stream lengthens and the head progresses. After
                                        // the rise begins, it stays at full width.
                                        min(smoothstep(0.0f, baseDotRadius * 3.2f, visibleLength), smoothstep(0.0f, 0.26f, headRaw)) * 0.78f + 0.22f
                                    } else {
                                        1.0f
                                    }
                                    val splashStart = min(2.0f * baseDotRadius, 0.25f * spreadDist)
                                    // The sideways sway grows as the visible length goes from
                                    // splashStart to the larger of that plus four base radii or
                                    // 36% of spreadDist.
                                    val splashT = smoothstep(splashStart, max(baseDotRadius * 4.0f + splashStart, spreadDist * 0.36f), visibleLength)
                                    val maxAmplitude = (finalScale * 0.65f + 0.35f) * baseDotRadius * headVisibility *
                                        (if (isWithdrawing && !isBounceActive) headRaw * 0.45f + 0.55f else 1.0f)
                                    val fallingTail = !isBounceActive
                                    val splashAmplitude = (0.03f * minDimension).coerceIn(8f, 28f) * splashT
                                    var splashCurveTotal = 0.0f
                                    val samplesLeft = pathDrawer.samplesLeft
                                    val samplesRight = pathDrawer.samplesRight
                                    val sampleYs = pathDrawer.sampleYs
                                    // Samples 25 points down the stream at localT = i/24. Each
                                    // point gets a swaying centre and a half width, which are
                                    // stored in the drawer's arrays.
                                    for (i in 0 until 25) {
                                        val localT = i / 24.0f
                                        val sampleY = streamLength * localT + streamStartY
                                        val tailT = smoothstep(0.0f, 0.22f, localT)
                                        // tailT keeps the sway at zero at the very top, so the
                                        // stream stays attached to the touch point, and the sway
                                        // grows over the first 22% of the length.
                                        val sway = splashSide * splashAmplitude *
                                            ((localT * 0.28f + sin(localT * 3.1415927f).coerceAtLeast(0f).pow(0.75f) * 0.72f) * tailT)
                                        val phaseShift = pourProgress * 24.0f
                                        val wave = sin(6.8f * localT - phaseShift)
                                        val swayCenterX = (sin(15.0f * pourProgress + 12.6f * localT) * 0.42f + wave) * sway + safeTouchX
                                        // The width factor is 0.9 at the top and decays towards
                                        // 0.72 further down.
                                        val headWidth = exp(-localT * 5.5f) * 0.18f + 0.72f
                                        val pulseScale = smoothstep(0.06f, 0.28f, localT) * 0.18f * sin(localT * 11.5f - phaseShift) + 1.0f
                                        val extraWidth = if (fallingTail) {
                                            val bulge = smoothstep(0.72f, 0.96f, localT) * 0.56f
                                            (1.0f - smoothstep(0.95f, 1.0f, localT) * 0.35f) * bulge
                                        } else {
                                            smoothstep(0.8f, 1.0f, localT) * 0.85f
                                        }
                                        // Each half width is floored at 2.4 pixels, so the outline
                                        // never collapses to a line.
                                        val halfWidth = (headWidth * maxAmplitude * pulseScale * (extraWidth + 1.0f)).coerceAtLeast(2.4f)
                                        splashCurveTotal += halfWidth
                                        sampleYs[i] = sampleY
                                        samplesLeft[i] = swayCenterX - halfWidth
                                        samplesRight[i] = swayCenterX + halfWidth
                                    }
                                    // The outline runs across the top, down the right edge with
                                    // quadratic curves through midpoints, around the bottom, and
                                    // back up the left edge, forming one closed shape.
                                    circlePath.moveTo(samplesLeft[0], sampleYs[0])
                                    circlePath.lineTo(samplesRight[0], sampleYs[0])
                                    for (i in 1 until 25) {
                                        val prev = i - 1
                                        val prevX = samplesRight[prev]
                                        val prevY = sampleYs[prev]
                                        circlePath.quadraticBezierTo(prevX, prevY, (samplesRight[i] + prevX) * 0.5f, (sampleYs[i] + prevY) * 0.5f)
                                    }
                                    circlePath.lineTo(samplesRight[24], sampleYs[24])
                                    // While falling, the bottom is rounded into a drop tip that
                                    // reaches 1.45 half widths below the last sample. During the
                                    // rise it is cut straight across.
                                    if (fallingTail) {
                                        val tailLeft = samplesLeft[24]
                                        val tailRight = samplesRight[24]
                                        val tailCenterX = (tailLeft + tailRight) * 0.5f
                                        val tailHalf = ((tailRight - tailLeft) * 0.5f).coerceAtLeast(3.0f)
                                        val tailSpread = 0.65f * tailHalf
                                        val tailY = sampleYs[24]
                                        val tailDepth = tailHalf * 1.35f
                                        circlePath.quadraticBezierTo(tailCenterX + tailSpread, tailY + tailDepth, tailCenterX, tailHalf * 1.45f + tailY)
                                        circlePath.quadraticBezierTo(tailCenterX - tailSpread, tailDepth + sampleYs[24], samplesLeft[24], sampleYs[24])
                                    } else {
                                        circlePath.lineTo(samplesLeft[24], sampleYs[24])
                                    }
                                    for (i in 23 downTo 0) {
                                        val next = i + 1
                                        val nextX = samplesLeft[next]
                                        val nextY = sampleYs[next]
                                        circlePath.quadraticBezierTo(nextX, nextY, (samplesLeft[i] + nextX) * 0.5f, (sampleYs[i] + nextY) * 0.5f)
                                    }
                                    circlePath.lineTo(samplesLeft[0], sampleYs[0])
                                    circlePath.close()
                                    streamTopHalfWidth = (samplesRight[0] - samplesLeft[0]) * 0.5f
                                    // The mean of the 25 half widths. splashCurveTotal sums them
                                    // inside the loop.
                                    averageHalfWidth = splashCurveTotal / 25
                                    hasStream = true
                                } else {
                                    hasStream = false
                                    streamTopHalfWidth = 0.0f
                                    averageHalfWidth = 0.0f
                                }
                                // Drops are added only while not withdrawing. Each row of dropDefs
                                // gives the start progress, the duration, a sideways factor and a
                                // size factor relative to baseDotRadius.
                                if (!isWithdrawing) {
                                    val dropDefs = arrayOf(
                                        floatArrayOf(0.05f, 0.22f, -1.65f, 0.46f),
                                        floatArrayOf(0.11f, 0.2f, 1.85f, 0.4f),
                                        floatArrayOf(0.19f, 0.23f, -1.35f, 0.36f),
                                        floatArrayOf(0.36f, 0.24f, 1.5f, 0.42f),
                                        floatArrayOf(0.5f, 0.22f, -1.45f, 0.4f),
                                        floatArrayOf(0.64f, 0.2f, 1.3f, 0.38f),
                                        floatArrayOf(0.75f, 0.16f, -1.1f, 0.36f)
                                    )
                                    dropCount = 0
                                    for (dropI in 0 until 7) {
                                        val spec = dropDefs[dropI]
                                        // For example, the first drop at progress 0.16 has localT
                                        // = (0.16 - 0.05) / 0.22 = 0.5. Drops outside 0.02..0.98
                                        // are not drawn.
                                        val localT = (releaseProgress - spec[0]) / spec[1]
                                        if (0.02f <= localT && localT <= 0.98f) {
                                            val dropCollisionY = (localT.coerceAtLeast(0f).pow(1.7f) * 0.92f + 0.08f) * spreadDist + safeTouchY
                                            // A drop lying more than half a base radius below the
                                            // surface is skipped, so drops disappear into the
                                            // rising surface.
                                            if (!(dropCollisionY >= baseDotRadius * 0.5f + collisionY)) {
                                                val swayWidth = spec[2] * splashSide * baseDotRadius
                                                val dropCenterX = (sin(localT * 3.1415927f) * 0.8f + 0.6f) * swayWidth + safeTouchX
                                                val baseDropRadius = ((1.0f - localT * 0.18f) * (spec[3] * baseDotRadius)).coerceAtLeast(2.5f)
                                                // Each drop is an oval that is taller than it is
                                                // wide, and it stretches further as localT grows,
                                                // from 1.28 to 1.6 times its radius.
                                                OvalPathDrawer.addOvalTo(circlePath, dropCenterX, dropCollisionY, baseDropRadius, (localT * 0.32f + 1.28f) * baseDropRadius)
                                                dropCount++
                                            }
                                        }
                                    }
                                } else {
                                    dropCount = 0
                                }
                            } else {
                                streamStartY = safeTouchY
                                streamEndY = streamStartY
                                averageHalfWidth = 0.0f
                                dropCount = 0
                                hasStream = false
                                streamTopHalfWidth = 0.0f
                            }

                            var splashCount: Int
                            // Splash blobs fly while the rise value is between 0 and 0.3, which is
                            // overall progress 0.24 to 0.54, and only when not withdrawing.
                            // splashT reaches 1 at 0.28, so the last stretch of that range draws
                            // none.
                            if (!isWithdrawing && 0.0f <= splashRiseRaw && splashRiseRaw <= 0.3f) {
                                val splashT = (splashRiseRaw / 0.28f).coerceIn(0f, 1f)
                                if (!(splashT <= 0.0f) && !(splashT >= 1.0f)) {
                                    // Each row gives a horizontal reach as a fraction of the
                                    // width, a peak height as a fraction of the height, a start
                                    // delay within splashT, and a size factor.
                                    val ringDefs = arrayOf(
                                        floatArrayOf(-0.22f, 0.26f, 0.0f, 0.68f),
                                        floatArrayOf(0.24f, 0.28f, 0.0f, 0.66f),
                                        floatArrayOf(-0.36f, 0.19f, 0.02f, 0.56f),
                                        floatArrayOf(0.35f, 0.2f, 0.02f, 0.58f),
                                        floatArrayOf(-0.13f, 0.32f, 0.04f, 0.5f),
                                        floatArrayOf(0.14f, 0.3f, 0.04f, 0.48f),
                                        floatArrayOf(-0.46f, 0.13f, 0.06f, 0.42f),
                                        floatArrayOf(0.45f, 0.14f, 0.06f, 0.44f),
                                        floatArrayOf(-0.29f, 0.24f, 0.09f, 0.38f),
                                        floatArrayOf(0.3f, 0.22f, 0.09f, 0.36f)
                                    )
                                    val ringStartY = min(heightPx - 4.0f, max(collisionY, 0.72f * heightPx))
                                    splashCount = 0
                                    for (ringI in 0 until 10) {
                                        val spec = ringDefs[ringI]
                                        val latency = spec[2]
                                        // The delay is removed and the remaining span is rescaled
                                        // to 0..1. For example, splashT 0.5 with a delay of 0.06
                                        // gives 0.44 / 0.94 ≈ 0.47.
                                        val ringTime = ((splashT - latency) / (1.0f - latency)).coerceIn(0f, 1f)
                                        if (!(ringTime <= 0.01f) && !(ringTime >= 0.99f)) {
                                            val peakX = spec[0] * splashSide * widthPx
                                            val peakY = spec[1] * heightPx
                                            val ringCenterX = peakX * ringTime + safeTouchX
                                            // This is a parabolic arc: 4·t·(1−t) peaks at t = 0.5,
                                            // which puts the blob peakY above its starting line.
                                            val ringCenterY = ringStartY - (1.0f - ringTime) * (peakY * 4.0f * ringTime)
                                            // Blobs more than 30 pixels beyond either side, or
                                            // more than 12 pixels below the bottom, are not added.
                                            if (!(ringCenterX < -30.0f) && !(ringCenterX > widthPx + 30.0f) && !(ringCenterY > heightPx + 12.0f)) {
                                                val ringWidth = ((sin(ringTime * 3.1415927f).coerceAtLeast(0f).pow(0.45f) * 0.55f + 0.55f) *
                                                    (baseDotRadius * spec[3])).coerceAtLeast(2.2f)
                                                OvalPathDrawer.addOvalTo(circlePath, ringCenterX, ringCenterY, 1.12f * ringWidth, ringWidth * 0.92f)
                                                splashCount++
                                            }
                                        }
                                    }
                                } else {
                                    splashCount = 0
                                }
                            } else {
                                splashCount = 0
                            }

                            if (isBounceActive) {
                                // While withdrawing, the wave height is cut to 85%, and zeroing
                                // the rise value removes the impact ripple below.
                                val teardownWeight = if (isWithdrawing) dropHeight * 0.85f else dropHeight
                                if (isWithdrawing) {
                                    splashRiseRaw = 0.0f
                                }
                                val buildUpWeight = if (isWithdrawing) 1.0f else smoothstep(0.0f, 0.14f, riseProgress)
                                val minHalfSpan = widthPx * 0.18f
                                // The surface span grows from 28% to 102% of the reach on each
                                // side of the touch point as the build-up completes. Its bounds
                                // are clamped to 4 pixels beyond the edges.
                                val spanScale = 0.74f * buildUpWeight + 0.28f
                                val waveWidth = max(safeTouchX + 12.0f, minHalfSpan) * spanScale
                                val rightWidth = max(widthPx - safeTouchX + 12.0f, minHalfSpan) * spanScale
                                val leftBound = (safeTouchX - waveWidth).coerceAtLeast(-4.0f)
                                val rightBound = (safeTouchX + rightWidth).coerceAtMost(widthPx + 4.0f)
                                val spanWidth = (rightBound - leftBound).coerceAtLeast(8.0f)
                                // The impact ripple decays exponentially with the rise and fades
                                // out entirely as pour progress goes from 0.7 to 0.92.
                                val impactDecay = if (splashRiseRaw > 0.0f) {
                                    exp(-splashRiseRaw * 3.4f) * (1.0f - smoothstep(0.7f, 0.92f, pourProgress))
                                } else {
                                    0.0f
                                }
                                val impactAmplitude = (min(widthPx, heightPx) * 0.028f).coerceIn(10.0f, 28.0f) * impactDecay
                                // While the surface is building up, both of its ends are pulled
                                // down to the bottom edge, which adds heightPx - collisionY at the
                                // outermost samples. This fades out as buildUpWeight moves from
                                // 0.55 to 0.98.
                                val mouthFade = 1.0f - smoothstep(0.55f, 0.98f, buildUpWeight)
                                val splashExtentXs = pathDrawer.splashExtentXs
                                val splashExtentYs = pathDrawer.splashExtentYs
                                // Takes 49 samples evenly across the span. Each height combines
                                // three travelling sine waves scaled by the wave weight, the
                                // impact ripple around the touch point, and the end pull-down.
                                for (i in 0 until 49) {
                                    val tForSample = i / 48.0f
                                    val currentX = spanWidth * tForSample + leftBound
                                    val radianX = currentX / widthPx * 6.2831855f
                                    val bodyWave = sin(radianX * 1.35f - pourProgress * 11.5f * splashSide) * 0.56f
                                    val crossWave = sin(15.2f * pourProgress * splashSide + 2.45f * radianX + 1.1f) * 0.28f
                                    val rippleWave = sin(radianX * 4.3f - 22.0f * pourProgress * splashSide + 2.4f) * 0.16f
                                    val distance = abs(currentX - safeTouchX) / widthPx
                                    val impactWave = exp(-distance * 4.2f) * impactAmplitude * cos(distance * 26.0f - 38.0f * splashRiseRaw)
                                    val tailFade = if (mouthFade > 0.0f) {
                                        (1.0f - smoothstep(0.0f, 0.2f, min(tForSample, 1.0f - tForSample))) * (heightPx - collisionY) * mouthFade
                                    } else {
                                        0.0f
                                    }
                                    splashExtentXs[i] = currentX
                                    splashExtentYs[i] = (bodyWave + crossWave + rippleWave) * teardownWeight + collisionY + impactWave + tailFade
                                }
                                circlePath.moveTo(splashExtentXs[0], splashExtentYs[0])
                                splashRectPath.moveTo(splashExtentXs[0], splashExtentYs[0])
                                // The loop stops at 47 because each step also reads sample i+1,
                                // and the final segment to sample 48 is a straight line.
                                for (i in 1 until 48) {
                                    val pointX = splashExtentXs[i]
                                    val midX = (splashExtentXs[i + 1] + pointX) * 0.5f
                                    val pointY = splashExtentYs[i]
                                    val midY = (splashExtentYs[i + 1] + pointY) * 0.5f
                                    circlePath.quadraticBezierTo(pointX, pointY, midX, midY)
                                    splashRectPath.quadraticBezierTo(splashExtentXs[i], splashExtentYs[i], midX, midY)
                                }
                                circlePath.lineTo(splashExtentXs[48], splashExtentYs[48])
                                splashRectPath.lineTo(splashExtentXs[48], splashExtentYs[48])
                                val floorY = heightPx + 6.0f
                                circlePath.lineTo(rightBound, floorY)
                                circlePath.lineTo(leftBound, floorY)
                                circlePath.close()
                            }
                            // The frame summarises this draw's geometry. Only its rising and
                            // waveAmplitude values are read below.
                            frame = PourFrame(
                                releaseProgress, phase, hasStream, streamStartY, streamEndY, averageHalfWidth,
                                dropCount, splashCount, isBounceActive, collisionY, dropHeight,
                                collisionY + dropHeight <= 0.0f, streamTopHalfWidth
                            )
                        }

                        // The live content is drawn only inside the built path, on top of the
                        // bitmap drawn earlier.
                        scope.clipPath(circlePath) {
                            scope.drawContent()
                        }

                        // This optional surface outline is a wide, faint stroke under a thin,
                        // stronger one, coloured by pour direction. It is drawn only while rising
                        // and when the wave value exceeds 0.6.
                        if ((third as PourConfig).showSurfaceStroke && frame.rising && frame.waveAmplitude > 0.6f) {
                            val isDark = controller.directionState.value == PourDirection.TO_DARK
                            val shadowColor = Color(if (isDark) 0x38A8C0F0 else 0x40D4B059)
                            val previewColor = Color(if (isDark) 0x8CA8C0F0 else 0x99D4B059)

                            scope.drawPath(splashRectPath, shadowColor, style = Stroke(width = with(scope) { 4.2.dp.toPx() }, cap = StrokeCap.Round))
                            scope.drawPath(splashRectPath, previewColor, style = Stroke(width = with(scope) { 1.6.dp.toPx() }, cap = StrokeCap.Round))
                        }
                    }
                } else {
                    // With no animation running, the content is drawn as is, with no bitmap and no
                    // clip.
                    scope.drawContent()
                }
            }
        }
        return Unit
    }
}
