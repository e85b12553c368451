/*
 * Shows a modal bottom sheet with two pages, picked by the local `picked` state. While it is 0 the
 * sheet lists every book in a four-column grid, Old Testament first, and tapping a book stores its
 * sn. Any other value shows that book's chapters in a six-column grid, where a tap hands the book
 * and chapter to `onSelect`. The header's 书卷 button sets the state back to 0. The sheet never
 * closes itself on a pick, so closing it after `onSelect` is up to the caller.
 */
package app.bible2.picker

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible.BibleDatabase
import app.bible.ReadChapterStore
import app.bible2.theme.highlight
import app.optical.LocalColors
import app.optical.accent
import app.optical.surface
import app.optical.textPrimary
import app.optical.textSecondary

/**
 * The book and chapter picker of the read screen: the 66 books (Old and New Testament), then the
 * chosen book's chapters, with a dot on chapters already read; [counts] puts the number of
 * selected verses on a book.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BookChapterPicker(
    book: Int,
    chapter: Int,
    onDismiss: () -> Unit,
    onSelect: (Int, Int) -> Unit,
    counts: Map<Int, Int>,
) {
    val colors = LocalColors.current
    // 0 selects the book grid and any other value is the sn of the book whose chapters show.
    // Because it starts at 0, the sheet always opens on the books, even when `book` is already
    // set.
    val picked = remember { mutableIntStateOf(0) }
    // Remembered without keys, so the read set is fetched once while the sheet is in composition,
    // and chapters marked read in that time show no dot until it reopens.
    val read = remember { ReadChapterStore.getReadChapters() }
    // With `skipPartiallyExpanded` the sheet opens fully expanded instead of stopping halfway.
    ModalBottomSheet(onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        val current = picked.intValue
        if (current == 0) {
            // The 560dp height cap keeps the grid inside the sheet, so the long book list scrolls
            // rather than growing the sheet.
            LazyVerticalGrid(GridCells.Fixed(4), Modifier.heightIn(max = 560.dp).padding(horizontal = 12.dp)) {
                // `false` comes first, so the Old Testament header and books come before the New
                // Testament ones.
                for (newTestament in listOf(false, true)) {
                    // Spanning `maxLineSpan` gives the header a whole row, so each testament's
                    // books start on a fresh row of four.
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        Text(if (newTestament) "新约" else "旧约", Modifier.padding(8.dp), color = colors.textSecondary, fontSize = 13.sp)
                    }
                    // Keys are book sns, which must be unique across both sections because a lazy
                    // grid rejects duplicate keys.
                    items(BibleDatabase.books.filter { it.isNewTestament == newTestament }, key = { it.sn }) { info ->
                        Box(
                            Modifier.padding(4.dp).clip(RoundedCornerShape(10.dp))
                                .background(if (info.sn == book) colors.highlight else colors.surface)
                                .clickable { picked.intValue = info.sn }
                                .padding(vertical = 10.dp)
                                .testTag("pickerBook_${info.sn}"),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(info.fullName, color = colors.textPrimary, fontSize = 14.sp, maxLines = 1)
                            // A book missing from `counts` counts as 0 and gets no badge, so only
                            // books with selected verses show a number.
                            val count = counts[info.sn] ?: 0
                            if (count > 0) {
                                Text("$count", Modifier.align(Alignment.TopEnd).padding(end = 4.dp), color = colors.accent, fontSize = 10.sp)
                            }
                        }
                    }
                }
            }
        } else {
            val info = BibleDatabase.getBookOrDefault(current)
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(info.fullName, Modifier.weight(1f), color = colors.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                // Only returns to the book grid; neither `onSelect` nor `onDismiss` is called.
                TextButton({ picked.intValue = 0 }) { Text("书卷") }
            }
            LazyVerticalGrid(GridCells.Fixed(6), Modifier.heightIn(max = 560.dp).padding(horizontal = 12.dp)) {
                // Chapters run from 1 to `chapterCount` inclusive, so a book with a count of 0
                // shows an empty grid.
                items((1..info.chapterCount).toList()) { c ->
                    Box(
                        Modifier.padding(4.dp).height(44.dp).clip(RoundedCornerShape(10.dp))
                            .background(if (current == book && c == chapter) colors.highlight else colors.surface)
                            .clickable { onSelect(current, c) }
                            .testTag("pickerChapter_$c"),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text("$c", color = colors.textPrimary, fontSize = 15.sp)
                        // Read chapters are looked up as "book:chapter" strings, e.g. "43:3".
                        if ("$current:$c" in read) {
                            Box(Modifier.align(Alignment.BottomCenter).padding(bottom = 5.dp).size(4.dp).background(colors.accent, CircleShape))
                        }
                    }
                }
            }
        }
    }
}
