/*
 * Draws the header for one group of marks. It picks title, icon and colour by tab: 0 for
 * bookmarks, 1 for notes and anything else for highlights. It also supplies a toggle that selects
 * or deselects the whole group in the shared index list.
 */
package app.picker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.bible.Mark
import app.bible.ui2.BibleUiUtils
import app.optical.SanctuaryTokens

@Composable
fun TabItemContent(tab: Int, entries: List<Mark>, theme: SanctuaryTokens, tabBounds: MutableState<Boolean>, index: MutableList<String>) {
    val count = entries.size
    // An empty group counts as all selected.
    val allSelected = entries.isEmpty() || entries.all { index.contains(it.key()) }
    val onToggle: () -> Unit = remember(entries) {
        {
            // If every key is present, all are removed. Otherwise only the missing keys are added,
            // so no duplicates arise. The check reruns at click time rather than reusing
            // allSelected.
            if (entries.all { index.contains(it.key()) }) entries.forEach { index.remove(it.key()) }
            else entries.forEach { if (!index.contains(it.key())) index.add(it.key()) }
        }
    }
    when (tab) {
        0 -> MarkGroupHeader("书签", count, BibleUiUtils.getBookmarkIcon(), theme.primary, tabBounds.value, allSelected, onToggle)
        1 -> MarkGroupHeader("笔记", count, R1.B_2.R(), theme.goldAccent, tabBounds.value, allSelected, onToggle)
        else -> MarkGroupHeader("高亮", count, g2.a_2.w(), theme.goldRibbon, tabBounds.value, allSelected, onToggle)
    }
}
