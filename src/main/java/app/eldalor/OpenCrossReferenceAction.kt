/*
 * Switches the shown dictionary entry to a normalized code, ignoring empty codes and "00000". The
 * testament comes from the argument or, when that is null, from the current one. When the code or
 * testament changes, the old code is pushed onto the history list with its testament and link flag
 * before the new values are stored.
 */
package app.eldalor

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.book.CbolText
import app.book.CbolDictEntry
import app.book.DictionaryItem

class OpenCrossReferenceAction(val fromState: CbolLoadState, val toState: CbolLoadState, val linkState: MutableState<Boolean?>, val chapterState: MutableIntState, val contentState: MutableState<String?>, val scrollState: MutableState<List<CbolDictHistoryItem>>, val historyState: MutableState<Boolean>, val dictionaryState: MutableState<Int?>) : (String, Boolean?, Boolean) -> Unit {
    override fun invoke(code: String, isHebrew: Boolean?, fromLink: Boolean) {
        val normalized = CbolText.normalizeCode(code)
        if (normalized.isNotEmpty() && normalized != "00000") {
            // Falls back to the stored override, then to the book index
            val currentHebrew = ((fromState as? ReadyState<*>)?.data as CbolDictEntry?)?.isOldTestament
                ?: linkState.value
                ?: (chapterState.intValue <= 39)
            val useHebrew = isHebrew ?: currentHebrew
            // Reopening the shown code in the same testament does nothing, so no duplicate history
            // item is pushed.
            if (normalized != contentState.value || useHebrew != currentHebrew) {
                val previous = contentState.value
                if (previous != null) {
                    // Remember the current entry so it can be popped later
                    scrollState.value = scrollState.value + CbolDictHistoryItem(previous, currentHebrew, historyState.value)
                }
                contentState.value = normalized
                linkState.value = useHebrew
                historyState.value = fromLink
                @Suppress("UNCHECKED_CAST")
                val entries = (toState as? ReadyState<*>)?.data as List<DictionaryItem>? ?: emptyList()
                // An index is found only when the chosen testament matches the book index, where a
                // chapterState value of 39 or less counts as Hebrew; for example, Hebrew at 40
                // leaves the index null.
                dictionaryState.value = if (useHebrew == (chapterState.intValue <= 39)) findIndexOfLabel(entries, normalized) else null
            }
        }
    }
}
