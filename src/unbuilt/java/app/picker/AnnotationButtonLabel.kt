/*
 * Supplies the label for a delete button. The text depends on how many marks are selected and on
 * the bookmark and highlight flags, and it is styled with the danger token from textStyle.
 */
package app.picker

import K.H2
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import app.bible.Mark
import app.optical.SanctuaryTokens

class AnnotationButtonLabel(
    val selectedItems: List<Mark>,
    val isBookmark: Int,
    val isHighlight: Int,
    val textStyle: SanctuaryTokens
) : (RowScope, Composer, Int) -> Unit {

    override operator fun invoke(scope: RowScope, composer: Composer, flags: Int) {
        // Skips the group only when the flags report no input change and the composer allows
        // skipping; otherwise the label is emitted again.
        if ((flags and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            H2.b(
                if (selectedItems.size == 1 && isBookmark == 1) "取消书签"
                else if (selectedItems.size == 1 && isHighlight == 1) "取消高亮"
                else "删除",
                null,
                textStyle.danger,
                0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066
            )
        }
    }
}
