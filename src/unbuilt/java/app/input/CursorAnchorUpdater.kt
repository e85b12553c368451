/*
 * Builds a CursorAnchorInfo from the latest layout, selection and composition and sends it to the
 * input method. Callers must first set textLayoutResult, textLayoutInput, textLayout,
 * selectionRect and focusRect, because updateAnchorInfo dereferences them with !! and throws if
 * any is null. The enabled flags choose which sections are added. The matrix and builder are
 * reused across calls, and updatePending is cleared after each update that is sent.
 */
package app.input

import textlayout.TextSpan
import textlayout.TextLayout
import textinput.TextLayoutInput
import textinput.TextLayoutResult
import textstyle.TextDirection
import app.bible.ui.AppUtils
import app.bible.ui2.BibleUiUtils
import app.bible.ui2.MathUtils
import android.graphics.Matrix
import android.os.Build
import android.view.inputmethod.CursorAnchorInfo
import geometry.RectF2
import graphics.ColorUtils
import graphics.FloatMatrix

class CursorAnchorUpdater(
    val transformCallback: (FloatMatrix) -> Unit,
    val host: TextInputHost
) {

    val lock = Object()

    /**
     * Scratch transform values, reset to identity on each update before transformCallback fills
     * them.
     */
    val matrixValues = FloatMatrix.create()

    val matrix = Matrix()

    val infoBuilder = CursorAnchorInfo.Builder()

    var updatePending = false

    var pendingReset = false

    var insertionMarkerEnabled = false

    var compositionEnabled = false

    var editorBoundsEnabled = false

    var textAppearanceEnabled = false

    var textLayoutResult: TextLayoutResult? = null

    var textLayoutInput: TextLayoutInput? = null

    var textLayout: TextLayout? = null

    var selectionRect: RectF2? = null

    var focusRect: RectF2? = null

    fun updateAnchorInfo() {
        // While the input method is inactive for the host view, nothing is built or sent and
        // updatePending keeps its value.
        if (!host.inputMethodManager.isActive(host.view)) {
            return
        }
        val matrixValues = matrixValues
        FloatMatrix.reset(matrixValues)
        transformCallback(FloatMatrix(matrixValues))
        // Coordinates are made relative to the top-left corner of the focus rect
        FloatMatrix.translate(-focusRect!!.left, -focusRect!!.top, 0f, matrixValues)
        // Copies the combined transform into the platform Matrix that the builder takes.
        ColorUtils.setFrom(matrix, matrixValues)
        val textLayoutResult = textLayoutResult!!
        val textLayoutInput = textLayoutInput!!
        val textLayout = textLayout!!
        val selectionRect = selectionRect!!
        val focusRect = focusRect!!
        val showInsertionMarker = insertionMarkerEnabled
        val showComposition = compositionEnabled
        val showEditorBounds = editorBoundsEnabled
        val showTextAppearance = textAppearanceEnabled
        val builder = infoBuilder
        builder.reset()
        builder.setMatrix(matrix)
        val selection = textLayoutResult.selection
        val selStart = TextSpan.start(selection)
        val selEnd = TextSpan.end(selection)
        builder.setSelectionRange(selStart, selEnd)
        // A negative selStart means there is no selection, so no insertion marker is set.
        if (showInsertionMarker && selStart >= 0) {
            val markerPosition = textLayoutInput.mapOffset(selStart)
            val cursorBox = textLayout.getBoundingBox(markerPosition)
            // Text offsets are mapped to display offsets before layout queries. The x is clamped
            // to the layout width, so a box at 120 in a 100-wide layout is placed at 100.
            val xPos = MathUtils.clamp(cursorBox.left, 0f, textLayout.size.width.toFloat())
            val cursorTop = cursorBox.top
            val cursorBottom = cursorBox.bottom
            val topInside = BibleUiUtils.rectContains(
                selectionRect,
                xPos,
                cursorTop
            )
            val bottomInside = BibleUiUtils.rectContains(
                selectionRect,
                xPos,
                cursorBottom
            )
            val isRtl = textLayout.getDirection(markerPosition) == TextDirection.Rtl
            // 1: visible region, 2: invisible region, 4: right-to-left
            val flags = (if (topInside || bottomInside) 1 else 0) or (if (!topInside || !bottomInside) 2 else 0) or (if (isRtl) 4 else 0)
            // The bottom of the cursor box is passed as both the baseline and the line bottom.
            builder.setInsertionMarkerLocation(
                xPos,
                cursorTop,
                cursorBottom,
                cursorBottom,
                flags
            )
        }
        if (showComposition) {
            val compositionStart = textLayoutResult.composition?.let { TextSpan.start(it.packed) } ?: -1
            val compositionEnd = textLayoutResult.composition?.let { TextSpan.end(it.packed) } ?: -1
            // Runs only for a non-empty composition; with no composition both ends are -1 and this
            // section is skipped.
            if (compositionStart >= 0 && compositionStart < compositionEnd) {
                builder.setComposingText(
                    compositionStart,
                    textLayoutResult.layoutInput.text.subSequence(compositionStart, compositionEnd)
                )
                val startDisplayPos = textLayoutInput.mapOffset(compositionStart)
                val endDisplayPos = textLayoutInput.mapOffset(compositionEnd)
                // Holds four floats (left, top, right, bottom) per display position, so display
                // offsets 5 to 8 need 12 floats; each character reads its rectangle at (displayPos
                // - startDisplayPos) * 4.
                val rectsBuffer = FloatArray(4 * (endDisplayPos - startDisplayPos))
                val range = AppUtils.packTextRange(startDisplayPos, endDisplayPos)
                textLayout.rangeProvider.getRangeRects(range, rectsBuffer)
                var idx = compositionStart
                while (idx < compositionEnd) {
                    val displayPos = textLayoutInput.mapOffset(idx)
                    val base = (displayPos - startDisplayPos) * 4
                    val left = rectsBuffer[base]
                    val top = rectsBuffer[base + 1]
                    val right = rectsBuffer[base + 2]
                    val bottom = rectsBuffer[base + 3]
                    val outside = right <= selectionRect.left ||
                            selectionRect.right <= left ||
                            bottom <= selectionRect.top ||
                            selectionRect.bottom <= top
                    val topInside2 = BibleUiUtils.rectContains(selectionRect, left, top)
                    val bottomInside2 = BibleUiUtils.rectContains(selectionRect, right, bottom)
                    val isRtl2 = textLayout.getDirection(displayPos) == TextDirection.Rtl
                    // The visible bit is cleared only when the character's rectangle lies wholly
                    // outside selectionRect. The invisible bit is set when its top-left or
                    // bottom-right corner falls outside.
                    val flags2 = (if (outside) 0 else 1) or (if (!topInside2 || !bottomInside2) 2 else 0) or (if (isRtl2) 4 else 0)
                    builder.addCharacterBounds(idx, left, top, right, bottom, flags2)
                    idx++
                }
            }
        }
        // Editor bounds need API 33 and visible line bounds need API 34, and each also requires
        // its enabled flag.
        if (Build.VERSION.SDK_INT >= 33 && showEditorBounds) {
            EditorBoundsHelper.setEditorBounds(builder, focusRect)
        }
        if (Build.VERSION.SDK_INT >= 34 && showTextAppearance) {
            VisibleLineBoundsHelper.addVisibleLineBounds(builder, textLayout, selectionRect)
        }
        val info = builder.build()
        host.inputMethodManager.updateCursorAnchorInfo(host.view, info)
        updatePending = false
    }
}
