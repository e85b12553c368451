package region

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Starts a new pulse loop that replaces the previous one; returns whether it was stored as the current job.
fun CoroutineScope.startPulse(owner: PulseView): Boolean {
    val cur = owner.pulseJob.getAndSet(null)
    val fresh = launch { pulseLoop(cur, owner) }
    while (true) {
        // Another caller may store its job between getAndSet and here; in that case this launched
        // job is cancelled and false is returned.
        if (owner.pulseJob.compareAndSet(null, fresh)) {
            return true
        }
        if (owner.pulseJob.get() != null) {
            fresh.cancel()
            return false
        }
    }
}
