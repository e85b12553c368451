/*
 * Waits ten seconds in a coroutine, then marks the chapter given by source and other as read and
 * increments counter; cancelling during the delay skips both steps.
 */
package app.bible2

import androidx.compose.runtime.MutableIntState
import app.bible.ReadChapterStore
import kotlinx.coroutines.delay

/** LaunchedEffect 中的延迟计数器更新 */
// 10秒后记录已读章节并更新计数器
private data class DelayedCounterUpdate(
    private val source: MutableIntState,
    private val other: MutableIntState,
    private val counter: MutableIntState
) {
    suspend fun run() {
        delay(10_000)
        ReadChapterStore.markChapterRead(source.intValue, other.intValue)
        counter.intValue++
    }
}
