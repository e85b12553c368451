/*
 * Bundles several callbacks into one function object whose behaviour is picked by kind: 0 saves a
 * new reading-plan length, 1 to 4 fill accessibility semantics, and any other value draws a dashed
 * divider. target and the Boolean flag are read differently in each branch, and p1 is cast to an
 * Int, a SemanticsPropertyReceiver or a DrawScope to match. A caller must therefore pair each kind
 * with the matching argument types, or the casts throw ClassCastException. The secondary
 * constructor takes the flag first and passes the arguments on in the primary order.
 */
package app.picker

import app.optical.surface
import app.optical.toColor
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import app.bible.AppSettings
import app.bible.ReadingStats
import app.book.CbolClauseToken as ClauseToken
import app.book.ParseWord
import app.book.Titled
import app.optical.SanctuaryTokens
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.math.roundToInt

class PlanCallback(val target: Any?, val dayIndex: Boolean, val kind: Int) : (Any?) -> Unit {

    /**
     * Same fields as the primary constructor, with the flag placed first; it is stored as
     * dayIndex.
     */
    constructor(flag: Boolean, target: Any?, kind: Int) : this(target, flag, kind)

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                var x = p1 as Int
                // With the flag set, a length below 1 becomes 1. If a start date already exists,
                // the share of days already read is carried over to the new length; otherwise the
                // plan restarts from today with no covered days.
                if (dayIndex) {
                    if (x < 1) x = 1
                    if (!ReadingStats.hasStartDate()) {
                        val days = maxOf(x, 1)
                        val dateStr = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
                        AppSettings.savePlan(days, dateStr, emptySet())
                        ReadingStats.notifyChanged()
                    } else {
                        // Keep the reading progress ratio when the plan length changes
                        val currentLength = ReadingStats.getPlanLength()
                        // Example: with a plan length of 30 and 15 read days, progress is 0.5. The
                        // divisor is at least 1, so a zero length cannot divide by zero, and the
                        // ratio is held between 0 and 1.
                        val progress = (ReadingStats.countReadDays().toFloat() / maxOf(currentLength, 1)).coerceIn(0.0f, 1.0f)
                        val newLength = ReadingStats.clampPlanLength(x)
                        // If clampPlanLength returns 10, then 0.5 × 10 rounds to 5 covered days,
                        // kept between 0 and the new length.
                        val fakeDays = (progress * newLength).roundToInt().coerceIn(0, newLength)
                        // Covered days are stored as the strings "0" up to fakeDays − 1, for
                        // example "0" to "4" for 5 days.
                        val coveredIds = (0 until fakeDays)
                            .map { it.toString() }
                            .toSet()
                        // The start date moves back by the covered count, but by no more than
                        // newLength − 1 days; with 5 covered days and a length of 10 it is today
                        // minus 5 days.
                        val startDate = LocalDate.now().minusDays(
                            minOf(fakeDays.toLong(), maxOf(newLength - 1, 0).toLong())
                        ).format(DateTimeFormatter.ISO_LOCAL_DATE)
                        AppSettings.savePlan(x, startDate, coveredIds)
                        ReadingStats.notifyChanged()
                    }
                } else {
                    // Without the flag the plan always restarts today with an empty covered set,
                    // and lengths below 1 are raised to 1; in every case the target
                    // MutableState<Boolean> is then set to false.
                    val planLength = if (x < 1) 1 else x
                    val dateStr = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
                    AppSettings.savePlan(planLength, dateStr, emptySet())
                    ReadingStats.notifyChanged()
                }
                (target as MutableState<Boolean>).value = false
            }
            1 -> {
                val semantics = p1 as SemanticsPropertyReceiver
                val word = target as String
                // The description joins the word with one of two fixed strings, chosen by the
                // flag.
                semantics.contentDescription =
                    if (dayIndex) word + "\u9ad8\u4eae\uff0c\u5df2\u9009\u4e2d\uff0c\u70b9\u51fb\u53d6\u6d88"
                    else "\u8bbe\u4e3a${word}\u9ad8\u4eae"
            }
            // Kinds 2 to 4 differ only in which text becomes the description; the flag is reported
            // as the selected state.
            2 -> {
                val semantics = p1 as SemanticsPropertyReceiver
                val item = target as Titled
                semantics.contentDescription = item.getTitle()
                semantics.selected = dayIndex
            }
            3 -> {
                val semantics = p1 as SemanticsPropertyReceiver
                val entry = target as ClauseToken
                semantics.contentDescription = entry.displayText
                semantics.selected = dayIndex
            }
            4 -> {
                val semantics = p1 as SemanticsPropertyReceiver
                val item = target as ParseWord
                semantics.contentDescription = item.word
                semantics.selected = dayIndex
            }
            else -> {
                // Default branch: fills the whole area with the surface colour, then draws a
                // vertical dashed line, 5 on and 5 off, in the gold accent at 0.72 alpha.
                val drawScope = p1 as DrawScope
                val color = target as SanctuaryTokens
                drawScope.drawRect(color.surface)
                val strokeWidth = 0.8f
                // The line sits 0.8 from the left edge, or 0.8 in from the right edge when the
                // flag is set; for a width of 100 that is x = 99.2.
                val headScale = if (dayIndex) drawScope.size.width - strokeWidth else strokeWidth
                drawScope.drawLine(
                    color = color.goldAccent.toColor().copy(alpha = 0.72f),
                    start = Offset(headScale, 0.0f),
                    end = Offset(headScale, drawScope.size.height),
                    strokeWidth = 1.2f,
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(5.0f, 5.0f), 0.0f)
                )
            }
        }
    }
}

// The colour roles this file draws with, read from the SanctuaryTokens fields.
