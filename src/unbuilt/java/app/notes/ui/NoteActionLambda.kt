/*
 * Bundles five unrelated UI callbacks into one Function1 object: the constructor captures three
 * untyped values and a kind, and invoke casts those values and its argument to whatever the
 * selected branch needs. Kind 0 stores a note on a mark, and kind 1 hands a chapter to a holder
 * and then starts a sync coroutine. Kind 2 may sync a trimmed text, and kind 3 registers keyed
 * header and item entries for each note section. Any other kind draws one frame of a
 * pouring-liquid animation: it builds the liquid outline in the renderer's front and back paths,
 * clips the content to that outline and may stroke a surface line. Each branch expects particular
 * runtime types, so an object built with a mismatched kind fails with ClassCastException on its
 * first call.
 */
package app.notes.ui

import android.content.Context
import app.action.NoteItemLambda
import app.action.SectionHeaderLambda
import app.action.ToastHelper
import app.bible.Mark
import app.bible.MarkRepository
import app.bible.Prefs
import app.bible.SyncManager
import app.pour.PourPhase
import app.pour.PourView
import app.pour.WaveConfig
import app.pour.WaveDirection
import app.pour.WaveParams
import app.pour.WaveRenderer
import app.pour.WaveSnapshot
import app.reader.NoteEntry
import app.reader.NoteSection
import app.reader.SyncCoroutine
import kotlin.math.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shared callback for several UI actions; [kind] selects which one runs.
 */
class NoteActionLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : Function1<Any?, Any?> {

