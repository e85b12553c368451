/*
 * Calls ReleaseLocksCoroutine with pendingState on Dispatchers.IO; withContext suspends the caller
 * until that block returns.
 */
package app.bible2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ioLoadCoroutine(pendingState: N.j0_2) {
    withContext(Dispatchers.IO) {
        ReleaseLocksCoroutine(pendingState)
    }
}
