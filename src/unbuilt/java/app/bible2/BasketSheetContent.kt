/*
 * One callback type serves three unrelated jobs, chosen by kind and fixed at construction. The six
 * stored values are untyped, and each branch of invoke casts them to what it expects, so a
 * constructor must pass objects of matching types or invoke throws ClassCastException. The
 * argument p1 is cast per kind as well: a ShareVerseItem for 0, a BreakSegment for 1 and a
 * LazyListScope otherwise.
 */
package app.bible2

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.bible.BibleDatabase
import app.optical.SanctuaryTokens
import app.common.setFlag
import app.narration.Pack
import app.backdrop.SimpleLambda
import app.segment.BreakSegment
import app.segment.NoteSegment
import app.segment.TitleSegment
import app.segment.VerseSegment

/**
 * Kind 0 jumps to a picked verse, kind 1 applies a tapped segment, kind 2 fills the pack list.
 */
class BasketSheetContent private constructor(
    private val kind: Int,
    private val selection: MutableState<Any?>,
    private val state: Any?,
    private val listState: State<Any?>,
    private val context: Any?,
    private val target: Any?
) : (Any) -> Unit {

    /**
     * Always builds kind 2: pack goes into state, authManager into listState, verseState into
     * selection and savePanelViewModel into target.
     */
    constructor(
        pack: Pack,
        savePanelViewModel: SanctuaryTokens,
        authManager: MutableState<Any?>,
        verseState: MutableState<Any?>,
        context: Context
    ) : this(
        2, verseState, pack, authManager, context, savePanelViewModel
    )

    /**
     * Passes its states through in order. Kind 0 needs state, listState, context and target to be
     * MutableIntState at runtime, and kind 1 needs context to hold a Boolean.
     */
    constructor(
        selection: MutableState<Any?>,
        state: MutableState<Any?>,
        listState: MutableState<Any?>,
        context: MutableState<Any?>,
        target: MutableState<Any?>,
        kind: Int
    ) : this(
        kind, selection, state, listState, context, target
    )

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any) {
        when (kind) {
            0 -> {
                val item = p1 as ShareVerseItem
                // Calls resetFlag on selection before the reading position is saved from the
                // item's book, chapter and verse numbers.
                resetFlag(selection)
                saveReadingPosition(
                    state as MutableIntState,
                    listState as MutableIntState,
                    context as MutableIntState,
                    target as MutableIntState,
                    item.bookSn,
                    item.chapter,
                    item.verseSn
                )
            }
            1 -> {
                val verse = p1 as BreakSegment

                val tabId = R1.w_2.e

                // Verse and title segments get identical handling: the item goes into selection,
                // the label into state, listState is cleared, the context flag is set to true and
                // target is set to tabId. Note segments are ignored.
                when (verse) {
                    is VerseSegment -> {
                        selection.value = verse.item
                        (state as MutableState<Any?>).value = verse.label
                        (listState as MutableState<Any?>).value = null
                        setFlag(context as MutableState<Boolean>, true)
                        (target as MutableState<Any?>).value = tabId
                    }
                    is TitleSegment -> {
                        selection.value = verse.item
                        (state as MutableState<Any?>).value = verse.label
                        (listState as MutableState<Any?>).value = null
                        setFlag(context as MutableState<Boolean>, true)
                        (target as MutableState<Any?>).value = tabId
                    }
                    is NoteSegment -> Unit
                }
            }
            else -> {
                // Any kind other than 0 or 1 ends up here, and p1 must then be the LazyListScope
                // being built.
                val pack = state as Pack
                val packContext = context as Context
                val tokens = target as SanctuaryTokens
                val reader = p1 as LazyListScope
                val data = BibleDatabase.books
                val keySel = SimpleLambda<Any, Any>(3)
                val selectedState = listState as MutableState<Any?>

                // Adds one lazy item per entry of BibleDatabase.books, keyed through keySel. Each
                // item is rendered by PackItemContent with the shared selection state.
                reader.items(data, key = keySel) { item ->
                    PackItemContent(
                        item, pack, selectedState, packContext, tokens, selection
                    )
                }
            }
        }
    }
}
