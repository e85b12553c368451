/*
 * Invokes one of several callback bodies picked by kind. Kinds 0 to 3 cast the argument to a
 * placement scope and position the Placeable in target. Other kinds cast it to ParagraphInfo and
 * append the selection path for first..second to the AndroidPath in target. What first, second and
 * target must hold depends on kind, and a wrong type fails at the cast.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.handwriting

import android.graphics.Matrix
import android.graphics.Path
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.text.AndroidParagraph
import androidx.compose.ui.text.ParagraphInfo
import kotlin.math.roundToInt

/**
 * Shared callback body selected by [kind]: kinds 0 to 3 place a [Placeable] in a placement scope,
 * any other kind appends a paragraph's selection path for [first]..[second] to an [AndroidPath].
 */
class CanvasOpLambda(
    private val first: Int,
    private val second: Int,
    private val kind: Int,
    private val target: Any?,
) : (Any?) -> Unit {

    // Centers the placeable inside a box of first x second
    constructor(first: Int, second: Int, placeable: Placeable) : this(first, second, 1, placeable)

    override fun invoke(arg: Any?) {
        when (kind) {
            // Kind 0 places at the negated offsets, shifting the placeable up and left.
            0 -> with(arg as Placeable.PlacementScope) {
                (target as Placeable).place(-first, -second)
            }
            1 -> with(arg as Placeable.PlacementScope) {
                val placeable = target as Placeable
                // Centers by halving the leftover space, for example a box of 100 and a width of
                // 60 place it at x 20.
                placeable.place(
                    ((first - placeable.width) / 2f).roundToInt(),
                    ((second - placeable.height) / 2f).roundToInt(),
                )
            }
            // Unlike place, placeRelative mirrors x in right-to-left layouts.
            2 -> with(arg as Placeable.PlacementScope) {
                (target as Placeable).placeRelative(first, second)
            }
            3 -> with(arg as Placeable.PlacementScope) {
                (target as Placeable).place(first, second)
            }
            else -> with(arg as ParagraphInfo) {
                val paragraph = paragraph as AndroidParagraph
                // Converts whole-text indices into offsets within this paragraph's text.
                val start = first.toLocalIndex()
                val end = second.toLocalIndex()
                val text = paragraph.charSequence
                // Rejects a range that is reversed or lies outside the paragraph text before the
                // layout is queried.
                if (start < 0 || start > end || end > text.length) {
                    throw IllegalArgumentException(
                        "start($start) or end($end) is out of range [0..${text.length}], or start > end!"
                    )
                }
                val path = Path()
                val layout = paragraph.layout
                layout.layout.getSelectionPath(start, end, path)
                val topPadding = layout.topPadding
                // Adds the layout's top padding so the path lines up with the drawn text, and
                // skips this when nothing would move.
                if (topPadding != 0 && !path.isEmpty) {
                    path.offset(0f, topPadding.toFloat())
                }
                // Move the paragraph-local path to its place in the whole text
                val offset = Offset(0f, top)
                val matrix = Matrix()
                matrix.setTranslate(offset.x, offset.y)
                path.transform(matrix)
                val destination = target as AndroidPath
                // Appends rather than replaces, so paths from several paragraphs can accumulate in
                // one destination.
                destination.internalPath.addPath(path, Offset.Zero.x, Offset.Zero.y)
            }
        }
    }
}
