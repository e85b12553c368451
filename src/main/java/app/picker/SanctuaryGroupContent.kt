/*
 * Renders a group of chapter rows. With caseId 0 it draws one ChapterRow per (book, chapter) Pair
 * in items, places 14dp between rows and marks each row completed from ReadChapterStore. Any other
 * caseId draws the same caseId-0 content inside a SanctuaryGroupCard.
 */
package app.picker

import app.bible.ReadChapterStore
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.optical.SectionCard as SanctuaryGroupCard
import app.ui.ChapterRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class SanctuaryGroupContent(
    private val items: List<*>,
    private val content: (Any?, Any?, Any?) -> Any?,
    private val caseId: Int
) {

    // scope is the receiver of the enclosing composable (ColumnScope or LazyItemScope).
    @Composable
    operator fun invoke(scope: Any?) {
        if (caseId == 0) {
            items.forEachIndexed { sid, id ->
                val book = (id as Pair<*, *>).first as Int
                val chapter = id.second as Int
                if (sid > 0) {
                    Spacer(Modifier.height(14.dp))
                }
                // Read chapters are keyed as "book:chapter", so book 43 chapter 3 is looked up as
                // "43:3".
                val isCompleted = ReadChapterStore.getReadChapters().contains("$book:$chapter")
                // Because remember is keyed on book and chapter, recompositions reuse the same
                // action objects until the chapter changes.
                val action = remember(book, chapter) { ChapterReadToggle(book, chapter, 0) }
                val content1 = remember(content, book, chapter) { ChapterOpenAction(content, book, chapter) }
                ChapterRow(book, chapter, isCompleted, action, content1)
            }
        } else {
            SanctuaryGroupCard { SanctuaryGroupContent(items, content, 0)(this) }
        }
    }
}
