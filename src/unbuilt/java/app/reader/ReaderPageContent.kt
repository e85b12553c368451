/*
 * Serves two roles chosen by the constructor. One is a handler that takes a ChapterTarget, closes
 * the reader page overlay and jumps to the target verse. The other is a lazy list builder that
 * adds one item per ReaderCatalog entry. The fields are typed Any?, and invoke casts each one to
 * what that mode's constructor passed, so the mode and the argument types must match or a
 * ClassCastException follows.
 */
package app.reader

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import common.ContentTypeForIndex
import core.ReaderPreferences
import model.ReaderCatalog
import theme.ReaderColors
import widgets.KeyForIndex

class ReaderPageContent private constructor(
    val mode: Int,
    val showReaderPage: MutableState<*>,
    val fontFamily: Any?,
    val fontSize: State<*>,
    val onFavClick: Any?,
    val verseMode: Any?,
) : (Any?) -> Unit {
    /**
     * Mode 0: four L.j0_2 values that are later forwarded to jumpTo.
     */
    constructor(
        showReaderPage: MutableState<*>,
        fontFamily: L.j0_2,
        fontSize: L.j0_2,
        onFavClick: L.j0_2,
        verseMode: L.j0_2,
    ) : this(0, showReaderPage, fontFamily, fontSize, onFavClick, verseMode)

    /**
     * Mode 1: preferences, colours, a state and a Context that are handed to each ReaderListItem.
     */
    constructor(
        fontFamily: ReaderPreferences,
        verseMode: ReaderColors,
        fontSize: MutableState<*>,
        showReaderPage: MutableState<*>,
        onFavClick: Context,
    ) : this(1, showReaderPage, fontFamily, fontSize, onFavClick, verseMode)

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val target = value as ChapterTarget
                // The overlay is closed before jumpTo runs with the target's two verse indices and
                // its skipScroll flag.
                closeOverlay(showReaderPage)
                jumpTo(
                    fontFamily as L.j0_2,
                    fontSize as L.j0_2,
                    onFavClick as L.j0_2,
                    verseMode as L.j0_2,
                    target.currentVerseGlobalIdx,
                    target.globalVerseIdx,
                    target.skipScroll,
                )
            }

            else -> {
                val listScope = value as LazyListScope
                val entries = ReaderCatalog.entries
                val entryKey = EntryKeys(17)
                // The row count follows ReaderCatalog.entries.size. Keys come from KeyForIndex
                // over EntryKeys(17), and content types come from ContentTypeForIndex.
                listScope.items(
                    count = entries.size,
                    key = KeyForIndex(entryKey, entries, 9),
                    contentType = ContentTypeForIndex(entries, 12),
                    itemContent = composableLambdaInstance(
                        -632812321,
                        true,
                        ReaderListItem(
                            entries,
                            fontFamily as ReaderPreferences,
                            fontSize as MutableState<*>,
                            onFavClick as Context,
                            verseMode as ReaderColors,
                            showReaderPage,
                            1,
                        ),
                    ),
                )
            }
        }
    }
}
