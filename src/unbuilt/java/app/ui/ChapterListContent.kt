/*
 * Implements three two-argument composable bodies in one class and picks one by the kind field on
 * each call. Kind 0 lays out a column that shows a mini player with remembered open and dismiss
 * actions, then a scaffold bar whose content is a RouteContent built from the stored styles, route
 * and navigator. Kind 1 builds a scrolling column of narration packs, with a download status line
 * and a remembered click action on each row. Any other kind shows one button that either acts on
 * the running download task or starts a pack action. The four stored fields are read with
 * different types by each kind, so every constructor call must pass values of the types that kind
 * casts to.
 */
package app.ui

import actions.PackActions
import android.content.Context
import app.narration.DownloadTask
import app.narration.NarrationDownloader
import app.narration.Pack
import app.narration.PackStats
import app.ui.theme.SelectionMarks
import app.ui.theme.ThemeColors
import ui.font.FontFamilies
import font.FontWeights
import helpers.ComposeHelpers
import labels.ButtonLabels
import lambdas.ComposableLambdas
import layout.Arrangements
import layout.ColumnPolicies
import layout.RowPolicies
import layout.Spacers
import loaders.StatsLoader
import material.Buttons
import app.ui.theme.ScaffoldBar
import app.ui.theme.TextBlock
import material.TypeScale
import material.TypeScaleLocal
import modifiers.ModifierExtensions
import nav.Navigator
import node.UiNodes
import pages.Defaults
import playback.PlaybackState
import runtime.Applier
import runtime.Composables
import runtime.Composer
import runtime.MutableStateHolder
import runtime.Slots
import runtime.StateHolder
import settings.RegionState
import settings.SimpleAction
import shape.RoundedShapes
import strings.Concat
import ui.Alignments
import ui.BaseModifier
import ui.Modifiers
import java.util.regex.Pattern

/**
 * Composable content lambdas; [kind] selects which one runs.
 */
class ChapterListContent : (Any?, Any?) -> Any? {
    /**
     * Selects the body that invoke runs: 0, 1, or any other value for the download button. The
     * typed constructor always sets it to 1.
     */
    @JvmField
    val kind: Int
    /**
     * listState and the three fields after it are untyped and cast differently by each kind. For
     * kind 0 they are a PlaybackState holder, the route string, the Navigator and a list of
     * styles. For kind 1 they are a RegionState holder, the selected pack id, a selection callback
     * and ThemeColors. Otherwise they are a callback, a Context, a Pack and a MutableStateHolder.
     */
    @JvmField
    val listState: Any?
    @JvmField
    val padding: Any?
    @JvmField
    val onBack: Any?
    @JvmField
    val customStyles: Any?

    constructor(listState: MutableStateHolder, padding: String, onBack: () -> Any?, customStyles: ThemeColors) {
        // Only the pack list can be built through this constructor, and its typed parameters match
        // what that branch casts the fields to.
        kind = 1
        this.listState = listState
        this.padding = padding
        this.onBack = onBack
        this.customStyles = customStyles
    }

    /**
     * Parameters come in a different order from the field declarations, as padding, onBack,
     * listState, customStyles and then kind. Every argument is untyped, so a swapped pair only
     * fails at the cast inside invoke.
     */
    constructor(padding: Any?, onBack: Any?, listState: Any?, customStyles: Any?, kind: Int) {
        this.kind = kind
        this.padding = padding
        this.onBack = onBack
        this.listState = listState
        this.customStyles = customStyles
    }

