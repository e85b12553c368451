/*
 * Shows the read screen's top bar while several verses are selected. The title row opens the book
 * picker, and the search and done buttons sit beside it. Below the title row are a count of the
 * selected verses and a horizontally scrolling row of their places. groupForShare gathers the
 * selected items into groups, and each group is drawn as its summarize() text. Tapping a group
 * sends the book, chapter and verse of its first item to onJump.
 */
package app.bible2.panels

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible2.ShareVerseItem
import app.optical.LocalColors
import app.optical.accent
import app.optical.textPrimary
import app.optical.textSecondary
import app.share.groupForShare

/**
 * The read screen's top bar while verses are being picked: the book and chapter (tap for the
 * picker), search, done, and the picked places, each of which jumps to its first verse.
 */
@Composable
fun MultiSelectTopBar(
    bookName: String,
    book: Int,
    chapter: Int,
    selected: List<ShareVerseItem>,
    onClose: () -> Unit,
    onPicker: () -> Unit,
    onSearch: () -> Unit,
    onJump: (Int, Int, Int) -> Unit,
) {
    val colors = LocalColors.current
    Column(Modifier.fillMaxWidth().padding(start = 18.dp, top = 8.dp, end = 10.dp).testTag("multiSelectTopBar")) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) makes the title take the width left over, so the two buttons stay at the
            // end of the row.
            Text(
                "$bookName $chapter",
                Modifier.weight(1f).clickable(onClick = onPicker),
                color = colors.textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
            )
            TextButton(onSearch) { Text("搜索", color = colors.accent) }
            TextButton(onClose) { Text("完成", color = colors.textSecondary) }
        }
        // This counts the selected items, not the groups shown below.
        Text("已选 ${selected.size} 节", color = colors.textSecondary, fontSize = 12.sp)
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            for (group in groupForShare(selected)) {
                // The jump target is the group's first item, in the order groupForShare gives it.
                val first = group.items.first()
                Text(group.summarize(), Modifier.clickable { onJump(first.bookSn, first.chapter, first.verseSn) }, color = colors.accent, fontSize = 12.sp)
            }
        }
    }
}
