/*
 * Fills a lazy list with one row per chapter item. Each row's key comes from a selector applied to
 * the item. Each row is drawn by a row content object that shares the same items, colours and
 * state holders passed in here.
 */
package app.reader

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import app.bible.ChapterItem
import app.common.KeySelectors
import app.list.ChapterRowContent
import app.theme.ReaderColors

class ChapterListContent2 : Function1<LazyListScope, Unit> {
    private val items: List<ChapterItem>
    private val handler: w0.O0_2
    private val colors: ReaderColors
    private val selectedIds: MutableState<List<Int>>
    private val showMenu: MutableState<Boolean>
    private val handler2: MutableState<Boolean>
    private val counter: MutableIntState

    constructor(
        items: List<ChapterItem>,
        handler: w0.O0_2,
        colors: ReaderColors,
        selectedIds: MutableState<List<Int>>,
        showMenu: MutableState<Boolean>,
        handler2: MutableState<Boolean>,
        counter: MutableIntState)
    {
        this.items = items
        this.handler = handler
        this.colors = colors
        this.selectedIds = selectedIds
        this.showMenu = showMenu
        this.handler2 = handler2
        this.counter = counter
    }
    override fun invoke(
        scope: LazyListScope
    ) {
        // The key selector and row content are built once per invoke and reused for every row, not
        // recreated per item.
        val keyFactory = KeySelectors(26)
        val rowContent = ChapterRowContent(items, handler, colors, selectedIds, showMenu, handler2, counter)
        scope.items(
            count = items.size,
            key = { index -> keyFactory(items[index]) },
            contentType = { null },
            itemContent = { index -> rowContent(this, index, currentComposer, 0) }
        )
    }

}
