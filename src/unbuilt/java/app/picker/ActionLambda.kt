/*
 * A function object for click handlers, where kind picks the effect invoke has on a shared
 * MutableIntState and a MutableState of a type that depends on kind.
 */
package app.picker

import app.bible.SearchHistory
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Click handler whose effect is chosen by [kind]: clears a query, deletes the selected
 * search history entries, or switches [index] and raises a flag held in [state].
 */
class ActionLambda(
    val state: MutableState<*>,
    val index: MutableIntState,
    val kind: Int,
) : (() -> Unit) {

    /**
     * Takes the same three values with the two states in the other order and forwards them to the
     * primary constructor.
     */
    constructor(index: MutableIntState, state: MutableState<*>, kind: Int) : this(state, index, kind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val query = state as MutableState<String>
                // A non-empty query is cleared first; only a click on an already empty query
                // resets the index to 0.
                if (query.value.length > 0) {
                    query.value = ""
                } else {
                    index.intValue = 0
                }
            }
            1 -> {
                val selected = state as MutableState<Set<String>>
                val queries: Collection<String> = selected.value
                // Removal runs while holding the SearchHistory lock, and saving happens only if
                // something was removed. Afterwards the selection empties and the index goes up by
                // one, e.g. 3 to 4.
                synchronized(SearchHistory) {
                    val set = queries.toSet()
                    if (SearchHistory.entries.removeAll { it in set }) {
                        SearchHistory.save()
                    }
                }
                selected.value = emptySet()
                index.value = index.intValue + 1
            }
            // Kinds 2 and 3 set the index to 0 and 1, and any other kind sets it to 2. All three
            // then set the flag to true.
            2 -> {
                index.intValue = 0
                (state as MutableState<Boolean>).value = true
            }
            3 -> {
                index.intValue = 1
                (state as MutableState<Boolean>).value = true
            }
            else -> {
                index.intValue = 2
                (state as MutableState<Boolean>).value = true
            }
        }
    }
}
