/*
 * Starts a bitmap export in the given scope, with isGenerating acting as a guard. The flag is set
 * before launch and handed to BitmapExporter along with the content and display options, so calls
 * made while it is true do nothing.
 */
package app.reader

import android.content.Context
import androidx.compose.runtime.MutableState
import app.bible.ChapterItem
import app.bible.Mark
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ExportLauncherLambda(
    private val scope: CoroutineScope,
    private val isGenerating: MutableState<Boolean>,
    private val chapters: List<ChapterItem>,
    private val context: Context,
    private val selectedIds: MutableState<Boolean>,
    private val marks: List<Mark>,
    private val theme: ReadingTheme,
    private val showChapterHeader: Boolean,
    private val sourceText: String,
    private val showContent: Boolean) : Function0<Unit> {
    override fun invoke() {
        val generating = isGenerating
        if (!generating.value) {
            // Setting the flag before launching keeps a second call in the same frame from
            // starting a duplicate export.
            generating.value = true
            scope.launch(block = BitmapExporter(chapters, context, selectedIds, marks, theme, showChapterHeader, sourceText, showContent, isGenerating))
        }
    }
}
