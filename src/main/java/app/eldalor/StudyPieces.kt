/*
 * Builds the study screen's colour set from the app tokens and provides it through
 * `LocalCbolColors`, which `FontStepButton` and `DividerContent` read. Outside a `CbolTheme` they
 * fall back to the light palette. `CbolStudyDialog` wraps `WordDetailDialog` in a full-window
 * dialog whose back press first runs the step that the screen registered. `CbolEntryButtons`
 * builds a palette for `CbolEntryPanel`, and `installNode` draws one cell in that palette's active
 * or idle colours. `lookupWord` picks the Hebrew or Greek dictionary and loads the entry off the
 * main thread.
 */
package app.eldalor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.bible.ReminderCallback
import app.book.CbolDictEntry
import app.book.DictionaryEntryLoader
import app.optical.LightColors
import app.optical.LocalColors
import app.optical.SanctuaryTokens
import app.optical.ThemeProvider
import app.optical.toColor
import app.ui.AppSettings as FontScaleSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Pieces of the study screen that no file held, written from their callers.

/** The study screen's colour roles, taken from the app's tokens. */
data class CbolColors(
    val isDark: Boolean,
    val darkBackground: Color,
    val lightBackground: Color,
    val ink: Color,
    val pressed: Color,
    val accent: Color,
    val accentBackground: Color,
    val primaryText: Color,
    val secondaryText: Color,
    val bodyText: Color,
    val link: Color,
    val muted: Color,
    val cardBackground: Color,
)

/**
 * The arguments are positional in `CbolColors` order: `ink` fills `ink`, `primaryText` and
 * `bodyText`, and `primary` fills both `accent` and `link`. Since every colour field is a `Color`,
 * a reordering still compiles.
 */
private fun cbolColors(t: SanctuaryTokens) = CbolColors(
    t.isDark, t.canvasBg.toColor(), t.paperBg.toColor(), t.ink.toColor(), t.segTrackBg.toColor(), t.primary.toColor(),
    t.primarySoft.toColor(), t.ink.toColor(), t.inkMuted.toColor(), t.ink.toColor(), t.primary.toColor(),
    t.inkDim.toColor(), t.cardBg.toColor(),
)

/**
 * The light default applies only where no `CbolTheme` is above the caller.
 */
val LocalCbolColors = staticCompositionLocalOf { cbolColors(LightColors) }

@Composable
fun CbolTheme(content: @Composable () -> Unit) {
    val tokens = LocalColors.current
    // `remember(tokens)` rebuilds the colour set only when the token set changes, e.g. on a
    // light/dark switch.
    CompositionLocalProvider(LocalCbolColors provides remember(tokens) { cbolColors(tokens) }, content = content)
}

/**
 * The study screen over everything, opened from the verse sheet on [page] (0 dictionary, 1
 * parsing). Back goes to the step the screen registered (closing its dialogs, panel, history,
 * page) and dismisses only when none is left.
 */
@Composable
fun CbolStudyDialog(bookIndex: Int, chapter: Int, verse: Int, page: Int, onDismiss: () -> Unit) {
    // One slot for the back step the study screen currently has registered, or null when it has
    // none.
    val back = remember { arrayOfNulls<() -> Unit>(1) }
    // `registerBack` is what the screen calls with each step it registers.
    val registerBack = remember(back) { ReminderCallback(7, back) }
    // `invoke()` returns a non-null `Unit`, so `onDismiss` runs only when the slot is null: a back
    // press with a registered step never closes the dialog.
    Dialog(
        onDismissRequest = { back[0]?.invoke() ?: onDismiss() },
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
        ThemeProvider {
            // The content fills the whole window, and the separate `safeDrawingPadding` modifier
            // lets it keep clear of the system bars, which the dialog no longer fits around.
            WordDetailDialog(bookIndex, chapter, verse, page, onDismiss, Modifier.fillMaxSize(), Modifier.safeDrawingPadding()) {
                registerBack(it)
            }
        }
    }
}

/** The two CBOL cells (原文字典, 原文解析) in the app's colours; [activeIndex] marks one. */
@Composable
fun CbolEntryButtons(activeIndex: Int?, onDictClick: () -> Unit, onParseClick: () -> Unit, modifier: Modifier = Modifier) {
    val tokens = LocalColors.current
    // Every argument is positional and most are colours, so the order must follow
    // `CbolEntryPalette`'s constructor, since a swap would still compile.
    val palette = CbolEntryPalette(
        tokens.paperBg.toColor(), tokens.cardBorder.toColor(), tokens.hairline.toColor(),
        Color.Transparent, tokens.inkMuted.toColor(), FontWeight.Medium,
        tokens.primarySoft.toColor(), tokens.primary.toColor(), FontWeight.SemiBold,
    )
    // Senior mode switches the panel to its large sizes, with an 18 instead of a 16 for the size
    // argument.
    val large = FontScaleSettings.isSeniorMode()
    BoxWithConstraints(modifier.fillMaxWidth()) {
        CbolEntryPanel(
            large, LocalDensity.current, LocalTextStyle.current, RoundedCornerShape(12.dp), palette,
            rememberTextMeasurer(), activeIndex, if (large) 18f else 16f, onDictClick, onParseClick,
        )
    }
}

