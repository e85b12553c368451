/*
 * Shows the book-and-chapter picker sheet through BibleUiUtils, passing the arguments on unchanged
 * with a full-width modifier whose height depends on expanded.
 */
package app.bible2

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import app.bible.ui2.BibleUiUtils

/** 书籍/章节选择 Sheet 内容 */
@androidx.compose.runtime.Composable
fun AnnotationSheetContent(
    bookId: Int,
    chapterId: Int,
    onDismiss: () -> Unit,
    onSelect: (Int, Int) -> Unit,
    extras: Map<Int, Int>,
    expanded: Boolean
) {
    // An expanded sheet takes 95% of the available height, otherwise 88%.
    val modifier = Modifier.fillMaxWidth().fillMaxHeight(if (expanded) 0.95f else 0.88f)
    BibleUiUtils.showBookChapterSheet(bookId, chapterId, onDismiss, onSelect, extras, modifier)
}
