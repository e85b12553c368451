/*
 * Adds one lazy-list item per entry of items to the scope it is invoked with. It pairs an
 * IndexedItemMapper key provider and an ItemContentTypeLambda with a PickerListContent that
 * renders each entry. PickerListContent receives the click handler, palette and selection state.
 */
package app.bible2

import app.optical.SanctuaryTokens
import app.picker.IndexedItemMapper
import app.picker.PickerListContent
import app.shared.ItemContentTypeLambda

class LazyListContent(
    private val items: List<Any?>,
    private val onResultClick: y0.N0_2,
    private val palette: SanctuaryTokens,
    private val resultType: N.e0_2<Any?>,
    private val selectedBook: N.e0_2<Any?>,
    private val bookmarks: N.e0_2<Any?>,
    private val fullText: N.j0_2
) : Function1<Any, Unit> {

    override fun invoke(lazyListScope: Any) {
        val itemKey = ItemKeyLambda(3)
        // The count is taken from the same list that the key, type and content providers index
        // into, so they stay aligned.
        val count = items.size
        val keyProvider = IndexedItemMapper(itemKey, items, 7)
        val contentType = ItemContentTypeLambda(items, 10)
        val contentProvider = PickerListContent(
            items,
            onResultClick,
            palette,
            resultType,
            selectedBook,
            bookmarks,
            fullText
        )
        (lazyListScope as t.i_2).J(
            count,
            keyProvider,
            contentType,
            V.b_2(contentProvider, true, -632812321)
        )
    }
}
