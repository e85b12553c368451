/*
 * Builds the plan screen's lazy-list items in a fixed order. A reminder item and a status item are
 * always added. Only when the plan is enabled does more follow: either a single all-done item or,
 * when dayIndex is 0 or more, the missed-days banner, day header, chapter group and check-in
 * button. When the plan is enabled but not finished and dayIndex is negative, nothing follows the
 * status item.
 */
package app.picker

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.optical.SanctuaryTokens
import cbol.ui.ComposeHelpers

/** LazyColumn items builder for the plan list */
class PlanLazyList(
    val isPlanEnabled: Boolean,
    val allDone: Boolean,
    val dayIndex: Int,
    val missedDays: List<Int>,
    val doneCount: Int,
    val totalDays: Int,
    val startDay: Int,
    val endDay: Int,
    val selectedDay: MutableState<Boolean>,
    val expandedState: MutableState<Boolean>,
    val theme: SanctuaryTokens,
    val showBanner: Boolean,
    val listState: MutableIntState,
    val pageSize: Int,
    val chapters: List<Pair<Int, Int>>,
    val onAction: (Any?, Any?, Any?) -> Any?,
    val showCheckIn: Boolean
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        scope.item(key = "plan_reminder", content = ComposeHelpers.planReminder)
        scope.item(key = "plan_status") {
            ReadingPlanItem(
                isPlanEnabled, doneCount, totalDays, startDay, endDay,
                selectedDay, expandedState
            )
        }
        if (isPlanEnabled) {
            if (allDone) {
                scope.item(key = "plan_all_done") {
                    ComposeHelpers.planAllDone(theme)
                }
            } else if (dayIndex >= 0) {
                if (missedDays.isNotEmpty()) {
                    scope.item(key = "plan_missed_banner") {
                        ListItemContent(theme, showBanner, missedDays, listState)
                    }
                }
                scope.item(key = "plan_day_header") {
                    ReadingDayHeader(dayIndex, listState, endDay, showBanner, theme, totalDays, pageSize)
                }
                // The chapter key includes dayIndex, so moving to another day gives a new key and
                // Compose does not carry the previous day's item state over.
                scope.item(key = "plan_day_chapters_" + dayIndex) {
                    SanctuaryGroupContent(chapters, onAction, 1)(this)
                }
                scope.item(key = "plan_checkin_btn") {
                    // By position, showCheckIn is passed as the done flag, endDay as the current
                    // day and showBanner as the marked-today flag.
                    PlanCheckInButton(showCheckIn, theme, dayIndex, endDay, showBanner)(this)
                }
            }
        }
    }
}