    /**
     * For every kind p1 is the Composer and p2 the changed-flags integer, and each branch returns
     * Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = p1 as Composer
                // When the low two bits of the flags equal 2 and the composer reports it can skip,
                // the whole group is skipped; otherwise the column node is emitted.
                if (((p2 as Number).toInt() and 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = BaseModifier.instance
                    val measurePolicy = ColumnPolicies.columnMeasurePolicy(Arrangements.top, Alignments.start, composer, 0)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap()
                    val materialized = Modifiers.materialize(composer, modifier)
                    val factory = UiNodes.factory
                    // Emitting a node requires the composer's applier to be an Applier. Otherwise
                    // invalidApplier is called and a NullPointerException is thrown, so no node is
                    // ever built against another applier.
                    if (composer.applier !is Applier) {
                        Composables.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    // A node is created from the factory only while inserting; on recomposition
                    // the existing node is reused.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Composables.set(composer, UiNodes.setMeasurePolicy, measurePolicy)
                    Composables.set(composer, UiNodes.setLocalMap, localMap)
                    val setKeyHash = UiNodes.setKeyHash
                    // The key hash is written to the node when inserting or when the remembered
                    // value differs from the current hash, so the first composition always writes
                    // it.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        ComposeHelpers.updateKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    Composables.set(composer, UiNodes.setModifier, materialized)
                    composer.startReplaceGroup(-227483780)
                    // The playback holder is read during composition, so this group reads the
                    // current PlaybackState.
                    val playback = listState as StateHolder
                    val active = (playback.value as PlaybackState).active
                    val route = padding as String
                    val navigator = onBack as Navigator
                    // The mini player is shown on every route except the player itself
                    if (active && route != "player") {
                        val value = playback.value as PlaybackState
                        composer.startReplaceGroup(-227478679)
                        // The open-player action is rebuilt only when the navigator instance
                        // changed or no value was remembered yet, so recompositions with the same
                        // navigator reuse one lambda.
                        val changed = composer.changedInstance(navigator)
                        var openAction = composer.rememberedValue()
                        val empty = Slots.empty
                        if (changed || openAction === empty) {
                            openAction = NavigateAction(navigator, 0)
                            composer.updateRememberedValue(openAction)
                        }
                        val openPlayer = openAction as () -> Any?
                        var dismissAction = ComposeHelpers.endThenRemember(composer, false, -227476691)
                        // The dismiss SimpleAction takes no input from this composition, so it is
                        // built only when its slot is empty and is never replaced afterwards.
                        if (dismissAction === empty) {
                            dismissAction = SimpleAction(7)
                            composer.updateRememberedValue(dismissAction)
                        }
                        val dismiss = dismissAction as () -> Any?
                        composer.end(false)
                        // The mini player receives a fresh read of the playback state together
                        // with the two remembered actions.
                        PlayerBars.miniPlayer(value, openPlayer, dismiss, composer, 384)
                    }
                    // Closes the replace group that was opened before the playback check. This
                    // runs whether or not the mini player was shown, so the group structure is the
                    // same on both paths.
                    composer.end(false)
                    // The bar's content is a remembered composable lambda wrapping RouteContent,
                    // built from customStyles as a List, the route string and the navigator.
                    ScaffoldBar.show(null, 0L, 0L, 0.0f, null,
                            ComposableLambdas.remember(2120041137, RouteContent(customStyles as List<*>, route, navigator, 0), composer),
                            composer, 196608)
                    // Ends the column node that was begun with startReusableNode.
                    composer.end(true)
                }
                return Unit
            }

            1 -> {
                val composer = p1 as Composer
                // Composes unless the low two bits of the flags equal 2 and the composer is
                // skipping; the skip path is the else branch at the end.
                if (((p2 as Number).toInt() and 3) != 2 || !composer.isSkipping()) {
                    val modifier = BaseModifier.instance
                    // The column scrolls vertically, using a scroll state that is remembered
                    // across recompositions.
                    val scrolled = ModifierExtensions.verticalScroll(modifier, ModifierExtensions.rememberScroll(composer))
                    val top = Arrangements.top
                    val start = Alignments.start
                    val measurePolicy = ColumnPolicies.columnMeasurePolicy(top, start, composer, 0)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap()
                    val materialized = Modifiers.materialize(composer, scrolled)
                    val factory = UiNodes.factory
                    // The applier check is done once here, and its result is reused for the nested
                    // row and text nodes below.
                    val validApplier = composer.applier is Applier
                    if (!validApplier) {
                        Composables.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Composables.set(composer, UiNodes.setMeasurePolicy, measurePolicy)
                    Composables.set(composer, UiNodes.setLocalMap, localMap)
                    val columnKeyHashSetter = UiNodes.setKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        ComposeHelpers.updateKeyHash(keyHash, composer, keyHash, columnKeyHashSetter)
                    }
                    Composables.set(composer, UiNodes.setModifier, materialized)
                    val emptyStats = Defaults.emptyStats
                    composer.startReplaceGroup(548935317)
                    var loader = composer.rememberedValue()
                    val empty = Slots.empty
                    // The StatsLoader producer is created once and kept in the slot, so
                    // produceState receives the same producer on every recomposition.
                    if (loader === empty) {
                        loader = StatsLoader(2, null)
                        composer.updateRememberedValue(loader)
                    }
                    val producer = loader as Function2<*, *, *>
                    composer.end(false)
                    // The stats state starts as Defaults.emptyStats and is read as a map from pack
                    // id to PackStats. A pack with no entry is treated as having no data.
                    val stats = Composables.produceState(composer, producer, emptyStats)
                    val packs = NarrationDownloader.packs
                    val visiblePacks = ArrayList<Pack>()
                    // Copies NarrationDownloader.packs into visiblePacks in their original order.
                    // Only the pack with id "everest" can be left out; every other pack is added
                    // unconditionally.
                    for (item in packs) {
                        val pack = item as Pack
                        // The everest pack is hidden while it has no local data, unless all packs are shown
                        if (pack.id == "everest") {
                            val packStats = (stats.value as Map<*, *>)[pack.id] as PackStats?
                            var hasLocalData = true
                            // Local data counts as missing when there are no stats, or when all
                            // three signs of data are absent at once: a download count of at most
                            // 0, an empty file list and a byte count of at most 0. For example,
                            // zero downloads with 1 file still counts as local data.
                            if (packStats == null || packStats.downloadedCount <= 0 && packStats.files.isEmpty() && packStats.bytes <= 0L) {
                                hasLocalData = false
                            }
                            // The pack is skipped only when RegionState.showAllPacks is false and
                            // no local data exists at the same time.
                            if (!((listState as StateHolder).value as RegionState).showAllPacks && !hasLocalData) {
                                continue
                            }
                        }
                        visiblePacks.add(pack)
                    }
                    composer.startReplaceGroup(548957833)
                    for (pack in visiblePacks) {
                        // The stats map is looked up a second time for each visible pack, and the
                        // downloaded count falls back to 0 when there is no entry.
                        val packStats = (stats.value as Map<*, *>)[pack.id] as PackStats?
                        val downloaded: Int
                        if (packStats != null) {
                            downloaded = packStats.downloadedCount
                        } else {
                            downloaded = 0
                        }
                        val suffix: String
                        // The suffix is chosen in order. A positive downloaded count wins, so 12
                        // gives a suffix containing 12 followed by the literal "/66"; otherwise a
                        // streamable pack gets one fixed text and any other pack a different one.
                        if (downloaded > 0) {
                            suffix = Concat.wrap(" \u00b7 \u5df2\u4e0b ", downloaded, "/66 \u5377")
                        } else if (pack.streamable) {
                            suffix = " \u00b7 \u53ef\u5728\u7ebf\u542c"
                        } else {
                            suffix = " \u00b7 \u9700\u6574\u5377\u4e0b\u8f7d"
                        }
                        // A row is marked as selected when its pack id equals the string held in
                        // padding.
                        val selected = pack.id == padding as String
                        val fullWidth = androidx.compose.foundation.layout.c_2.f(modifier, 1.0f)
                        val gap = 10f
                        val clipped = ModifierExtensions.clip(fullWidth, RoundedShapes.rounded(gap))
                        composer.startReplaceGroup(44159511)
                        // The click action is rebuilt when either the pack or the onSelect
                        // callback has changed, and it captures both of them.
                        val packChanged = composer.changed(pack)
                        val onSelect = onBack as () -> Any?
                        val changed = packChanged or composer.changed(onSelect)
                        var clickAction = composer.rememberedValue()
                        if (changed || clickAction === empty) {
                            clickAction = ClickActions(5, pack, onSelect)
                            composer.updateRememberedValue(clickAction)
                        }
                        val onClick = clickAction as () -> Any?
                        composer.end(false)
                        val rowModifier = androidx.compose.foundation.layout.a_2.m(
                                androidx.compose.foundation.a_2.f(clipped, false, null, null, onClick, 7), 4f, gap)
                        val centerVertically = Alignments.centerVertically
                        val rowPolicy = RowPolicies.rowMeasurePolicy(Arrangements.start, centerVertically, composer, 48)
                        val rowKeyHash = composer.compoundKeyHash
                        val rowLocalMap = composer.currentCompositionLocalMap()
                        val rowMaterialized = Modifiers.materialize(composer, rowModifier)
                        val rowFactory = UiNodes.factory
                        // Reuses the applier check from the outer column, with the same failure
                        // path.
                        if (!validApplier) {
                            Composables.invalidApplier()
                            throw NullPointerException()
                        }
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(rowFactory)
                        } else {
                            composer.useNode()
                        }
                        val setMeasurePolicy = UiNodes.setMeasurePolicy
                        Composables.set(composer, setMeasurePolicy, rowPolicy)
                        val setLocalMap = UiNodes.setLocalMap
                        Composables.set(composer, setLocalMap, rowLocalMap)
                        val setKeyHash = UiNodes.setKeyHash
                        if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                            ComposeHelpers.updateKeyHash(rowKeyHash, composer, rowKeyHash, setKeyHash)
                        }
                        val setModifier = UiNodes.setModifier
                        Composables.set(composer, setModifier, rowMaterialized)
                        // Each row holds a selection dot, a spacer and a text column, in that
                        // order.
                        SelectionMarks.dot(selected, null, composer, 0, 2)
                        Spacers.spacer(composer, androidx.compose.foundation.layout.c_2.q(modifier, 12f))
                        val textPolicy = ColumnPolicies.columnMeasurePolicy(Arrangements.top, start, composer, 0)
                        val textKeyHash = composer.compoundKeyHash
                        val textLocalMap = composer.currentCompositionLocalMap()
                        val textMaterialized = Modifiers.materialize(composer, modifier)
                        if (!validApplier) {
                            Composables.invalidApplier()
                            throw NullPointerException()
                        }
                        composer.startReusableNode()
                        if (composer.inserting) {
                            // The text column is created from the same node factory as the row
                            // around it.
                            composer.createNode(rowFactory)
                        } else {
                            composer.useNode()
                        }
                        Composables.set(composer, setMeasurePolicy, textPolicy)
                        Composables.set(composer, setLocalMap, textLocalMap)
                        if (composer.inserting || composer.rememberedValue() != textKeyHash) {
                            ComposeHelpers.updateKeyHash(textKeyHash, composer, textKeyHash, setKeyHash)
                        }
                        Composables.set(composer, setModifier, textMaterialized)
                        // Drop full-width parenthesised notes from the title
                        val pattern = Pattern.compile("\uff08[^\uff09]*\uff09")
                        val title = pack.title
                        // replaceAll removes every matching span, not only the first, and trim
                        // then drops any spaces left at either end of the title.
                        val withoutNotes = pattern.matcher(title).replaceAll("")
                        val name = withoutNotes.trim()
                        val fontFamily = FontFamilies.main
                        // A selected row uses the heavy weight and the highlight colour; every
                        // other row uses the regular weight and the normal text colour.
                        val weight = if (selected) FontWeights.heavy else FontWeights.regular
                        val colors = customStyles as ThemeColors
                        TextBlock.text(name, null, if (selected) colors.highlight else colors.text, 0L, null, weight, fontFamily, 0L, null, null, 0L, 0, false, 0, 0, null,
                                null, composer, 0, 0, 130970)
                        // The detail line is built from the pack label, a separator, the pack
                        // detail and the suffix chosen above.
                        val details = ComposeHelpers.buildText(StringBuilder().append(pack.label).append(" \u00b7 "), pack.detail, suffix)
                        // The caption style comes from the TypeScale supplied through the
                        // composition local.
                        val caption = (composer.consume(TypeScaleLocal.local) as TypeScale).caption
                        TextBlock.text(details, null, colors.subtleText, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, caption, composer,
                                0, 0, 65530)
                        // These two ends close the text column and then the row, matching the two
                        // startReusableNode calls made in this iteration.
                        composer.end(true)
                        composer.end(true)
                    }
                    // Closes the replace group around the row loop, then the scrolling column
                    // node.
                    composer.end(false)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            else -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // The active download task is collected as state, so a change in
                    // NarrationDownloader.activeTask recomposes this button.
                    val task = Composables.collectAsState(NarrationDownloader.activeTask, composer).value as DownloadTask?
                    val empty = Slots.empty
                    val context = padding as Context
                    // A task that exists and is not done gets the button with the active label. A
                    // missing or finished task leads to the start button.
                    if (task != null && !task.done) {
                        composer.startReplaceGroup(-585994342)
                        composer.startReplaceGroup(-711637935)
                        // The action is rebuilt when the Context instance changes, and it also
                        // captures customStyles as a MutableStateHolder.
                        val changed = composer.changedInstance(context)
                        var remembered = composer.rememberedValue()
                        if (changed || remembered === empty) {
                            remembered = ClickActions(18, context, customStyles as MutableStateHolder)
                            composer.updateRememberedValue(remembered)
                        }
                        val onClick = remembered as () -> Any?
                        composer.end(false)
                        // Both branches call the same button with the same flags and differ only
                        // in the click action and the label.
                        Buttons.button(onClick, null, false, null, null, null, null, null, null, ButtonLabels.activeLabel, composer, 805306368, 510)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-585661154)
                        composer.startReplaceGroup(-711627146)
                        val pack = onBack as Pack
                        // The start action is rebuilt when the pack, the Context instance or the
                        // onDone callback has changed.
                        val packChanged = composer.changed(pack) or composer.changedInstance(context)
                        val onDone = listState as () -> Any?
                        val changed = packChanged or composer.changed(onDone)
                        var remembered = composer.rememberedValue()
                        if (changed || remembered === empty) {
                            remembered = PackActions(pack, context, onDone, 6)
                            composer.updateRememberedValue(remembered)
                        }
                        val onClick = remembered as () -> Any?
                        composer.end(false)
                        Buttons.button(onClick, null, false, null, null, null, null, null, null, ButtonLabels.startLabel, composer, 805306368, 510)
                        composer.end(false)
                    }
                }
                return Unit
            }
        }
    }
}
