/*
 * Moves a pager to page 0 or 1, cancelling the stored pending job first.
 */
package app.eldalor

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

/** 目标页(钳到 0..1)与当前页不同时:先取消未完成的任务,再把 pager 滚到目标页。 */
internal suspend fun settlePage(page: Int, pagerState: PagerState, pendingJob: MutableState<Job?>) {
    // For example, page 3 becomes 1 and -2 becomes 0.
    val target = page.coerceIn(0, 1)
    if (pagerState.currentPage != target) {
        pendingJob.value?.cancel()
        pagerState.animateScrollToPage(target)
    }
}
