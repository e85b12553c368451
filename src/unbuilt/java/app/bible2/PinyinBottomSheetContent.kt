/*
 * Lays out the sheet body as a full-width lazy list with side padding and extra space at the
 * bottom. Its items come from a ModalBottomSheetContent built from this object's verses, book,
 * mark, theme, states, callbacks and strings. Every value is forwarded unchanged, so this class
 * only wraps that builder in a LazyColumn.
 */
package app.bible2

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.bible.BookInfo
import app.bible.Mark
import app.bible.Verse
import app.bible.VerseAnnotation
import app.optical.SanctuaryTokens

class PinyinBottomSheetContent(
    val config: Int,
    val maxHeight: Int,
    val book: BookInfo,
    val mark: Mark,
    val header: Verse,
    val footer: Verse,
    val content: Verse,
    val hint: VerseAnnotation,
    val theme: SanctuaryTokens,
    val sheetState: MutableState<Boolean>,
    val selectedState: MutableState<Boolean>,
    val expandedState: MutableState<Boolean>,
    val editingState: MutableState<Boolean>,
    val noteState: MutableState<Boolean>,
    val colorState: MutableState<Boolean>,
    val shareState: MutableState<Boolean>,
    val selectedIndex: MutableIntState,
    val scrollIndex: MutableIntState,
    val colorIndex: MutableIntState,
    val context: Context,
    val onConfirm: () -> Unit,
    val onDismiss: () -> Unit,
    val onSwipe: () -> Unit,
    val body: (Any?, Any?, Any?) -> Unit,
    val graphic: g0.v_2,
    val title: String,
    val subtitle: String,
    val label: String,
    val items: List<*>,
    val dismissable: Boolean
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(scope: ColumnScope) {
        val sheetModifier = Modifier.fillMaxWidth()
            .padding(horizontal = 18.dp)
        // Leaves 32 dp of space after the last list item.
        val padding = PaddingValues(bottom = 32.dp)

        // The builder is cached across recompositions and rebuilt only when one of the listed keys
        // changes. noteState, colorState, shareState and the three index states are passed in but
        // are not keys; they are state holders, so later value changes still reach the builder
        // through the same objects.
        val listContent = remember(
            theme, title, header, graphic, footer, hint, dismissable, config, maxHeight, onConfirm,
            context, onDismiss, onSwipe, content, items, book, subtitle, sheetState, body, mark,
            selectedState, label, expandedState, editingState
        ) {
            // The arguments follow the builder's own parameter order, which differs from this
            // class's field order.
            ModalBottomSheetContent(
                config,
                maxHeight,
                book,
                mark,
                footer,
                header,
                content,
                hint,
                theme,
                noteState,
                colorState,
                sheetState,
                selectedState,
                expandedState,
                editingState,
                shareState,
                selectedIndex,
                scrollIndex,
                colorIndex,
                context,
                onConfirm,
                onDismiss,
                onSwipe,
                body,
                graphic,
                subtitle,
                label,
                title,
                items,
                dismissable
            )
        }

        // The cached builder serves as the LazyColumn's content lambda and declares the sheet's
        // items.
        LazyColumn(
            modifier = sheetModifier,
            contentPadding = padding,
            content = listContent
        )
    }
}
