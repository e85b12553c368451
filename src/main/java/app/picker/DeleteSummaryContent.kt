/*
 * Renders the delete confirmation text: for a multi-item selection it first lists the nonzero
 * note, bookmark and highlight counts, then always adds the warning that deletion cannot be
 * undone.
 */
package app.picker

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun DeleteSummaryContent(selected: List<*>, noteCount: Int, bookmarkCount: Int, highlightCount: Int) {
    Text(buildString {
        if (selected.size > 1) {
            val parts = ArrayList<String>()
            if (noteCount > 0) parts.add("笔记 ${noteCount} 条")
            if (bookmarkCount > 0) parts.add("书签 ${bookmarkCount} 条")
            if (highlightCount > 0) parts.add("高亮 ${highlightCount} 条")
            append("包含${parts.joinToString("、")}。")
        }
        append("删除后无法恢复。")
    })
}
