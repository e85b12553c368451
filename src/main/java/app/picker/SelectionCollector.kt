package app.picker

import kotlinx.coroutines.CoroutineScope
import java.util.HashSet

/**
 * Filters state in place, and the entries that remain keep their order.
 */
class SelectionCollector(private val state: MutableList<String>, private val selectedIds: HashSet<String>) {
    // Keeps only the entries that are still contained in selectedIds.
    suspend fun collect(cancelState: CoroutineScope) { state.retainAll { it in selectedIds } }
}
