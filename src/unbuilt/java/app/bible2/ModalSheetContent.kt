/*
 * Supplies the body of a bottom sheet by passing every constructor value straight on to
 * ThemePickerDialog. Its only addition is a full-width modifier whose height fraction depends on
 * isWide. The ColumnScope receiver, composer and flags are not used.
 */
package app.bible2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function3

/**
 * ModalBottomSheet 的內容。
 */
class ModalSheetContent(
    val items: List<*>,
    val sheetState: SheetSelection,
    val showHandle: Boolean,
    val title: String?,
    val onDismiss: (Any?) -> Unit,
    val onDragStart: () -> Unit,
    val onDragEnd: () -> Unit,
    val isWide: Boolean
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(sheet: ColumnScope, composer: Composer, flags: Int) {
        // With isWide true the content takes 95% of the available height, and otherwise 88%.
        val modifier = Modifier.fillMaxWidth().fillMaxHeight(if (isWide) 0.95f else 0.88f)
        app.bible.ui.ThemePickerDialog(
            items = items,
            sheetState = sheetState,
            showHandle = showHandle,
            title = title,
            onDismiss = onDismiss,
            onDragStart = onDragStart,
            onDragEnd = onDragEnd,
            modifier = modifier
        )
    }
}
