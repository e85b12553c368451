/*
 * Flips the done mark of one reading-plan day by storing the opposite of checked for day index in
 * the plan_done set, then notifies AppSettings and ReadingStats listeners.
 */
package app.picker

import app.bible.AppSettings
import app.bible.ReadingStats

class PlanDoneToggle(
    private val index: Int,
    private val checked: Boolean
) : () -> Unit {

    override fun invoke() {
        val done = !checked
        val dayCount = ReadingStats.getPlanLength()
        // An index outside the plan, such as 30 for a 30-day plan, changes nothing and notifies no
        // one.
        if (index >= 0 && index < dayCount) {
            val doneDays = AppSettings.getPlanDone().toMutableSet()
            if (done) {
                doneDays.add(index.toString())
            } else {
                doneDays.remove(index.toString())
            }
            AppSettings.sp.edit().putStringSet("plan_done", HashSet(doneDays)).apply()
            AppSettings.notifyChanged()
            ReadingStats.notifyChanged()
        }
    }
}
