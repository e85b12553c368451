/*
 * First cancels and waits for the previous job, then toggles level between 1 and 0 every 500 ms
 * until cancelled, leaving it at 0.
 */
package region

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay

suspend fun pulseLoop(snap: Job?, pv: PulseView) {
    snap?.cancelAndJoin()
    try {
        while (true) {
            pv.level.set(1f)
            delay(500)
            pv.level.set(0f)
            delay(500)
        }
    } finally {
        pv.level.set(0f)
    }
}