/** One cell of the CBOL entry panel: icon and label, in the active or idle colours. */
@Composable
fun installNode(
    icon: ImageVector,
    label: String,
    description: String,
    tag: String,
    active: Boolean,
    palette: CbolEntryPalette,
    iconSize: Float,
    labelSp: TextUnit,
    lineHeightSp: TextUnit,
    horizontalPad: Dp,
    iconGap: Dp,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The icon and the label share this colour, so both switch together when the cell turns
    // active.
    val content = if (active) palette.activeContentColor else palette.idleContentColor
    // Padding comes after `clickable`, so the whole cell, padding included, takes taps and shows
    // the ripple over the background.
    Row(
        modifier.background(if (active) palette.activeCellBg else palette.idleCellBg)
            .testTag(tag)
            .semantics { contentDescription = description }
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = horizontalPad, vertical = 10.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, Modifier.size(iconSize.dp), content)
        Spacer(Modifier.width(iconGap))
        // One line without soft wrapping keeps a long label from breaking, so it is cut off
        // instead.
        Text(
            label, color = content, fontSize = labelSp, lineHeight = lineHeightSp, maxLines = 1, softWrap = false,
            fontWeight = if (active) palette.activeFontWeight else palette.idleFontWeight,
        )
    }
}

object FontSizeDefaults {
    /** The study font size a reset returns to. */
    const val SIZE_SP = 16
}

/** A round A-/A+ step button of the font panel. */
@Composable
fun FontStepButton(label: String, enabled: Boolean, tag: String, description: String, onClick: () -> Unit) {
    // Read from `LocalCbolColors`, so the button needs a `CbolTheme` above it to follow the app
    // theme.
    val colors = LocalCbolColors.current
    // Clipping to the circle before `clickable` keeps the ripple round, and a disabled button
    // ignores taps and shows its label muted.
    Box(
        Modifier.size(34.dp).clip(CircleShape).border(0.85.dp, colors.muted, CircleShape)
            .testTag(tag)
            .semantics { contentDescription = description }
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(label, color = if (enabled) colors.ink else colors.muted, fontSize = 13.sp, fontWeight = FontWeight.Medium)
    }
}

/** The bar between the two panes; vertical drags report their distance and the drag's start and end. */
@Composable
fun DividerContent(onDragDy: (Float) -> Unit, modifier: Modifier?, tag: String, onDragging: (Boolean) -> Unit) {
    val colors = LocalCbolColors.current
    // `rememberUpdatedState` lets the `pointerInput(Unit)` block, started once, call the latest
    // callbacks without restarting gesture detection.
    val drag = rememberUpdatedState(onDragDy)
    val dragging = rememberUpdatedState(onDragging)
    Box(
        (modifier ?: Modifier).fillMaxWidth().height(22.dp).testTag(tag).pointerInput(Unit) {
            detectVerticalDragGestures(
                onDragStart = { dragging.value(true) },
                onDragEnd = { dragging.value(false) },
                onDragCancel = { dragging.value(false) },
            ) { _, dy -> drag.value(dy) }
        },
        contentAlignment = Alignment.Center,
    ) {
        Box(Modifier.size(36.dp, 4.dp).clip(CircleShape).background(colors.muted))
    }
}

/** With the three-button navigation bar the bottom inset is tall, with gesture navigation short. */
@Composable
fun hasTallBottomBar(): Boolean {
    val density = LocalDensity.current
    // At density 2.75 the threshold is 110px, so a 132px three-button inset returns true and a
    // 66px gesture inset false.
    return WindowInsets.navigationBars.getBottom(density) >= with(density) { 40.dp.roundToPx() }
}

/**
 * The dictionary entry for the key's code: Hebrew when the key says so or for books 1–39, else
 * Greek; with the fallback allowed, the other testament's dictionary when the first has none.
 */
suspend fun lookupWord(key: CbolDictQueryKey): CbolDictEntry? {
    // A key without a code returns null before any IO work.
    val code = key.code ?: return null
    // An explicit override wins; otherwise books up to 39 read Hebrew, e.g. book 40 reads Greek.
    val isOld = key.isOtOverride ?: (key.bookSn <= 39)
    return withContext(Dispatchers.IO) {
        // The other testament is tried only when the first load returns null and the key allows
        // the fallback; both loads run on the IO dispatcher.
        DictionaryEntryLoader(isOld, code, code).load()
            ?: if (key.allowCrossTestamentFallback) DictionaryEntryLoader(!isOld, code, code).load() else null
    }
}