    /**
     * The meaning of value depends on kind: note text, a chapter number, unused, a drawer, or a
     * draw scope; every branch falls through to return Unit.
     */
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // The mark is stored before the input holder is cleared and the toast is shown, so
                // the confirmation only appears after addMark has returned without throwing.
                val note = value as String
                val mark = first as Mark
                val ctx = second as Context
                val inputService = third as L.e0_2
                // copyWithNote builds the mark that is stored, with the typed text attached, so
                // the note reaches MarkRepository as part of the mark.
                MarkRepository.addMark(mark.copyWithNote(note))
                inputService.setValue(null)
                ToastHelper.show(ctx, "笔记已保存", false)
            }
            1 -> {
                val targetChapter = value as Int
                val scope = first as CoroutineScope
                val navigationOptions = second as L.j0_2
                val syncJob = third as u.y_2
                // The chapter is given to the navigation holder before the coroutine is launched,
                // so the sync work starts only after h has received the target.
                navigationOptions.h(targetChapter)
                // The coroutine body is a SyncCoroutine built from the captured job and null;
                // launch returns at once, and the sync runs on the scope's dispatcher.
                scope.launch(block = SyncCoroutine(syncJob, null))
            }
            2 -> {
                // Both the cast and the call are null-tolerant, so a null first value skips a()
                // and the sync check still runs.
                val keyboardController = this.first as w0.O0_2?
                (keyboardController as w0.l0_2?)?.a()
                val trimmed = this.second as String
                // Both conditions are required and are checked left to right, so Prefs is only
                // consulted for texts of two or more characters; "a" skips both the sync and the
                // counter update.
                if (trimmed.length >= 2 && Prefs.isSyncEnabled()) {
                    SyncManager.syncNote(trimmed)
                    val autoNote = this.third as L.j0_2
                    // The value passed on is one more than what g() currently returns on the same
                    // holder.
                    c2.a_2.f(autoNote, autoNote.g() + 1)
                }
            }
            3 -> {
                val drawer = value as t.i_2
                // Each section contributes one header entry followed by one entry per note, in
                // list order.
                for (row in (this.first as List<NoteSection>)) {
                    val sectionId = row.id
                    val notes = row.items
                    // The header key combines id, title and the order of the note that N1.n_2.v0
                    // picks; for id 3, title "Work" and order 7 this gives "hdr_3_Work_7", and if
                    // v0 returns null the key ends in "_null".
                    val sectionKey = "hdr_" + sectionId + "_" + row.title + "_" + (N1.n_2.v0(notes) as NoteEntry?)?.order
                    // The header content wraps the whole row in a SectionHeaderLambda, so the
                    // header can read the section's data when it is composed.
                    t.i_2.D(
                        drawer,
                        sectionKey,
                        T.b_2(true, 597841833, SectionHeaderLambda(1, row)),
                        2
                    )
                    for (note2 in notes) {
                        // The "itm_" prefix differs from "hdr_", so an item key can never equal a
                        // header key even if key() returns the same text as a header suffix.
                        val noteKey = "itm_" + note2.key()
                        t.i_2.D(
                            drawer,
                            noteKey,
                            T.b_2(
                                true,
                                1792392387,
                                NoteItemLambda(this.second as (Any?) -> Any?, note2, this.third as (Any?) -> Any?, 5)
                            ),
                            2
                        )
                    }
                }
            }
            else -> {
                // Drawing branch: a visible view with a non-null frame path gets the full
                // treatment, and otherwise only drawScope.b() runs.
                val drawScope = value as v0.F
                val view = this.first as PourView
                val waveFrame = view.path.getValue() as e0.h_2?
                if ((view.visible.getValue() as Boolean) && waveFrame != null) {
                    val ripple = drawScope.e
                    // The two numbers taken from ripple.g() here are the same values used below as
                    // the horizontal extent rx and the vertical extent height.
                    g0.d_2.T(
                        drawScope,
                        waveFrame,
                        0L,
                        0L,
                        c2.a_2.b(c2.a_2.b0(d0.f_2.d(ripple.g())), c2.a_2.b0(d0.f_2.b(ripple.g()))),
                        0.0f,
                        null,
                        0,
                        1006
                    )
                    val progress = view.progress.g()
                    // When progress is at most 0.001, the method returns after drawing the frame,
                    // and the clipped content draw below is skipped.
                    if (!(progress <= 0.001f)) {
                        val waveParams = view.params.getValue() as WaveParams
                        val baseFirst = d0.f_2.d(ripple.g())
                        val bottomWidth = d0.f_2.b(ripple.g())
                        val normalWidth = waveParams.x
                        val directionState = view.direction
                        val transitionDirection = directionState.getValue() as WaveDirection
                        val sinePhase = view.time.g()
                        val pathSlot = view.fade.g()
                        val pourState = view.recede.getValue() as Boolean
                        val animationCursor = this.second as WaveRenderer
                        // The renderer's front and back paths are reused on every frame, so k() is
                        // called on each before any segment is added.
                        val frontPath = animationCursor.front
                        frontPath.k()
                        val backPath = animationCursor.back
                        backPath.k()
                        val rx = a1.i_2.l(baseFirst, 1.0f)
                        val height = a1.i_2.l(bottomWidth, 1.0f)
                        val easeCoeff = a1.i_2.q(progress, 0.0f, 1.0f)
                        // Phase is chosen by easeCoeff thresholds unless the view is receding, for
                        // example 0.27 gives SPLASH and 0.5 gives RISE; any positive easeCoeff
                        // while receding gives RECEDE.
                        val arcResolution = if (pourState && easeCoeff > 0.0f) PourPhase.RECEDE else if (easeCoeff <= 0.0f) PourPhase.IDLE else if (easeCoeff < 0.24f) PourPhase.POUR else if (easeCoeff < 0.30f) PourPhase.SPLASH else if (easeCoeff < 0.90f) PourPhase.RISE else PourPhase.SETTLE
                        val sphereCapSteps = a1.i_2.q(pathSlot, 0.0f, 1.0f)
                        val quadSegments = waveParams.y
                        val result: WaveSnapshot
                        if (easeCoeff <= 1.0E-4f) {
                            // Near zero progress, no path segments are added and the snapshot
                            // reports IDLE.
                            result = WaveSnapshot(0.0f, PourPhase.IDLE, false, quadSegments, quadSegments, 0.0f, 0, 0, false, height, 0.0f, false)
                        } else if (easeCoeff >= 0.999f) {
                            // Near full progress, the front path receives bounds reaching 4 units
                            // beyond every edge, from -4 to rx+4 and from -4 to height+4, so the
                            // clip covers the whole area.
                            e0.L_2.a(frontPath, d0.d_2(-4.0f, -4.0f, rx + 4.0f, height + 4.0f))
                            result = WaveSnapshot(1.0f, PourPhase.SETTLE, false, quadSegments, quadSegments, 0.0f, 0, 0, true, -24.0f, 0.0f, true)
                        } else {
                            val reservoirVolume = min(rx, height)
                            val liquidMass = a1.i_2.q(normalWidth, rx * 0.06f, rx * 0.94f)
                            val coolingLag = a1.i_2.q(quadSegments, 0.0f, height * 0.92f)
                            // This is the span below the spout that a falling stream or drop can
                            // travel, never less than 8% of height; with height 1000 and
                            // coolingLag 950 it is max(50, 80) = 80.
                            val frozenFilmTemp = max(height - coolingLag, height * 0.08f)
                            // This sign mirrors every horizontal drift, wobble and wave travel, so
                            // the animation flows one way toward dark and the other way back.
                            val waveDirection = if (transitionDirection === WaveDirection.TO_DARK) 1.0f else -1.0f
                            val waveSharpness = a1.i_2.q(reservoirVolume * 0.028f, 9.0f, 28.0f)
                            var pourElapsed = easeCoeff - 0.24f
                            // The falling part ends at easeCoeff 0.24, and phaseT measures the
                            // rest; for example, easeCoeff 0.62 gives pourElapsed 0.38 and 0.38 /
                            // 0.76 = 0.5 before q is applied.
                            val phaseT = a1.i_2.q(pourElapsed / 0.76f, 0.0f, 1.0f)
                            val hasSplash = phaseT > 0.0f
                            val waveAmplitude = a1.i_2.q(reservoirVolume * 0.11f, 36.0f, 92.0f)
                            val splashTotalRise = waveAmplitude + height
                            val easedT = a1.i_2.q(phaseT, 0.0f, 1.0f)
                            val easedSquare = easedT * easedT
                            // This is a blend of t² and a smoothstep curve: it is 0 at t = 0 and 1
                            // at t = 1, and t = 0.5 gives 0.25·0.28 + 2·0.25·0.72 = 0.43.
                            val riseEase = easedSquare * 0.28f + (3.0f - easedT * 2.0f) * easedSquare * 0.72f
                            // The surface starts at height and rises by splashTotalRise·riseEase,
                            // so at riseEase 1 it ends waveAmplitude above the top edge (y grows
                            // downward); before any splash it sits at splashTotalRise.
                            val surfaceMotion = if (hasSplash) height - splashTotalRise * riseEase else splashTotalRise
                            // The crown strength rises over phaseT 0–0.14 and fades over
                            // 0.78–0.98, and it is 0 before the splash.
                            val crownForce = if (hasSplash) WaveRenderer.Companion.smoothstep(0.0f, 0.14f, phaseT) * (1.0f - WaveRenderer.Companion.smoothstep(0.78f, 0.98f, phaseT)) else 0.0f
                            val heightField = a1.i_2.q(0.048f * reservoirVolume, 18.0f, 52.0f) * crownForce
                            val crownRise = surfaceMotion - coolingLag
                            val splashVisible = if (pourState) 0.0f else sphereCapSteps
                            val impactBlend = if (hasSplash) WaveRenderer.Companion.smoothstep(-heightField * 0.35f, waveSharpness * 2.2f, crownRise) else 1.0f
                            val facetBlend = splashVisible * impactBlend
                            var thermalConductivity: Float
                            var pauseOffset: Float
                            val averageWidth: Float
                            val dropCount: Int
                            val streamVisible: Boolean
                            // The stream and spout blob are built only while the stream is still
                            // above the crown band, or has no splash yet, and while the visibility
                            // and blend factors clear their small cut-offs.
                            if ((!hasSplash || crownRise > -heightField * 0.35f) && splashVisible > 0.02f && facetBlend > 0.03f) {
                                val fillProgress = a1.i_2.q(easeCoeff / 0.24f, 0.0f, 1.0f)
                                // Before the splash, the stream's lower end falls from the spout
                                // following fillProgress^1.62; fillProgress 0.5 gives about 0.325
                                // of frozenFilmTemp, for example 195 below coolingLag when that
                                // span is 600.
                                val verticalScale = a1.i_2.l(fillProgress, 0.0f).pow(1.62f) * frozenFilmTemp + coolingLag
                                // Once splashing, the lower end follows the surface plus the crown
                                // and 1.5 waveSharpness, but it is kept at least 6 below the spout
                                // and at most 16 past height.
                                thermalConductivity = if (hasSplash) min(16.0f + height, max(coolingLag + 6.0f, 1.5f * waveSharpness + (surfaceMotion + heightField))) else verticalScale
                                pauseOffset = if (pourState && hasSplash) (1.0f - splashVisible) * (thermalConductivity - coolingLag) * 0.82f + coolingLag else coolingLag
                                val heatSource = if (pourState && hasSplash) WaveRenderer.Companion.smoothstep(0.35f, 1.0f, splashVisible) else 1.0f
                                // Bulge where the stream leaves the spout
                                if (heatSource > 0.05f) {
                                    // Because of the sine term, the blob width swings between 1.14
                                    // and 1.62 times waveSharpness.
                                    val blobWidth = (sin(sinePhase * 26.0f) * 0.24f + 1.38f) * waveSharpness
                                    val blobScale = facetBlend * 0.55f + 0.45f
                                    val blobHeight = heatSource * (0.68f * waveSharpness * blobScale)
                                    // Both blob sizes are held to at least 2, so a faint spout
                                    // still produces a visible blob.
                                    WaveRenderer.Companion.addBlob(
                                        frontPath,
                                        liquidMass,
                                        coolingLag + blobHeight,
                                        max(blobWidth * blobScale * heatSource, 2.0f),
                                        max(blobHeight, 2.0f)
                                    )
                                }
                                val streamLength = thermalConductivity - pauseOffset
                                val liquidDepth = a1.i_2.l(streamLength, 0.0f)
                                // Streams 4 units long or shorter add no outline, and averageWidth
                                // is then 0.
                                if (liquidDepth > 4.0f) {
                                    // Outline of the falling stream, built from 25 rows
                                    val volumeRatio = a1.i_2.q(liquidDepth / (frozenFilmTemp * 0.35f), 0.25f, 1.0f)
                                    val crestHeight = (facetBlend * 0.45f + 0.55f) * waveSharpness * (if (pourState && !hasSplash) fillProgress * 0.45f + 0.55f else 1.0f)
                                    val pendingConstant = !hasSplash
                                    val turbulenceStart = a1.i_2.q(0.03f * reservoirVolume, 8.0f, 28.0f) * volumeRatio
                                    var pourMass = 0.0f
                                    val upper = animationCursor.upper
                                    val totalWidth = animationCursor.lower
                                    val seaLevel = animationCursor.xs
                                    // The 25 rows sample t = i/24 from 0 to 1, so rowY runs evenly
                                    // from pauseOffset to pauseOffset + streamLength.
                                    for (i in 0 until 25) {
                                        val tideVariation = i / 24.0f
                                        val rowY = streamLength * tideVariation + pauseOffset
                                        // At t = 0 both terms are 0, so the top row sits exactly
                                        // at liquidMass and the stream stays attached to the spout
                                        // while lower rows sway.
                                        val crestLag = waveDirection * turbulenceStart * (tideVariation * 0.3f + a1.i_2.l(sin(tideVariation * 3.1415927f), 0.0f).pow(0.75f) * 0.7f)
                                        val primaryWave = sin(6.8f * tideVariation - 24.0f * sinePhase)
                                        val volumeBlend = (sin(15.0f * sinePhase + 12.6f * tideVariation) * 0.42f + primaryWave) * crestLag + liquidMass
                                        // The width factor narrows down the stream, from 1.16 at
                                        // the top to about 0.72 at the bottom.
                                        val guideHeading = exp(-tideVariation * 5.2f) * 0.44f + 0.72f
                                        val waveAmount = sin(tideVariation * 11.5f - sinePhase * 30.0f) * 0.24f + 1.0f
                                        val inset = if (pendingConstant) {
                                            val taper = WaveRenderer.Companion.smoothstep(0.72f, 0.96f, tideVariation) * 0.62f
                                            (1.0f - WaveRenderer.Companion.smoothstep(0.95f, 1.0f, tideVariation) * 0.35f) * taper + 1.0f
                                        } else {
                                            WaveRenderer.Companion.smoothstep(0.8f, 1.0f, tideVariation) * 0.85f + 1.0f
                                        }
                                        // strokeWidth is a half-width: the left edge goes into
                                        // totalWidth and the right edge into upper, and its sum
                                        // feeds averageWidth.
                                        val strokeWidth = a1.i_2.l(guideHeading * crestHeight * waveAmount * inset, 2.4f)
                                        pourMass += strokeWidth
                                        seaLevel[i] = rowY
                                        totalWidth[i] = volumeBlend - strokeWidth
                                        upper[i] = volumeBlend + strokeWidth
                                    }
                                    // The outline runs across the top and down the right edge,
                                    // then around the tip and back up the left edge; each i call
                                    // takes a row's point and the midpoint to the next row.
                                    frontPath.g(totalWidth[0], seaLevel[0])
                                    frontPath.f(upper[0], seaLevel[0])
                                    for (i3 in 1 until 25) {
                                        val prev = i3 - 1
                                        val controlX = upper[prev]
                                        val midX = (upper[i3] + controlX) * 0.5f
                                        val controlY = seaLevel[prev]
                                        frontPath.i(controlX, controlY, midX, (seaLevel[i3] + controlY) * 0.5f)
                                    }
                                    frontPath.f(upper[24], seaLevel[24])
                                    // The rounded tip is two i calls through a point 1.45
                                    // half-widths below the last row, with the half-width held at
                                    // 3 or more.
                                    if (pendingConstant) {
                                        // Rounded tip of a stream that has not hit the surface yet
                                        val tipLeft = totalWidth[24]
                                        val tipRight = upper[24]
                                        val bodyWidth = (tipLeft + tipRight) * 0.5f
                                        val labelHalfWidth = a1.i_2.l((tipRight - tipLeft) * 0.5f, 3.0f)
                                        val tidalFlood = 0.65f * labelHalfWidth
                                        val tipY = seaLevel[24]
                                        val bulge = labelHalfWidth * 1.35f
                                        frontPath.i(bodyWidth + tidalFlood, tipY + bulge, bodyWidth, labelHalfWidth * 1.45f + tipY)
                                        val tipEndY = seaLevel[24]
                                        frontPath.i(bodyWidth - tidalFlood, bulge + tipEndY, totalWidth[24], tipEndY)
                                    } else {
                                        // Once splashing, the bottom of the stream is cut straight
                                        // across, because the surface shape drawn later covers it.
                                        frontPath.f(totalWidth[24], seaLevel[24])
                                    }
                                    // The left edge is walked upward, using the lower row as the
                                    // control point to mirror the right-edge walk.
                                    for (i3 in 23 downTo 0) {
                                        val next = i3 + 1
                                        val controlX = totalWidth[next]
                                        val midX = (totalWidth[i3] + controlX) * 0.5f
                                        val controlY = seaLevel[next]
                                        frontPath.i(controlX, controlY, midX, (seaLevel[i3] + controlY) * 0.5f)
                                    }
                                    frontPath.f(totalWidth[0], seaLevel[0])
                                    frontPath.c()
                                    averageWidth = pourMass / 25
                                } else {
                                    averageWidth = 0.0f
                                }
                                // Droplets and spray are only added when the view is not receding.
                                if (!pourState) {
                                    // Droplets falling beside the stream: start, duration, drift, size
                                    val drops = arrayOf(
                                        floatArrayOf(0.05f, 0.22f, -1.65f, 0.46f),
                                        floatArrayOf(0.11f, 0.20f, 1.85f, 0.40f),
                                        floatArrayOf(0.19f, 0.23f, -1.35f, 0.36f),
                                        floatArrayOf(0.36f, 0.24f, 1.5f, 0.42f),
                                        floatArrayOf(0.50f, 0.22f, -1.45f, 0.40f),
                                        floatArrayOf(0.64f, 0.20f, 1.3f, 0.38f),
                                        floatArrayOf(0.75f, 0.16f, -1.1f, 0.36f)
                                    )
                                    var drawnDrops = 0
                                    for (i2 in 0 until 7) {
                                        val drop = drops[i2]
                                        // Each drop has its own local time; with start 0.05 and
                                        // duration 0.22, easeCoeff 0.16 gives 0.5, and only local
                                        // times inside 0.02–0.98 are drawn.
                                        val tetherOffset = (easeCoeff - drop[0]) / drop[1]
                                        if (tetherOffset in 0.02f..0.98f) {
                                            val gravityForce = (a1.i_2.l(tetherOffset, 0.0f).pow(1.7f) * 0.92f + 0.08f) * frozenFilmTemp + coolingLag
                                            // Drops that have fallen to within half a
                                            // waveSharpness of the surface are skipped, since y
                                            // grows downward and the surface would hide them.
                                            if (!(gravityForce >= waveSharpness * 0.5f + surfaceMotion)) {
                                                val drift = waveDirection * drop[2] * waveSharpness
                                                val brushStroke = (sin(tetherOffset * 3.1415927f) * 0.8f + 0.6f) * drift + liquidMass
                                                // The drop shrinks a little as it falls, by up to
                                                // 18% at the end of its time, and is never smaller
                                                // than 2.5.
                                                val fringeSoftness = a1.i_2.l((1.0f - tetherOffset * 0.18f) * (drop[3] * waveSharpness), 2.5f)
                                                WaveRenderer.Companion.addBlob(frontPath, brushStroke, gravityForce, fringeSoftness, (tetherOffset * 0.32f + 1.28f) * fringeSoftness)
                                                drawnDrops += 1
                                            }
                                        }
                                    }
                                    dropCount = drawnDrops
                                    streamVisible = true
                                } else {
                                    streamVisible = true
                                    dropCount = 0
                                }
                            } else {
                                pauseOffset = coolingLag
                                thermalConductivity = pauseOffset
                                streamVisible = false
                                averageWidth = 0.0f
                                dropCount = 0
                            }
                            var sprayCount = 0
                            // Spray only appears while pourElapsed is in 0–0.3, that is for
                            // easeCoeff 0.24 to 0.54, and the open 0–1 check at 295 also drops the
                            // two end frames.
                            if (!pourState && 0.0f <= pourElapsed && pourElapsed <= 0.3f) {
                                val sprayProgress = a1.i_2.q(pourElapsed / 0.28f, 0.0f, 1.0f)
                                if (!(sprayProgress <= 0.0f) && !(sprayProgress >= 1.0f)) {
                                    // Spray thrown up on impact: reach, lift, delay, size
                                    val sprays = arrayOf(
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
                                    // Spray starts from the surface, but never higher than 72% of
                                    // height and never lower than 4 above the bottom.
                                    val sprayBase = min(height - 4.0f, max(surfaceMotion, height * 0.72f))
                                    for (i3 in 0 until 10) {
                                        val spray = sprays[i3]
                                        val delay = spray[2]
                                        // A delay stretches each spray's own time; with delay
                                        // 0.04, a sprayProgress of 0.52 gives 0.48 / 0.96 = 0.5.
                                        val sprayT = a1.i_2.q((sprayProgress - delay) / (1.0f - delay), 0.0f, 1.0f)
                                        if (!(sprayT <= 0.01f) && !(sprayT >= 0.99f)) {
                                            val reach = spray[0] * waveDirection * rx
                                            val lift = spray[1] * height
                                            val sprayX = reach * sprayT + liquidMass
                                            // The term lift·4·t·(1−t) is a parabola that peaks at
                                            // t = 0.5 with the full lift; a spray with a factor of
                                            // 0.26 at height 800 rises 208 above sprayBase.
                                            val sprayY = sprayBase - (1.0f - sprayT) * (lift * 4.0f * sprayT)
                                            // Sprays more than 30 outside the sides or 12 below
                                            // the bottom are skipped and not counted.
                                            if (!(sprayX < -30.0f) && !(sprayX > rx + 30.0f) && !(sprayY > height + 12.0f)) {
                                                val sprayRadius = a1.i_2.l((a1.i_2.l(sin(sprayT * 3.1415927f), 0.0f).pow(0.45f) * 0.55f + 0.55f) * (waveSharpness * spray[3]), 2.2f)
                                                WaveRenderer.Companion.addBlob(frontPath, sprayX, sprayY, 1.12f * sprayRadius, sprayRadius * 0.92f)
                                                sprayCount++
                                            }
                                        }
                                    }
                                }
                            }
                            if (hasSplash) {
                                // Wavy liquid surface, also kept in the back path for the outline stroke
                                val pathU = if (pourState) heightField * 0.85f else heightField
                                if (pourState) {
                                    // While receding, pourElapsed is forced to 0, so impactTime
                                    // below is 0 and no impact ripple is added to the surface.
                                    pourElapsed = 0.0f
                                }
                                val floodSpread = if (pourState) 1.0f else WaveRenderer.Companion.smoothstep(0.0f, 0.14f, phaseT)
                                val edgeMargin = rx * 0.18f
                                val leftReach = max(liquidMass + 12.0f, edgeMargin)
                                // The surface starts at 28% of its reach on each side of the
                                // impact point and widens to full reach as floodSpread goes to 1.
                                val floodPhase = 0.72f * floodSpread + 0.28f
                                val floodCover = leftReach * floodPhase
                                val floodEdge = max(rx - liquidMass + 12.0f, edgeMargin) * floodPhase
                                // Once floodSpread reaches 0.98, the surface spans the full width
                                // plus 4 on each side, so no edges show.
                                val splashLeft = if (floodSpread >= 0.98f) -4.0f else a1.i_2.l(liquidMass - floodCover, -4.0f)
                                val splashRight = if (floodSpread >= 0.98f) rx + 4.0f else a1.i_2.o(floodEdge + liquidMass, rx + 4.0f)
                                val splashSpan = a1.i_2.l(splashRight - splashLeft, 8.0f)
                                val impactTime = if (pourElapsed > 0.0f) exp(-pourElapsed * 3.4f) * (1.0f - WaveRenderer.Companion.smoothstep(0.7f, 0.92f, sinePhase)) else 0.0f
                                val splashHeadroom = a1.i_2.q(min(rx, height) * 0.028f, 10.0f, 28.0f) * impactTime
                                val waterRadius = animationCursor.ysBottom
                                val wallHeight = animationCursor.xsBottom
                                // The surface is sampled at 49 evenly spaced x positions across
                                // splashLeft to splashRight.
                                for (i2 in 0 until 49) {
                                    val wallTension = i2 / 48.0f
                                    val angularOffset = splashSpan * wallTension + splashLeft
                                    val curveBase = angularOffset / rx * 6.2831855f
                                    val primaryWave = sin(curveBase * 1.35f - sinePhase * 11.5f * waveDirection) * 0.56f
                                    val secondaryWave = sin(15.2f * sinePhase * waveDirection + 2.45f * curveBase + 1.1f) * 0.28f
                                    val tertiaryWave = sin(curveBase * 4.3f - 22.0f * sinePhase * waveDirection + 2.4f) * 0.16f
                                    val impactDistance = abs(angularOffset - liquidMass) / rx
                                    // The impact ripple is a cosine ring around the pour point
                                    // that decays with distance and with time since impact.
                                    val splashBase = exp(-impactDistance * 4.2f) * splashHeadroom * cos(impactDistance * 26.0f - 38.0f * pourElapsed)
                                    // While the surface is still spreading, the last 20% of the
                                    // span at each end bends down by up to height − surfaceMotion,
                                    // so its edges meet the bottom and form a mound.
                                    val lidDome = if (floodSpread < 0.98f) (1.0f - WaveRenderer.Companion.smoothstep(0.0f, 0.2f, min(wallTension, 1.0f - wallTension))) * (height - surfaceMotion) else 0.0f
                                    wallHeight[i2] = angularOffset
                                    waterRadius[i2] = (primaryWave + secondaryWave + tertiaryWave) * pathU + surfaceMotion + splashBase + lidDome
                                }
                                frontPath.g(wallHeight[0], waterRadius[0])
                                // The back path gets the same surface curve but is left open; it
                                // is only used for the outline strokes drawn below.
                                backPath.g(wallHeight[0], waterRadius[0])
                                for (i5 in 1 until 48) {
                                    val pointX = wallHeight[i5]
                                    val next = i5 + 1
                                    val midX = (wallHeight[next] + pointX) * 0.5f
                                    val pointY = waterRadius[i5]
                                    val midY = (waterRadius[next] + pointY) * 0.5f
                                    frontPath.i(pointX, pointY, midX, midY)
                                    backPath.i(wallHeight[i5], waterRadius[i5], midX, midY)
                                }
                                frontPath.f(wallHeight[48], waterRadius[48])
                                backPath.f(wallHeight[48], waterRadius[48])
                                // The front path is closed 6 below the bottom edge, so the filled
                                // region covers everything under the surface.
                                val floorY = height + 6.0f
                                frontPath.f(splashRight, floorY)
                                frontPath.f(splashLeft, floorY)
                                frontPath.c()
                            }
                            result = WaveSnapshot(
                                easeCoeff,
                                arcResolution,
                                streamVisible,
                                pauseOffset,
                                thermalConductivity,
                                averageWidth,
                                dropCount,
                                sprayCount,
                                hasSplash,
                                surfaceMotion,
                                heightField,
                                surfaceMotion + heightField <= 0.0f
                            )
                        }
                        // Draw the content clipped to the liquid shape
                        val targetMip = ripple.h
                        // The value that targetMip.k() returns is passed back to A.Q_2.v in the
                        // finally block, so that call runs even if the clipped draw throws.
                        val fullPath = targetMip.k()
                        targetMip.f().e()
                        try {
                            ((targetMip.b as A.o0_2).h as K0.n_2).f().j(frontPath, 1)
                            drawScope.b()
                        } finally {
                            A.Q_2.v(targetMip, fullPath)
                        }
                        // The surface outline is drawn only when the config is enabled, the
                        // snapshot reports a splash, and its crown exceeds 0.6.
                        if ((this.third as WaveConfig).enabled && result.isSplashing && result.crownHeight > 0.6f) {
                            val lineBuilder = (directionState.getValue() as WaveDirection) == WaveDirection.TO_DARK
                            val glowColor = e0.M_2.c(if (lineBuilder) 950583536 else 1087680601)
                            val baseDistance = e0.M_2.d(if (lineBuilder) 2359869680L else 2580852825L)
                            // Two strokes are drawn on the same open back path, a 4.2 stroke and
                            // then a 1.6 stroke on top, each with a color chosen by the transition
                            // direction.
                            g0.d_2.b0(drawScope, backPath, glowColor, g0.h_2(drawScope.O(4.2f), 0.0f, 1, 0, 26), 52)
                            g0.d_2.b0(drawScope, backPath, baseDistance, g0.h_2(drawScope.O(1.6f), 0.0f, 1, 0, 26), 52)
                        }
                    }
                } else {
                    // With no visible frame, content is drawn unclipped and no liquid paths are
                    // touched.
                    drawScope.b()
                }
            }
        }
        return Unit
    }
}
