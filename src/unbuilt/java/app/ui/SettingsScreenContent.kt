/*
 * Supplies the composable bodies for several settings dialogs, selecting one by the integer kind:
 * a scrollable column of explanatory text and two option buttons, an alert dialog that embeds that
 * column as its text, single text or icon buttons, and an options selector. Every branch starts
 * with the usual Compose skip check and then remembers its click handler inside a keyed replace
 * group, so a single handler instance survives recomposition. All handlers capture the same
 * stateHolder and are told apart only by their own kind numbers. The dialog branch builds a nested
 * instance of this class, so both branches share one state.
 */
package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import app.optical.ComponentsKt
import app.bible2.ComposableLambdas
import core.IndexedAction
import foundation.Scrolling
import helpers.ComposeHelpers
import layout.Arrangement
import layout.ColumnLayout
import layout.PaddingValues
import library.LibraryLambdas
import app.ui.theme.ScaffoldBar
import app.ui.theme.TextBlock
import node.UiNodeOps
import pages.PageLambdas
import pages.PageStateSetter
import runtime.Applier
import runtime.Composer
import runtime.ComposerSupport
import runtime.Composers
import runtime.MutableState
import screens.DialogLambdas
import app.bible2.PickToggleHandler
import screens.ScreenLambdas
import screens.ToolbarLambdas
import shape.RoundedShapes
import app.eldalor.StateResetAction
import ui.Alignment
import ui.ComposedModifier
import ui.ModifierCompanion
import voice.VoiceFilters
import voice.VoiceLambdas

/**
 * stateHolder is captured by every handler this class creates, and kind, fixed at construction,
 * picks the branch that each invocation runs.
 */
