/*
 * Supplies one of three composable bodies chosen by mode, casting the generic constructor slots to
 * the types that mode needs. Mode 0 shows a text button for a verse. Mode 1 wraps content in a
 * full-size box that reports its size and position to a backdrop controller and draws through it.
 * Any other mode shows a fixed-width lazy list of pack settings. Callers must pass values that
 * match the mode, because a mismatch fails at the cast.
 */
package app.bible2

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import app.backdrop.BackdropCaptureController
import app.backdrop.BackdropController
import app.backdrop.BackdropLayoutCallback
import app.backdrop.OvalPathDrawer
import app.bible.DrawScopeAction
import app.bible.Verse
import app.narration.Pack
import app.optical.SanctuaryTokens
import app.ui.ComposableContent
import app.ui.DrawAction

class PinyinSectionContent(
    val state: Any,
    val owner: Any,
    val slot: Any,
    val context: Any,
    val content: Any,
    val mode: Int
) : @Composable () -> Unit {

    /**
     * Builds the list variant: mode is fixed to 2 and the arguments are moved into the generic
     * slots, so footer becomes state, content becomes owner, hint becomes slot, onDismiss becomes
     * context and topBar becomes content.
     */
    constructor(
        content: Pack,
        topBar: SanctuaryTokens,
        footer: MutableState<Boolean>,
        hint: MutableState<Boolean>,
        onDismiss: Context
    ) : this(footer, content, hint, onDismiss, topBar, 2)

    @Composable
    override fun invoke() {
        when (mode) {
            0 -> {
                val verse = state as Verse
                val onClick = owner as () -> Unit
                // The click action is cached per verse and callback, so a new verse rebuilds it.
                val handler = remember(verse, onClick) {
                    VerseClickAction(
                        verse,
                        onClick,
                        slot as MutableState<Boolean>,
                        context as MutableIntState
                    )
                }
                val tokens = content as SanctuaryTokens
                TextButton(onClick = handler, content = ComposableContent(12, tokens))
            }

            1 -> {
                val controller = owner as BackdropCaptureController
                // Two callbacks of the same class, told apart by the second argument, pass size
                // changes and global position to the controller.
                val sizeCallback = remember(controller) { BackdropLayoutCallback(controller, 0) }
                val positionCallback = remember(controller) { BackdropLayoutCallback(controller, 1) }
                val drawer = slot as OvalPathDrawer
                val backdrop = context as BackdropController
                val drawCallback = remember(controller, drawer, backdrop) {
                    DrawAction(controller, drawer, backdrop, 5)
                }
                // Modifier order matters: the size and position callbacks observe the full-size
                // box, and drawWithContent wraps the drawing of the child content.
                Box(
                    (state as Modifier).fillMaxSize()
                        .onSizeChanged(sizeCallback)
                        .onGloballyPositioned(positionCallback)
                        .drawWithContent(drawCallback)
                ) {
                    (content as @Composable () -> Unit)()
                }
            }

            else -> {
                val listState = rememberLazyListState()
                // The list is capped at 400 dp wide and hands its list state to the action that
                // draws behind it.
                val dialogModifier = Modifier.width(400.dp)
                    .then(Modifier.drawBehind(DrawScopeAction(8, listState)))
                val pinyinState = state as MutableState<Boolean>
                val pack = owner as Pack
                val tokens = content as SanctuaryTokens
                val ctx = context as Context
                // slot is cast inside the block and is not a key, so only the four listed values
                // trigger a rebuild.
                val settingsContent = remember(pinyinState, pack, tokens, ctx) {
                    PackListContent(pack, tokens, pinyinState, slot as MutableState<Boolean>, ctx)
                }
                LazyColumn(
                    modifier = dialogModifier,
                    state = listState,
                    content = settingsContent
                )
            }
        }
    }
}
