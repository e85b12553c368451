/*
 * Renders one verse row of a lazy list for the given item index. It works out whether this verse
 * is the one now playing and builds a book:chapter:verse key from d1, d2 and the verse number. It
 * remembers two click callbacks and hands them, with the verse's text list, label and mode flags,
 * to VerseBlock. The playback state and the mutable states are read during composition, so a
 * change in any of them recomposes the row.
 */
package app.bible2

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.bible.BookInfo
import app.bible.Verse
import app.player.PlaybackState2
import kotlin.jvm.functions.Function4

class TextBlockContent(
    val items: List<Verse>,
    val textsByIndex: Map<Int, List<Any>>,
    val count: Int,
    val labelsByIndex: Map<Int, String>,
    val keys: Set<String>,
    val context1: Context,
    val info: BookInfo,
    val cache: TextMeasureCache,
    val d: State<PlaybackState2>,
    val d1: MutableIntState,
    val d2: MutableIntState,
    val d3: MutableState<Boolean>,
    val d4: MutableState<Boolean>,
    val select: MutableState<Boolean>,
    val expanded: MutableState<Boolean>,
    val pressed: MutableState<Boolean>,
    val hover: MutableState<Boolean>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        // When the caller passes no change bits for scope or index, they are worked out here
        // through composer.changed.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skips only when neither scope nor index changed and the composer permits skipping.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // index must lie within items.
            val item = items[index]
            composer.startReplaceGroup(-791991580)
            // 当前播放位置是否正好是这一节
            val active = d.value.playing &&
                d.value.book == d1.intValue &&
                d.value.chapter == d2.intValue &&
                d.value.verse == item.number
            // Example: book 1, chapter 3, verse 16 gives "1:3:16", the form checked against keys
            // below.
            val pointKey = d1.intValue.toString() + ":" + d2.intValue + ":" + item.number
            val current = active && !isSelectionMode(d3)
            // Null when textsByIndex has no list for this verse number.
            val list = textsByIndex[item.number]
            val highlighting = isHighlighting(d4)
            val selecting = isSelecting(select)
            // The label is passed only while expanded is true.
            val subtitle: String? = if (expanded.value) labelsByIndex[item.number] else null

            composer.startReplaceGroup(-1549548648)
            // The non-short-circuit or runs every check on each pass, because Compose pairs these
            // checks with stored slots by call order. The callback is rebuilt when keys or
            // context1 is a different instance, or when info or item compares unequal.
            val resetInvalid = composer.changedInstance(keys) or
                composer.changedInstance(context1) or
                composer.changed(info) or
                composer.changed(item)
            var resetValue: Any? = composer.rememberedValue()
            if (resetInvalid || resetValue == Composer.Empty) {
                val action = ResetAction(item, d3, keys, context1, info, d1, d2, pressed, select)
                composer.updateRememberedValue(action)
                resetValue = action
            }
            @Suppress("UNCHECKED_CAST")
            val onReset = resetValue as () -> Unit
            composer.endReplaceGroup()

            composer.startReplaceGroup(-1549542282)
            // Uses the same rebuild rule as the reset callback; only this callback also receives
            // hover.
            val keysChanged = composer.changedInstance(keys)
            val selectInvalid = composer.changedInstance(context1) or
                keysChanged or
                composer.changed(info) or
                composer.changed(item)
            var selectValue: Any? = composer.rememberedValue()
            if (selectInvalid || selectValue == Composer.Empty) {
                selectValue = SetStateAction(item, d3, keys, context1, info, d1, d2, pressed, select, hover)
                composer.updateRememberedValue(selectValue)
            }
            @Suppress("UNCHECKED_CAST")
            val onSelect = selectValue as () -> Unit
            composer.endReplaceGroup()

            val selectionMode = isSelectionMode(d3)
            // enabled needs d3 to be true and this verse's key to be in keys.
            val enabled = d3.value && keys.contains(pointKey)
            VerseBlock(
                item,
                current,
                list,
                highlighting,
                count,
                pointKey,
                selecting,
                subtitle,
                onReset,
                onSelect,
                selectionMode,
                enabled,
                cache,
                composer,
                0,
                0
            )
            composer.endReplaceGroup()
        }
    }
}