@Suppress("UNCHECKED_CAST")
class SettingsScreenContent(
    @JvmField val stateHolder: MutableState<Any?>,
    @JvmField val kind: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            // When the low two bits of changed equal 2 and the composer allows skipping, the whole
            // body is skipped and the previous output is kept.
            0 -> if ((changed and 0x3) == 0x2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val modifier = ModifierCompanion.INSTANCE
                // rememberScrollState keeps the scroll position across recompositions while the
                // column scrolls vertically.
                val scrolled = Scrolling.verticalScroll(modifier, Scrolling.rememberScrollState(composer))
                val spacing = 12f
                // Children are stacked start-aligned with 12 units between them, the same value
                // reused below as the first button's vertical padding.
                val measurePolicy = ColumnLayout.measurePolicy(Arrangement.spacedBy(spacing), Alignment.Start, composer, 6)
                val keyHash = composer.compoundKeyHash
                val locals = composer.currentCompositionLocalMap()
                val materialized = ComposedModifier.materialize(composer, scrolled)
                val constructor = UiNodeOps.Constructor
                // Emits the column's layout node and applies its policy, locals, key hash and modifier.
                if (composer.applier !is Applier) {
                    ComposerSupport.invalidApplier()
                }
                composer.startReusableNode()
                // A new layout node is created only on first insertion; on recomposition the
                // existing node is reused.
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                ComposerSupport.updateNode(composer, UiNodeOps.SetMeasurePolicy, measurePolicy)
                ComposerSupport.updateNode(composer, UiNodeOps.SetResolvedCompositionLocals, locals)
                val setKeyHash = UiNodeOps.SetCompositeKeyHash
                // The key hash is written only when inserting or when it differs from the
                // remembered one, avoiding redundant node updates.
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    ComposeHelpers.applyCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
                }
                ComposerSupport.updateNode(composer, UiNodeOps.SetModifier, materialized)
                // The explanatory text is the column's first child, above both buttons.
                TextBlock.Text("选择适合您的界面模式，之后可随时在「我的」页切换。",
                    null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6,
                    0, 131070)
                // Each remembered handler sits in its own group with a fixed key, so its slot
                // lines up with the same call site on every recomposition.
                composer.startReplaceGroup(-1989687040)
                var onFirst: Any? = composer.rememberedValue()
                val empty = Composers.EMPTY
                val state = stateHolder
                // The EMPTY sentinel means nothing has been remembered yet, so the handler is
                // created once and then reused.
                if (onFirst === empty) {
                    onFirst = StateAction(state, 0)
                    composer.updateRememberedValue(onFirst)
                }
                composer.end(false)
                val firstWidth = modifier.fillMaxWidth(1.0f)
                val corner = 14f
                val firstShape = RoundedShapes.rounded(corner)
                val horizontal = 16f
                // The first button fills the width, with 14-unit rounded corners and padding of 16
                // horizontal by 12 vertical.
                ScaffoldBar.Button(onFirst as () -> Unit, firstWidth, false, firstShape, null, null, null,
                    PaddingValues(horizontal, spacing, horizontal, spacing), null, SettingsSingletons.firstOptionLabel,
                    composer, 805306422, 372)
                composer.startReplaceGroup(-1989653812)
                var onSecond: Any? = composer.rememberedValue()
                if (onSecond === empty) {
                    onSecond = StateAction(state, 1)
                    composer.updateRememberedValue(onSecond)
                }
                composer.end(false)
                val secondWidth = modifier.fillMaxWidth(1.0f)
                val secondShape = RoundedShapes.rounded(corner)
                val vertical = 10f
                // The second choice is an outlined button with 10 vertical padding instead of 12,
                // so it is slightly shorter than the first.
                ScaffoldBar.OutlinedButton(onSecond as () -> Unit, secondWidth, false, secondShape, null, null, null,
                    PaddingValues(horizontal, vertical, horizontal, vertical), null, SettingsSingletons.secondOptionLabel,
                    composer, 805306422)
                // Closes the node group opened by startReusableNode, ending the column.
                composer.end(true)
            }
            1 -> if ((changed and 0x3) == 0x2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                composer.startReplaceGroup(115291539)
                var onDismiss: Any? = composer.rememberedValue()
                if (onDismiss === Composers.EMPTY) {
                    // This dismiss handler captures no state, unlike the button handlers in the
                    // other branches.
                    onDismiss = IndexedAction(6)
                    composer.updateRememberedValue(onDismiss)
                }
                composer.end(false)
                // The dialog's text slot is a remembered kind-0 instance built on the same
                // stateHolder, so the dialog body is the column with both option buttons.
                ScaffoldBar.AlertDialog(onDismiss as () -> Unit, SettingsSingletons.confirmButton, null,
                    SettingsSingletons.dismissButton, null, SettingsSingletons.title,
                    ComposableLambdas.remember(-611450715, SettingsScreenContent(stateHolder, 0), composer), null, 0L,
                    0L, 0L, 0L, 0.0f, null, composer, 1772598, 0, 16276)
            }
            2 -> if ((changed and 0x3) == 0x2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                composer.startReplaceGroup(-2025081137)
                var onClick: Any? = composer.rememberedValue()
                if (onClick === Composers.EMPTY) {
                    // Confirm button handler; kinds 2 to 9 differ only in their handler class,
                    // handler kind and label.
                    onClick = StateAction(stateHolder, 8)
                    composer.updateRememberedValue(onClick)
                }
                composer.end(false)
                ScaffoldBar.TextButton(onClick as () -> Unit, null, false, null, null, null, null, null, null,
                    PageLambdas.confirmLabel, composer, 805306374, 510)
            }
            3 -> if ((changed and 0x3) == 0x2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                composer.startReplaceGroup(-499096637)
                var onClick: Any? = composer.rememberedValue()
                if (onClick === Composers.EMPTY) {
                    // Cancel button handler built on the same shared state.
                    onClick = StateAction(stateHolder, 13)
                    composer.updateRememberedValue(onClick)
                }
                composer.end(false)
                ScaffoldBar.TextButton(onClick as () -> Unit, null, false, null, null, null, null, null, null,
                    PageLambdas.cancelLabel, composer, 805306374, 510)
            }
            4 -> if ((changed and 0x3) == 0x2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                composer.startReplaceGroup(-1082498915)
                var onClick: Any? = composer.rememberedValue()
                if (onClick === Composers.EMPTY) {
                    // Close button handler.
                    onClick = StateAction(stateHolder, 15)
                    composer.updateRememberedValue(onClick)
                }
                composer.end(false)
                ScaffoldBar.TextButton(onClick as () -> Unit, null, false, null, null, null, null, null, null,
                    PageLambdas.closeLabel, composer, 805306374, 510)
            }
            5 -> if ((changed and 0x3) == 0x2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                composer.startReplaceGroup(-97494725)
                var onClick: Any? = composer.rememberedValue()
                if (onClick === Composers.EMPTY) {
                    // Dismiss button handler.
                    onClick = StateAction(stateHolder, 28)
                    composer.updateRememberedValue(onClick)
                }
                composer.end(false)
                ScaffoldBar.TextButton(onClick as () -> Unit, null, false, null, null, null, null, null, null,
                    ScreenLambdas.dismissLabel, composer, 805306374, 510)
            }
            6 -> if ((changed and 0x3) == 0x2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                composer.startReplaceGroup(-1060931603)
                var onClick: Any? = composer.rememberedValue()
                if (onClick === Composers.EMPTY) {
                    // Unlike the text buttons, this branch renders an icon button whose content
                    // comes from ToolbarLambdas.
                    onClick = PickToggleHandler(stateHolder, 19)
                    composer.updateRememberedValue(onClick)
                }
                composer.end(false)
                ScaffoldBar.IconButton(onClick as () -> Unit, null, false, null, null, ToolbarLambdas.iconContent,
                    composer, 196614, 30)
            }
            7 -> if ((changed and 0x3) == 0x2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                composer.startReplaceGroup(-449560087)
                var onClick: Any? = composer.rememberedValue()
                if (onClick === Composers.EMPTY) {
                    // Done button handler built with PickToggleHandler.
                    onClick = PickToggleHandler(stateHolder, 28)
                    composer.updateRememberedValue(onClick)
                }
                composer.end(false)
                ScaffoldBar.TextButton(onClick as () -> Unit, null, false, null, null, null, null, null, null,
                    DialogLambdas.doneLabel, composer, 805306374, 510)
            }
            8 -> if ((changed and 0x3) == 0x2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                composer.startReplaceGroup(-1830302639)
                var onClick: Any? = composer.rememberedValue()
                if (onClick === Composers.EMPTY) {
                    // OK button handler built with StateResetAction.
                    onClick = StateResetAction(stateHolder, 3)
                    composer.updateRememberedValue(onClick)
                }
                composer.end(false)
                ScaffoldBar.TextButton(onClick as () -> Unit, null, false, null, null, null, null, null, null,
                    LibraryLambdas.okLabel, composer, 805306374, 510)
            }
            9 -> if ((changed and 0x3) == 0x2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                composer.startReplaceGroup(-1615672950)
                var onClick: Any? = composer.rememberedValue()
                if (onClick === Composers.EMPTY) {
                    // Back button handler, also a StateResetAction on the shared state.
                    onClick = StateResetAction(stateHolder, 7)
                    composer.updateRememberedValue(onClick)
                }
                composer.end(false)
                ScaffoldBar.TextButton(onClick as () -> Unit, null, false, null, null, null, null, null, null,
                    VoiceLambdas.backLabel, composer, 805306374, 510)
            }
            else -> if ((changed and 0x3) == 0x2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Each filter option is paired with itself, so both parts of every pair hold the
                // same string.
                val options = VoiceFilters.voiceFilterOptions.map { Pair(it, it) }
                val state = stateHolder
                // The shared state must hold a String here; any other value fails the cast before
                // anything is drawn.
                val value = state.value as String
                composer.startReplaceGroup(-1145806260)
                var onSelect: Any? = composer.rememberedValue()
                if (onSelect === Composers.EMPTY) {
                    // Selecting an option goes through a remembered PageStateSetter on the same
                    // state.
                    onSelect = PageStateSetter(state, 14)
                    composer.updateRememberedValue(onSelect)
                }
                composer.end(false)
                ComponentsKt.OptionsSelector(options, value, onSelect as (Any?) -> Unit, null, true, 0.0f, 0.0f,
                    composer, 24960, 104)
            }
        }
    }
}
