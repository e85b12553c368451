/*
 * Renders one list item whose layout depends on whether pinyin is on. It passes a selection
 * action, a toggle handler and a text handler, each built once, to PinyinToggleHandler.
 */
package app.bible2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class PinyinItemContent(
    val pinyinState: MutableState<Boolean>,
    val selectionState: MutableState<Boolean>,
    val onSelect: MutableIntState,
    val onLongPress: MutableIntState,
    val onTap: MutableIntState,
    val onPlay: MutableIntState,
    val ttsState: MutableState<Boolean>,
    val highlightState: MutableState<Boolean>,
    val focusState: MutableState<Boolean>,
    val visibleState: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Reading the value here makes this item recompose whenever the pinyin flag flips.
        val pinyinEnabled = pinyinState.value
        // remember without keys keeps the first handler instances for the item's lifetime; because
        // they hold the state objects rather than their values, they still see later updates.
        val onClick = remember { StateAction(selectionState, 18) }
        val onToggle = remember {
            PinyinItemContentHandler(
                onSelect,
                onLongPress,
                onTap,
                onPlay,
                pinyinState,
                ttsState
            )
        }

        val config = remember { ArticleTextHandler(pinyinState, highlightState, focusState, visibleState) }

        PinyinToggleHandler(pinyinEnabled, onClick, onToggle, config)
    }
}
