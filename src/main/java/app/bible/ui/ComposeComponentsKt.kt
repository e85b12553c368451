/*
 * Provides the Compose pieces of a Bible reader's settings and reading screens, plus small non-UI
 * helpers kept beside them. Entry points such as BasketSheetContent, BookChapterHeader and
 * ThemePickerDialog wrap private body composables in SanctuaryTheme.applyThemeScope and pass their
 * callbacks straight through, so the caller owns the state. The note editor is the main stateful
 * flow: NoteEditorHost turns an outside dismiss request into a flag, and NoteEditorDialog handles
 * that flag in an effect and clears it through onCancel. Vector icons are built lazily into
 * file-level caches, and drawing is done by private DrawScope extensions. Colour roles come from
 * private SanctuaryTokens extension properties.
 */
@file:JvmName("ComposeComponentsKt")

package app.bible.ui

import app.optical.accent
import app.optical.background
import app.optical.divider
import app.optical.line
import app.optical.outline
import app.optical.surface
import app.optical.textPrimary
import app.optical.textSecondary
import app.backup.ListeningStatsCard
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.MultiParagraph
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextGranularity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.resolveDefaults
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.TextButton
import androidx.compose.runtime.State
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import kotlinx.coroutines.delay
import app.bible.AppSettings
import app.bible.dialog.EditorDialog
import app.bible.dialog.closeIcon
import app.bible.notes.NumberedVerseText
import app.bible.notes.ReaderTheme
import app.bible.notes.VerseText
import app.bible.settings.AdjustTarget
import app.bible.ui2.BibleUiUtils
import app.optical.CircleBadge
import app.optical.LocalSanctuaryTokens
import app.optical.SanctuarySlider
import app.optical.SanctuaryTheme
import app.optical.SanctuaryTokens
import app.optical.SectionCard
import app.optical.compactTextStyle
import app.optical.isNightMode
import app.optical.toColor
import app.picker.StateSetter
import com.telrivia.bible.widget.VerseWidgetProvider
import java.io.File
import java.io.FileOutputStream
import java.util.Collections
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.abs
import kotlin.math.roundToInt

// ── Shared caches ──

var sharedBitmap: ImageBitmap? = null

var sharedCanvas: androidx.compose.ui.graphics.Canvas? = null

var sharedDrawScope: CanvasDrawScope? = null

var extraIconCache: ImageVector? = null

var additionalIconCache: ImageVector? = null

var supplementaryIconCache: ImageVector? = null

var reserveIconCache: ImageVector? = null

/**
 * Each private icon cache below is null until its getter first builds the vector, and then holds
 * that single instance for every later call.
 */
private var arrowBackIconCache: ImageVector? = null

private var chevronRightIconCache: ImageVector? = null

private var editNoteIconCache: ImageVector? = null

private var radioButtonUncheckedIconCache: ImageVector? = null

private var skipNextIconCache: ImageVector? = null

/**
 * Derives the basket's display values and hands them, with every callback unchanged, to
 * BasketSheetBody inside the theme scope. itemCount comes from items while the rows come from
 * groups, so the count in the header and the number of rows can differ.
 */
@Composable
fun BasketSheetContent(
    items: List<*>,
    groups: List<*>,
    sortReversed: Boolean,
    basketExpanded: Boolean,
    onToggleBasket: () -> Unit,
    onToggleSortOrder: () -> Unit,
    onRemoveItem: (Any?) -> Unit,
    onClearAll: () -> Unit,
    onJumpToItem: (Any?) -> Unit,
    onGeneratePreview: () -> Unit,
    modifier: Modifier = Modifier,
    compact: Boolean
) {
    val itemCount = items.size
    // Recomputed only when groups changes. An empty list gives a fixed prompt; otherwise each
    // group's toString is joined with a separator character.
    val groupsLabel = remember(groups) {
        if (groups.isEmpty()) "\u70b9\u51fb\u4e0a\u65b9\u7ecf\u6587\u5373\u53ef\u52fe\u9009"
        else groups.joinToString("\u3001") { it.toString() }
    }
    // Large screens get 52dp rows instead of 46dp, which also moves the expanded list's five-row
    // cap from 230dp to 260dp.
    val rowHeight = if (BibleUiUtils.isLargeScreen()) 52.dp else 46.dp
    SanctuaryTheme.applyThemeScope {
        BasketSheetBody(
            modifier, basketExpanded, onToggleBasket, groups, onJumpToItem, compact, onRemoveItem,
            onToggleSortOrder, itemCount, onClearAll, sortReversed, rowHeight, onGeneratePreview, groupsLabel
        )
    }
}

/**
 * Passes every argument unchanged to ChapterPickerBody inside the theme scope, so the book,
 * chapter and recent places stay owned by the caller.
 */
@Composable
fun BookChapterHeader(
    currentBookName: String,
    currentChapter: Int,
    chapterCount: Int,
    groups: List<*>,
    onCancel: () -> Unit,
    onOpenPicker: () -> Unit,
    onOpenSearch: () -> Unit,
    onJumpToChapter: (Any?, Any?, Any?) -> Unit
) {
    SanctuaryTheme.applyThemeScope {
        ChapterPickerBody(
            currentChapter, onCancel, onOpenSearch, onOpenPicker, currentBookName, chapterCount, groups,
            onJumpToChapter
        )
    }
}

/**
 * Shows the theme list inline with the caller's modifier. ThemePickerDialog instead puts the same
 * content in a sheet and sizes it itself.
 */
@Composable
fun ThemeSelectionScreen(
    items: List<*>,
    theme: ReaderTheme,
    enabled: Boolean,
    title: String?,
    onSelectTheme: (Any?) -> Unit,
    onOpenMultiSelect: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier
) {
    SanctuaryTheme.applyThemeScope {
        ThemePickerContent(items, enabled, theme, title, modifier, onDismiss, onSelectTheme, onOpenMultiSelect)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThemePickerDialog(
    items: List<*>,
    theme: ReaderTheme,
    enabled: Boolean,
    title: String?,
    onSelectTheme: (Any?) -> Unit,
    onOpenMultiSelect: () -> Unit,
    onDismiss: () -> Unit
) {
    // skipPartiallyExpanded opens the sheet straight to full height instead of stopping at a half
    // state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val configuration = LocalConfiguration.current
    // Landscape or short screens get the compact sheet layout
    val compact = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ||
        configuration.screenHeightDp < 560
    SanctuaryTheme.applyThemeScope {
        ThemePickerSheet(
            onDismiss, sheetState, items, theme, enabled, title, onSelectTheme, onOpenMultiSelect, compact
        )
    }
}

/**
 * Version card whose details fold open on tap. The chevron angle animates between 0 and 180
 * degrees over 220 ms, and ColophonBody adds 90 degrees to it.
 */
@Composable
fun AppVersionFooter(appVersion: String, modifier: Modifier = Modifier) {
    val tokens = LocalSanctuaryTokens.current
    // Plain remember rather than rememberSaveable, so the card starts folded again after the
    // activity is recreated.
    val expanded = remember { mutableStateOf(false) }
    val chevronRotation = animateFloatAsState(
        targetValue = if (expanded.value) 180.0f else 0.0f,
        animationSpec = tween(220),
        label = "colophonChevron"
    )
    SectionCard(modifier) {
        ColophonBody(expanded, tokens, appVersion, chevronRotation)
    }
}

/**
 * Bullet row: a small dot in the highlight colour, then the bold title, a separator character and
 * the subtitle in the secondary colour.
 */
@Composable
fun BookTitleRow(title: String, subtitle: String, theme: SanctuaryTokens) {
    Row(modifier = Modifier.padding(vertical = 3.dp)) {
        // The 7dp top padding moves the dot down beside the first text line instead of the row's
        // top edge.
        Box(
            Modifier
                .padding(top = 7.dp)
                .size(4.5.dp)
                .background(theme.highlight, CircleShape)
        )
        Spacer(Modifier.width(8.dp))
        val text = buildAnnotatedString {
            withStyle(SpanStyle(color = theme.textPrimary, fontWeight = FontWeight.SemiBold)) {
                append(title + "\u3000")
            }
            append(subtitle)
        }
        Text(
            text,
            color = theme.textSecondary,
            lineHeight = 19.sp,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Numbered step row: a circular badge on the left, then two lines of text, the title in the
 * secondary colour and the detail in the accent colour.
 */
@Composable
fun ColophonStepRow(badge: String, title: String, detail: String, theme: SanctuaryTokens) {
    Row(modifier = Modifier.padding(vertical = 3.dp)) {
        CircleBadge(
            badge, 24, 12.5f, theme.badgeFill, theme.highlight,
            borderColor = theme.badgeStroke, borderWidth = 0.75.dp, serif = true
        )
        Spacer(Modifier.width(8.dp))
        Column {
            Text(
                title,
                color = theme.textSecondary,
                lineHeight = 18.sp,
                style = MaterialTheme.typography.bodySmall
            )
            Text(
                detail,
                color = theme.accent,
                lineHeight = 18.sp,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * A 5dp-wide strip that fills the parent's height. drawScrollIndicator paints the thumb into it
 * and paints nothing when there is nothing to scroll.
 */
@Composable
fun ScrollIndicator(scrollState: ScrollState, modifier: Modifier) {
    val color = LocalSanctuaryTokens.current.outline
    Canvas(modifier.width(5.dp).fillMaxHeight()) {
        drawScrollIndicator(scrollState, color)
    }
}

/**
 * Floating card for the value being adjusted. The caller passes a target while a control is active
 * and null when it is done. Visibility follows target, while the text and preview follow
 * lastTarget, so the card fades out still showing its last content.
 */
@Composable
fun AdjustValueOverlay(
    target: AdjustTarget?,
    fontSize: Float,
    defaultFontSize: Float,
    lineSpacing: Float,
    margin: Int,
    emphasized: Boolean,
    compact: Boolean,
    modifier: Modifier
) {
    val tokens = LocalSanctuaryTokens.current
    // Keeps the last target so the overlay can fade out with its content
    val lastTarget = remember { mutableStateOf(AdjustTarget.FONT_SIZE) }
    // Only a non-null target is stored, so when target becomes null the previous value stays for
    // the exit animation.
    if (target != null) {
        lastTarget.value = target
    }
    val visible = target != null
    // Example: fontSize 17.6 gives "18sp" and margin 20 gives "20 dp". For line spacing, the value
    // is formatted to one decimal with a multiplication sign, and a hyphen-minus becomes the
    // Unicode minus sign. String.format uses the default locale, so the decimal separator follows
    // it.
    val valueText = when (lastTarget.value) {
        AdjustTarget.FONT_SIZE -> fontSize.roundToInt().toString() + "sp"
        AdjustTarget.LINE_SPACING -> String.format("%.1f\u00d7", lineSpacing).replace('-', '\u2212')
        AdjustTarget.MARGIN -> "$margin dp"
    }
    // The float values match their defaults within 0.01: font size against defaultFontSize and
    // line spacing against 0.3. Margin must equal 16 exactly.
    val isDefault = when (lastTarget.value) {
        AdjustTarget.FONT_SIZE -> abs(fontSize - defaultFontSize) < 0.01f
        AdjustTarget.LINE_SPACING -> abs(lineSpacing - 0.3f) < 0.01f
        AdjustTarget.MARGIN -> margin == 16
    }
    // Entry is quick: a 75 ms fade plus a scale up from 96%. Exit is slower: 180 ms, shrinking to
    // 97%. Both scale about the centre.
    val enter = fadeIn(tween(75)) +
        scaleIn(tween(75), initialScale = 0.96f, transformOrigin = TransformOrigin.Center)
    val exit = fadeOut(tween(180)) +
        scaleOut(tween(180), targetScale = 0.97f, transformOrigin = TransformOrigin.Center)
    AnimatedVisibility(
        visible,
        modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
        enter,
        exit
    ) {
        AdjustOverlayBody(valueText, isDefault, tokens, lastTarget, emphasized, fontSize, compact, lineSpacing, margin)
    }
}

/**
 * One sample verse at the exact font size, with line height 1.4 times it (18 gives 25.2sp), then a
 * divider and two caption labels. selected decides whether the verse number shows.
 */
@Composable
fun FontPreviewSection(
    fontSize: Float,
    style: FontFamily,
    selected: Boolean,
    theme: SanctuaryTokens
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        NumberedVerseText(
            1,
            "\u8d77\u521d\uff0c\u795e\u521b\u9020\u5929\u5730\u3002",
            fontSize.sp,
            (1.4f * fontSize).sp,
            theme.textPrimary,
            theme.highlight,
            Modifier.fillMaxWidth().heightIn(min = 44.dp),
            style == FontFamily.Serif,
            showNumber = selected,
            maxLines = 1,
            numberGap = 6.dp
        )
        Spacer(Modifier.height(9.dp))
        HorizontalDivider(thickness = 0.6.dp, color = theme.divider)
        Spacer(Modifier.height(6.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("\u521b\u4e16\u8bb0 \u7b2c\u4e00\u7ae0", color = theme.textSecondary, fontSize = 12.sp)
            Text("1:1 \u771f\u5b9e\u5b57\u53f7\u9884\u89c8", color = theme.textSecondary, fontSize = 12.sp)
        }
    }
}

/**
 * A 6dp-tall measuring bar whose width is raised to at least 4dp, so a tiny or zero margin still
 * shows both end ticks.
 */
@Composable
fun MarginMarker(width: Dp, color: Color) {
    Canvas(Modifier.width(maxOf(width, 4.dp)).height(6.dp)) {
        drawMarginMarker(color)
    }
}

/**
 * Three sample lines separated by gaps that grow with spacing. The gap is (0.1 + spacing) × 20 dp,
 * floored at 0: spacing 0.3 gives 8dp, and spacing −0.2 gives 0dp.
 */
@Composable
fun ParagraphSpacingPreview(spacing: Float, style: FontFamily, selected: Boolean, theme: SanctuaryTokens) {
    val gap = ((0.1f + spacing) * 20.0f).coerceAtLeast(0.0f).dp
    // The dashed guide appears only when the gap is over 1dp, which means spacing above −0.05, so
    // a collapsed gap never holds a guide.
    val showGuide = gap > 1.dp
    Column(modifier = Modifier.fillMaxWidth()) {
        PreviewVerseLine(
            style, selected, theme, "1",
            "\u8036\u548c\u534e\u662f\u6211\u7684\u7267\u8005\uff0c\u6211\u5fc5\u4e0d\u81f4\u7f3a\u4e4f\u3002"
        )
        ParagraphGap(gap, showGuide, theme)
        PreviewVerseLine(
            style, selected, theme, "2",
            "\u4ed6\u4f7f\u6211\u8eba\u5367\u5728\u9752\u8349\u5730\u4e0a\uff0c"
        )
        ParagraphGap(gap, showGuide, theme)
        // The last line has no number and is marked indented, so it reads as a continuation of
        // verse 2.
        PreviewVerseLine(
            style, selected, theme, null,
            "\u9886\u6211\u5728\u53ef\u5b89\u6b47\u7684\u6c34\u8fb9\u3002", true
        )
    }
}

/**
 * A full-width gap of the given height. The dashed centre guide is drawn only when showGuide is
 * true.
 */
@Composable
fun ParagraphGap(height: Dp, showGuide: Boolean, theme: SanctuaryTokens) {
    Box(modifier = Modifier.fillMaxWidth().height(height)) {
        if (showGuide) {
            Canvas(Modifier.fillMaxSize()) {
                drawParagraphGuide(theme)
            }
        }
    }
}

/**
 * 单行经文预览 — 带经节号时显示编号版本，否则显示普通经文
 */
@Composable
fun PreviewVerseLine(
    style: FontFamily,
    selected: Boolean,
    theme: SanctuaryTokens,
    verseNumber: String?,
    text: String,
    indented: Boolean = false
) {
    val serif = style == FontFamily.Serif
    // The numbered form needs both selected and a number. A number that does not parse as an Int
    // falls back to 1.
    if (selected && verseNumber != null) {
        NumberedVerseText(
            verseNumber.toIntOrNull() ?: 1,
            text,
            16.sp,
            19.sp,
            theme.textPrimary,
            theme.highlight,
            serif = serif,
            showNumber = true,
            maxLines = 1,
            numberGap = 5.dp
        )
    } else {
        // The 15dp start padding applies only to an indented line while selected is true.
        // Otherwise unnumbered lines start flush.
        VerseText(
            text,
            16.sp,
            19.sp,
            theme.textPrimary,
            Modifier.padding(start = if (indented && selected) 15.dp else 0.dp),
            serif,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            accentColor = Color.Transparent
        )
    }
}

/**
 * Draws the app mark in a square of the given size, with corners rounded to 24% of it (40dp gives
 * 9.6dp).
 */
@Composable
fun ColorDot(size: Dp, modifier: Modifier = Modifier) {
    Canvas(modifier.size(size).clip(RoundedCornerShape(size * 0.24f))) {
        drawAppMark()
    }
}

/**
 * One side margin of the miniature page, filling the row's height. selected puts the hairline on
 * its right edge, otherwise on its left.
 */
@Composable
fun ColorSwatch(size: Dp, selected: Boolean, theme: SanctuaryTokens) {
    Canvas(Modifier.width(size).fillMaxHeight()) {
        drawMarginShade(theme, selected)
    }
}

@Composable
fun ColorPickerRow(color: String, modifier: Modifier) {
    val shape = RoundedCornerShape(8.dp)
    // Clips the preview to 8dp corners and gives it a fixed translucent border, whatever the
    // current theme tokens are.
    Canvas(modifier.clip(shape).border(0.75.dp, Color(0x458C826F), shape)) {
        drawThemePreview(color)
    }
}

/**
 * Selectable theme card. Selection thickens the border from 0.85dp to 1.75dp, turns the border and
 * label to the accent colour, and bolds the label.
 */
@Composable
fun ThemeChip(
    mode: String,
    label: String,
    selected: Boolean,
    onOriginUpdated: (Offset) -> Unit,
    onClick: () -> Unit,
    modifier: Modifier
) {
    val tokens = LocalSanctuaryTokens.current
    val shape = RoundedCornerShape(15.dp)
    val borderColor = if (selected) tokens.accent else tokens.outline
    val borderWidth = (if (selected) 1.75 else 0.85).toFloat().dp
    val labelColor = if (selected) tokens.accent else tokens.textPrimary
    val chipColor = tokens.surface
    Column(
        modifier = modifier
            .testTag("themeChip_" + mode)
            .originTracking(onOriginUpdated)
            .clip(shape)
            .background(chipColor, shape)
            .border(borderWidth, borderColor, shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The mode string picks the preview: "light", "dark", or a split page for anything else.
        ColorPickerRow(mode, Modifier.fillMaxWidth().height(42.dp))
        Spacer(Modifier.height(6.dp))
        Text(
            label,
            color = labelColor,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

/**
 * One verse line of the margin preview. The number label shows only when selected, and the text
 * takes the remaining width through weight.
 */
@Composable
fun LabeledWeightRow(
    label: String,
    value: String,
    style: FontFamily,
    selected: Boolean,
    theme: SanctuaryTokens
) {
    Row(verticalAlignment = Alignment.Top) {
        if (selected) {
            Text(
                label + " ",
                color = theme.highlight,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = style,
                lineHeight = 16.sp
            )
        }
        VerseText(
            value,
            11.sp,
            16.sp,
            theme.textPrimary,
            Modifier.weight(1f),
            style == FontFamily.Serif
        )
    }
}

/**
 * Full-screen note editor. hasChanges compares the text with initialText and decides whether
 * closing asks first. hasText (non-blank) enables saving. saveEnabled carries NoteEditorHost's
 * outside-dismiss flag, which an effect handles.
 */
@Composable
fun NoteEditorDialog(
    ref: String,
    verseText: String,
    initialText: String,
    onDismiss: () -> Unit,
    onSave: (String) -> Unit,
    saveEnabled: Boolean,
    onCancel: () -> Unit,
    autoFocus: Boolean = true,
    modifier: Modifier
) {
    val tokens = LocalSanctuaryTokens.current
    // Dark themes use the darkBackground role (canvasBg) for the editor backdrop instead of
    // background.
    val backgroundColor = if (tokens.isDark) tokens.darkBackground else tokens.background
    val large = BibleUiUtils.isLargeScreen()
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    // Saveable state keyed by ref and initialText, so the draft survives recreation but resets
    // when either key changes.
    val textState = rememberSaveable(ref, initialText, stateSaver = TextFieldValue.Saver) {
        // The cursor starts at the end of the existing note.
        mutableStateOf(TextFieldValue(initialText, TextRange(initialText.length)))
    }
    // StateSetter case 4 holds the field's 5000-character rule.
    @Suppress("UNCHECKED_CAST")
    val setText = remember(textState) { StateSetter(textState as MutableState<Any?>, 4) }
    // Large screens use 17.5. Otherwise it is the reader font size minus 2, clamped to 15..20.
    // Example: a setting of 24 gives 22, clamped to 20, with line height 20 × 1.65 = 33.
    val fontSize = if (large) 17.5f else (AppSettings.getFontSize() - 2.0f).coerceIn(15.0f, 20.0f)
    val lineHeight = fontSize * 1.65f
    val showDiscardConfirm = remember { mutableStateOf(false) }
    val hasChanges = textState.value.text != initialText
    val hasText = !textState.value.text.isBlank()
    // Runs whenever the flag changes but acts only when it is true. It resets the flag through
    // onCancel, so the next outside request flips it again and relaunches this effect.
    LaunchedEffect(saveEnabled) {
        handleExternalDismiss(saveEnabled, onCancel, focusManager, hasChanges, onDismiss, showDiscardConfirm)
    }
    // Requests focus on the input once on entry, but only when autoFocus is set.
    LaunchedEffect(autoFocus) {
        if (autoFocus) {
            focusRequester.requestFocus()
        }
    }
    // The coloured full-size Box is the backdrop; the caller's modifier applies only to the inner
    // column.
    Box(modifier = Modifier.fillMaxSize().background(backgroundColor)) {
        Column(modifier = modifier.testTag("noteEditorRoot")) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 14.dp, top = 8.dp, end = 16.dp, bottom = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(if (large) 36.dp else 32.dp)
                        .clip(CircleShape)
                        .background(tokens.buttonSurface, CircleShape)
                        .semantics { markAsCloseButton() }
                        .clickable(role = androidx.compose.ui.semantics.Role.Button) {
                            // Focus is cleared before deciding, so the field loses focus whether
                            // the editor closes or the discard prompt opens.
                            focusManager.clearFocus()
                            // With unsaved edits the prompt opens instead of closing; with none,
                            // onDismiss runs straight away.
                            if (hasChanges) {
                                showDiscardConfirm.value = true
                            } else {
                                onDismiss()
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        closeIcon(),
                        contentDescription = null,
                        modifier = Modifier.size(if (large) 20.dp else 17.dp),
                        tint = tokens.foreground
                    )
                }
                Spacer(Modifier.width(11.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        if (initialText.isBlank()) "\u5199\u7b14\u8bb0" else "\u4fee\u6539\u7b14\u8bb0",
                        color = tokens.textStrong,
                        fontSize = if (large) 19.sp else 17.5.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.Serif
                    )
                    Text(
                        ref,
                        color = tokens.caption,
                        fontSize = if (large) 13.sp else 12.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
                val saveFontSize = if (large) 14.5.sp else 13.5.sp
                Box(
                    modifier = Modifier
                        .height(if (large) 38.dp else 34.dp)
                        .clip(CircleShape)
                        .background(if (hasText) tokens.primary.toColor() else tokens.buttonSurface, CircleShape)
                        .testTag("noteSaveBtn")
                        .clickable(enabled = hasText, role = androidx.compose.ui.semantics.Role.Button) {
                            if (hasText) {
                                focusManager.clearFocus()
                                onSave(textState.value.text)
                            }
                        }
                        .padding(horizontal = if (large) 18.dp else 16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "\u4fdd\u5b58",
                        color = if (hasText) tokens.onPrimary.toColor() else tokens.foreground.copy(alpha = 0.6f),
                        fontSize = saveFontSize,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        style = compactTextStyle(saveFontSize)
                    )
                }
            }
            HorizontalDivider(thickness = 0.75.dp, color = tokens.line)
            // The verse is trimmed and capped at 100 characters plus an ellipsis: a 130-character
            // verse shows its first 100 and the ellipsis. The card below also limits it to three
            // lines.
            val versePreview = remember(verseText) {
                val trimmed = verseText.trim().toString()
                if (trimmed.length > 100) trimmed.take(100) + "\u2026" else trimmed
            }
            val previewShape = RoundedCornerShape(12.dp)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 14.dp, end = 16.dp)
                    .clip(previewShape)
                    .background(tokens.buttonSurface, previewShape)
                    .border(0.75.dp, tokens.border, previewShape)
                    .padding(horizontal = 14.dp, vertical = 11.dp)
            ) {
                VerseText(
                    versePreview,
                    if (large) 15.sp else 13.5.sp,
                    (if (large) 24 else 21).sp,
                    tokens.foreground,
                    Modifier.testTag("noteVersePreview"),
                    AppSettings.isSerif(),
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                    accentColor = tokens.link
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp)
            ) {
                val scrollState = rememberScrollState()
                val fieldShape = RoundedCornerShape(14.dp)
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(fieldShape)
                        .background(tokens.inputBackground, fieldShape)
                        .border(0.85.dp, tokens.border, fieldShape)
                ) {
                    // Tapping anywhere in the field's box, including empty space below short text,
                    // focuses the input. indication is null, so no ripple shows.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                focusRequester.requestFocus()
                            }
                    ) {
                        // Edits go through setText rather than being assigned directly, so that
                        // setter decides what is stored.
                        BasicTextField(
                            value = textState.value,
                            onValueChange = { setText(it) },
                            modifier = Modifier
                                .fillMaxSize()
                                .testTag("noteInputField")
                                .padding(start = 15.dp, top = 14.dp, end = 18.dp, bottom = 14.dp)
                                .verticalScroll(scrollState)
                                .focusRequester(focusRequester),
                            textStyle = TextStyle(
                                color = tokens.textStrong,
                                fontSize = fontSize.sp,
                                fontFamily = if (!AppSettings.isSerif()) FontFamily.Default else FontFamily.Serif,
                                lineHeight = lineHeight.sp
                            ),
                            cursorBrush = SolidColor(tokens.primary.toColor()),
                            decorationBox = { innerTextField ->
                                NoteInputDecoration(fontSize, lineHeight, tokens, textState, innerTextField)
                            }
                        )
                    }
                    ScrollIndicator(
                        scrollState,
                        Modifier.align(Alignment.TopEnd).padding(top = 12.dp, end = 4.dp, bottom = 12.dp)
                    )
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    getEditNoteIcon(),
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = tokens.foreground.copy(alpha = 0.78f)
                )
                Spacer(Modifier.width(5.dp))
                Text(
                    "\u4ec5\u4fdd\u5b58\u5728\u672c\u673a\uff0c\u4e0d\u4e0a\u4f20\u4e91\u7aef",
                    modifier = Modifier.weight(1f),
                    color = tokens.foreground.copy(alpha = 0.78f),
                    fontSize = 12.sp
                )
                // The counter switches to the warning colour from 4800 characters, 200 before the
                // 5000 shown as the limit.
                val length = textState.value.text.length
                Text(
                    "$length / 5000",
                    color = if (length >= 4800) tokens.warning else tokens.foreground.copy(alpha = 0.78f),
                    fontSize = 12.sp
                )
            }
        }
    }
    // Dismissing the dialog by tapping outside only hides the prompt, the same as the keep-editing
    // button, so the draft stays.
    if (showDiscardConfirm.value) {
        AlertDialog(
            onDismissRequest = { showDiscardConfirm.value = false },
            confirmButton = { DiscardConfirmButton(onDismiss, showDiscardConfirm, tokens) },
            dismissButton = { KeepEditingButton(showDiscardConfirm) },
            title = { DiscardNoteTitle() },
            text = { DiscardNoteMessage() }
        )
    }
}

/**
 * Hosts the editor in EditorDialog. A dismiss request from the dialog does not close it: it sets
 * dismissRequested, which the editor receives as saveEnabled and handles through
 * handleExternalDismiss, and onCancel sets the flag back to false. System bars are light unless
 * night mode is on.
 */
@Composable
fun NoteEditorHost(
    ref: String,
    verseText: String,
    initialText: String,
    onDismiss: () -> Unit,
    onSave: (String) -> Unit
) {
    val dark = isNightMode()
    val dismissRequested = remember { mutableStateOf(false) }
    EditorDialog(onDismissRequest = { dismissRequested.value = true }, lightSystemBars = !dark) {
        NoteEditorDialog(
            ref, verseText, initialText, onDismiss, onSave, dismissRequested.value,
            onCancel = { dismissRequested.value = false },
            modifier = Modifier
        )
    }
}

/**
 * 页边距预览 — 缩微书页，两侧阴影表示左右边距
 */
@Composable
fun ReaderPreviewPanel(
    marginDp: Int,
    style: FontFamily,
    selected: Boolean,
    theme: SanctuaryTokens
) {
    // The page is fixed at 256dp, and each side shade is the margin times 0.646: 16dp gives about
    // 10.3dp per side. The caption row below uses the same width, so its markers line up with the
    // shades.
    val pageWidth = 256.dp
    val sideWidth = (marginDp * 0.646f).dp
    val shape = RoundedCornerShape(11.dp)
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Column(
            modifier = Modifier
                .width(pageWidth)
                .clip(shape)
                .background(theme.page, shape)
                .border(0.85.dp, theme.outline, shape)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(theme.panel.copy(alpha = 0.75f), RectangleShape)
                    .padding(horizontal = 10.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("\u8bd7\u7bc7 \u7b2c23\u7bc7", color = theme.textSecondary, fontSize = 11.sp)
                Text("\u5de6\u53f3\u8fb9\u8ddd " + marginDp + " dp", color = theme.textSecondary, fontSize = 11.sp)
            }
            HorizontalDivider(thickness = 0.6.dp, color = theme.divider)
            // IntrinsicSize.Min lets the side swatches, which fill the maximum height, match the
            // height of the text column.
            Row(modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min)) {
                // The left swatch passes true, so its hairline sits at its right edge beside the
                // text; the right swatch draws its hairline at its left edge.
                ColorSwatch(sideWidth, true, theme)
                Column(
                    modifier = Modifier.weight(1f).padding(horizontal = 4.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(3.dp)
                ) {
                    LabeledWeightRow(
                        "1",
                        "\u8036\u548c\u534e\u662f\u6211\u7684\u7267\u8005\uff0c\u6211\u5fc5\u4e0d\u81f4\u7f3a\u4e4f\u3002",
                        style, selected, theme
                    )
                    LabeledWeightRow(
                        "2",
                        "\u4ed6\u4f7f\u6211\u8eba\u5367\u5728\u9752\u8349\u5730\u4e0a\uff0c\u9886\u6211\u5728\u53ef\u5b89\u6b47\u7684\u6c34\u8fb9\u3002",
                        style, selected, theme
                    )
                    LabeledWeightRow(
                        "3",
                        "\u4ed6\u4f7f\u6211\u7684\u7075\u9b42\u82cf\u9192\uff0c\u4e3a\u81ea\u5df1\u7684\u540d\u5f15\u5bfc\u6211\u8d70\u4e49\u8def\u3002",
                        style, selected, theme
                    )
                }
                ColorSwatch(sideWidth, false, theme)
            }
        }
        Spacer(Modifier.height(6.dp))
        Row(
            modifier = Modifier.width(pageWidth),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            MarginMarker(sideWidth, theme.highlight)
            Text("\u7b49\u6bd4\u7f29\u5fae\u4e66\u9875\u7248\u5fc3", color = theme.textSecondary, fontSize = 11.sp)
            MarginMarker(sideWidth, theme.highlight)
        }
    }
}

/**
 * Labelled slider row. dragging mirrors SanctuarySlider's drag state, and interactionCount counts
 * every change. The extra label beside the value shows only while dragging and within 0.001 of
 * defaultValue. When highlighted, a background fades in over 75 ms.
 */
@Composable
fun SliderSettingRow(
    label: String,
    value: Float,
    valueText: String,
    defaultValue: Float,
    valueRange: ClosedFloatingPointRange<Float>,
    steps: Int,
    highlighted: Boolean,
    resetKey: Int,
    tickCount: Int = 0,
    tickOffset: Float = 0.0f,
    onInteractionActive: () -> Unit,
    onValueChange: (Float) -> Unit,
    onValueChangeFinished: () -> Unit
) {
    val tokens = LocalSanctuaryTokens.current
    val dragging = remember { mutableStateOf(false) }
    val interactionCount = remember { mutableIntStateOf(0) }
    // Each drag change increments interactionCount, which restarts this effect and cancels any
    // pending delay, so the one-second timer counts from the latest change. A new resetKey
    // restarts it the same way.
    LaunchedEffect(dragging.value, interactionCount.intValue, resetKey) {
        settleDragState(dragging)
    }
    val background = animateColorAsState(
        if (highlighted) tokens.dragHighlight else Color.Transparent,
        tween(75),
        label = "sliderDragBg"
    )
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(background.value, RectangleShape)
            .padding(horizontal = 16.dp, vertical = 9.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                label,
                modifier = Modifier.weight(1f),
                color = tokens.textPrimary,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyMedium
            )
            Text(
                valueText,
                color = tokens.accent,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Serif,
                style = MaterialTheme.typography.bodySmall
            )
            if (dragging.value && abs(value - defaultValue) < 0.001f) {
                Spacer(Modifier.width(6.dp))
                Text(
                    "\u9ed8\u8ba4",
                    color = tokens.muted,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
        // onDraggingChange sets dragging and always increments the counter, so even a repeated
        // value of active restarts the settle effect.
        SanctuarySlider(
            value,
            defaultValue,
            valueRange,
            steps,
            onValueChange,
            onValueChangeFinished,
            Modifier.padding(top = 5.dp),
            tickCount = tickCount,
            tickOffset = tickOffset,
            thumbColor = tokens.surface,
            onInteractionActive = onInteractionActive,
            onDraggingChange = { active: Boolean ->
                dragging.value = active
                interactionCount.intValue++
            }
        )
    }
}

/**
 * Merges style onto the current LocalTextStyle, so fields it leaves unspecified keep their
 * inherited values, and provides color as the content colour.
 */
@Composable
fun ProvideTextStyle(
    color: Color,
    style: TextStyle,
    content: @Composable () -> Unit
) {
    val mergedStyle = LocalTextStyle.current.merge(style)
    CompositionLocalProvider(
        LocalContentColor provides color,
        LocalTextStyle provides mergedStyle,
        content = content
    )
}

/**
 * Listening stats card. The fraction and caption depend only on the minute counts, and the
 * duration text on totalSeconds and tokens. All of them go to ListeningStatsCard, whose result is
 * invoked with the SectionCard content scope as receiver.
 */
@Composable
fun ReadingTimeLabel(todayMinutes: Long, weekMinutes: Long, totalSeconds: Long, modifier: Modifier = Modifier) {
    val tokens = LocalSanctuaryTokens.current
    // When weekMinutes is 0 or negative, the fraction is 0 and the caption below switches text.
    // Otherwise it is clamped to 0..1. For example, 1800 of 7200 gives 0.25, shown as 25%.
    val fraction = remember(todayMinutes, weekMinutes) {
        if (weekMinutes > 0L) (todayMinutes.toFloat() / weekMinutes).coerceIn(0.0f, 1.0f) else 0.0f
    }
    val caption = if (weekMinutes > 0L) {
        "\u4eca\u65e5\u5360\u672c\u5468 " + (100.0f * fraction).roundToInt() + "%"
    } else {
        "\u4eca\u65e5\u5c1a\u672a\u542c\u8bfb"
    }
    val numberStyle = SpanStyle(
        color = tokens.accent,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Serif
    )
    val unitStyle = SpanStyle(
        color = tokens.textSecondary,
        fontSize = 11.5.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.Default
    )
    // Keyed on tokens as well as totalSeconds because the span styles take their colours from
    // tokens, so a theme change rebuilds the text.
    val durationText = remember(totalSeconds, tokens) {
        buildAnnotatedString {
            // totalSeconds is split using 60 per minute and 3600 per hour. Below 3600, only whole
            // minutes show, so 59 shows as 0.
            if (totalSeconds < 3600L) {
                withStyle(numberStyle) { append((totalSeconds / 60L).toString()) }
                withStyle(unitStyle) { append(" \u5206") }
            } else {
                // Example: 5400 seconds gives 1 hour and 30 minutes, while 7200 gives 2 hours with
                // no minute part, because zero minutes are skipped. Seconds beyond whole minutes
                // are dropped.
                val hours = totalSeconds / 3600L
                val minutes = totalSeconds % 3600L / 60L
                withStyle(numberStyle) { append(hours.toString()) }
                withStyle(unitStyle) { append(" \u65f6") }
                if (minutes > 0L) {
                    withStyle(numberStyle) { append(" $minutes") }
                    withStyle(unitStyle) { append(" \u5206") }
                }
            }
        }
    }
    SectionCard(modifier) {
        ListeningStatsCard(tokens, numberStyle, unitStyle, todayMinutes, weekMinutes, durationText, fraction, caption)(this)
    }
}

/**
 * 可复用的开关项 — 左侧标题 + 可选后缀与说明，右侧开关
 */
@Composable
fun LabeledOptionItem(
    label: String,
    checked: Boolean,
    subtitle: String? = null,
    suffix: String? = null,
    suffixFontSize: TextUnit? = null,
    testTag: String?,
    onChange: (Boolean) -> Unit
) {
    val tokens = LocalSanctuaryTokens.current
    // Tapping anywhere on the row calls onChange with the opposite of checked, and the Switch
    // calls the same callback, so the caller holds the state.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 50.dp)
            .clickable { onChange(!checked) }
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f).padding(end = 12.dp)) {
            // The suffix follows the label with no space between them, in the secondary colour at
            // suffixFontSize or 12sp.
            val title = if (suffix != null) {
                buildAnnotatedString {
                    append(label)
                    withStyle(SpanStyle(color = tokens.textSecondary, fontSize = suffixFontSize ?: 12.sp)) {
                        append(suffix)
                    }
                }
            } else {
                AnnotatedString(label)
            }
            Text(title, color = tokens.textPrimary, style = MaterialTheme.typography.bodyMedium)
            // A null or blank subtitle shows nothing, not even the spacer.
            if (subtitle != null && !subtitle.isBlank()) {
                Spacer(Modifier.height(2.dp))
                Text(
                    subtitle,
                    color = tokens.textSecondary,
                    lineHeight = 17.sp,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
        Switch(
            checked = checked,
            onCheckedChange = onChange,
            modifier = if (testTag != null) Modifier.testTag(testTag) else Modifier
        )
    }
}

// ── Icons ──

fun getArrowBackIcon(): ImageVector {
    // Builds the back arrow on the first call and caches it; later calls return the same instance.
    // autoMirror flips it in right-to-left layouts.
    val cached = arrowBackIconCache
    if (cached != null) {
        return cached
    }
    val icon = ImageVector.Builder(
        name = "AutoMirrored.Filled.ArrowBack",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24.0f,
        viewportHeight = 24.0f,
        autoMirror = true
    ).path(
        fill = SolidColor(Color.Black),
        fillAlpha = 1.0f,
        stroke = null,
        strokeAlpha = 1.0f,
        strokeLineCap = StrokeCap.Butt,
        strokeLineJoin = StrokeJoin.Bevel,
        strokeLineMiter = 1.0f,
        pathFillType = PathFillType.NonZero
    ) {
        moveTo(20.0f, 11.0f)
        horizontalLineTo(7.83f)
        lineToRelative(5.59f, -5.59f)
        lineTo(12.0f, 4.0f)
        lineToRelative(-8.0f, 8.0f)
        lineToRelative(8.0f, 8.0f)
        lineToRelative(1.41f, -1.41f)
        lineTo(7.83f, 13.0f)
        horizontalLineTo(20.0f)
        verticalLineToRelative(-2.0f)
        close()
    }.build()
    arrowBackIconCache = icon
    return icon
}

fun getChevronRightIcon(): ImageVector {
    // Same build-once pattern. Callers rotate this chevron: the basket header by ±90 degrees, the
    // colophon header by 90 degrees plus its animation.
    val cached = chevronRightIconCache
    if (cached != null) {
        return cached
    }
    val icon = ImageVector.Builder(
        name = "Filled.ChevronRight",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24.0f,
        viewportHeight = 24.0f,
        autoMirror = false
    ).path(
        fill = SolidColor(Color.Black),
        fillAlpha = 1.0f,
        stroke = null,
        strokeAlpha = 1.0f,
        strokeLineCap = StrokeCap.Butt,
        strokeLineJoin = StrokeJoin.Bevel,
        strokeLineMiter = 1.0f,
        pathFillType = PathFillType.NonZero
    ) {
        moveTo(10.0f, 6.0f)
        lineTo(8.59f, 7.41f)
        lineTo(13.17f, 12.0f)
        lineToRelative(-4.58f, 4.59f)
        lineTo(10.0f, 18.0f)
        lineToRelative(6.0f, -6.0f)
        close()
    }.build()
    chevronRightIconCache = icon
    return icon
}

fun getEditNoteIcon(): ImageVector {
    // Same build-once pattern. This icon is the one shown in the note editor's footer.
    val cached = editNoteIconCache
    if (cached != null) {
        return cached
    }
    val icon = ImageVector.Builder(
        name = "Filled.EditNote",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24.0f,
        viewportHeight = 24.0f,
        autoMirror = false
    ).path(
        fill = SolidColor(Color.Black),
        fillAlpha = 1.0f,
        stroke = null,
        strokeAlpha = 1.0f,
        strokeLineCap = StrokeCap.Butt,
        strokeLineJoin = StrokeJoin.Bevel,
        strokeLineMiter = 1.0f,
        pathFillType = PathFillType.NonZero
    ) {
        moveTo(3.0f, 10.0f)
        horizontalLineToRelative(11.0f)
        verticalLineToRelative(2.0f)
        horizontalLineTo(3.0f)
        verticalLineTo(10.0f)
        close()
        moveTo(3.0f, 8.0f)
        horizontalLineToRelative(11.0f)
        verticalLineTo(6.0f)
        horizontalLineTo(3.0f)
        verticalLineTo(8.0f)
        close()
        moveTo(3.0f, 16.0f)
        horizontalLineToRelative(7.0f)
        verticalLineToRelative(-2.0f)
        horizontalLineTo(3.0f)
        verticalLineTo(16.0f)
        close()
        moveTo(18.01f, 12.87f)
        lineToRelative(0.71f, -0.71f)
        curveToRelative(0.39f, -0.39f, 1.02f, -0.39f, 1.41f, 0.0f)
        lineToRelative(0.71f, 0.71f)
        curveToRelative(0.39f, 0.39f, 0.39f, 1.02f, 0.0f, 1.41f)
        lineToRelative(-0.71f, 0.71f)
        lineTo(18.01f, 12.87f)
        close()
        moveTo(17.3f, 13.58f)
        lineToRelative(-5.3f, 5.3f)
        verticalLineTo(21.0f)
        horizontalLineToRelative(2.12f)
        lineToRelative(5.3f, -5.3f)
        lineTo(17.3f, 13.58f)
        close()
    }.build()
    editNoteIconCache = icon
    return icon
}

fun getRadioButtonUncheckedIcon(): ImageVector {
    // Same build-once pattern. The two closed subpaths use NonZero fill, and their opposite
    // winding leaves the inner circle empty, giving a ring.
    val cached = radioButtonUncheckedIconCache
    if (cached != null) {
        return cached
    }
    val icon = ImageVector.Builder(
        name = "Filled.RadioButtonUnchecked",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24.0f,
        viewportHeight = 24.0f,
        autoMirror = false
    ).path(
        fill = SolidColor(Color.Black),
        fillAlpha = 1.0f,
        stroke = null,
        strokeAlpha = 1.0f,
        strokeLineCap = StrokeCap.Butt,
        strokeLineJoin = StrokeJoin.Bevel,
        strokeLineMiter = 1.0f,
        pathFillType = PathFillType.NonZero
    ) {
        moveTo(12.0f, 2.0f)
        curveTo(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
        reflectiveCurveToRelative(4.48f, 10.0f, 10.0f, 10.0f)
        reflectiveCurveToRelative(10.0f, -4.48f, 10.0f, -10.0f)
        reflectiveCurveTo(17.52f, 2.0f, 12.0f, 2.0f)
        close()
        moveTo(12.0f, 20.0f)
        curveToRelative(-4.42f, 0.0f, -8.0f, -3.58f, -8.0f, -8.0f)
        reflectiveCurveToRelative(3.58f, -8.0f, 8.0f, -8.0f)
        reflectiveCurveToRelative(8.0f, 3.58f, 8.0f, 8.0f)
        reflectiveCurveToRelative(-3.58f, 8.0f, -8.0f, 8.0f)
        close()
    }.build()
    radioButtonUncheckedIconCache = icon
    return icon
}

fun getSkipNextIcon(): ImageVector {
    // Same build-once pattern as the other icon getters: a triangle and a bar, each drawn as a
    // closed subpath.
    val cached = skipNextIconCache
    if (cached != null) {
        return cached
    }
    val icon = ImageVector.Builder(
        name = "Filled.SkipNext",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24.0f,
        viewportHeight = 24.0f,
        autoMirror = false
    ).path(
        fill = SolidColor(Color.Black),
        fillAlpha = 1.0f,
        stroke = null,
        strokeAlpha = 1.0f,
        strokeLineCap = StrokeCap.Butt,
        strokeLineJoin = StrokeJoin.Bevel,
        strokeLineMiter = 1.0f,
        pathFillType = PathFillType.NonZero
    ) {
        moveTo(6.0f, 18.0f)
        lineToRelative(8.5f, -6.0f)
        lineTo(6.0f, 6.0f)
        verticalLineToRelative(12.0f)
        close()
        moveTo(16.0f, 6.0f)
        verticalLineToRelative(12.0f)
        horizontalLineToRelative(2.0f)
        verticalLineTo(6.0f)
        horizontalLineToRelative(-2.0f)
        close()
    }.build()
    skipNextIconCache = icon
    return icon
}

// ── Text layout helpers ──

fun isGraphemeBoundary(layoutResult: TextLayoutResult, offset: Int): Boolean {
    // Finds the line that holds offset; the comparison below depends on whether offset sits at one
    // of that line's edges.
    val line = layoutResult.getLineForOffset(offset)
    // Inside a line, this is true when the bidi run at offset and the run at offset − 1 differ in
    // direction. At a line start or end there is no in-line predecessor, so the run direction is
    // compared with the paragraph direction instead.
    return if (offset != layoutResult.getLineStart(line) && offset != layoutResult.getLineEnd(line, false)) {
        layoutResult.getBidiRunDirection(offset) != layoutResult.getBidiRunDirection(offset - 1)
    } else {
        layoutResult.getParagraphDirection(offset) != layoutResult.getBidiRunDirection(offset)
    }
}

fun getLineIndexAt(multiParagraph: MultiParagraph, position: Offset, viewConfiguration: ViewConfiguration?): Int {
    // A null viewConfiguration means zero slop.
    val slop = viewConfiguration?.touchSlop ?: 0.0f
    val line = multiParagraph.getLineForVerticalPosition(position.y)
    // A point counts for the nearest line only if it is within that line's top and bottom, and
    // within 0..width horizontally, each widened by slop; otherwise the result is −1. Example:
    // with slop 8 and a line spanning 100..140, y 95 hits and y 90 gives −1.
    if (!(position.y < multiParagraph.getLineTop(line) - slop) &&
        !(position.y > multiParagraph.getLineBottom(line) + slop) &&
        !(position.x < -slop) &&
        !(position.x > multiParagraph.width + slop)
    ) {
        return line
    }
    return -1
}

fun getSelectedText(value: TextFieldValue): AnnotatedString {
    val text = value.annotatedString
    val selection = value.selection
    // min and max make a backward selection give the same text as a forward one; a collapsed
    // selection gives an empty string.
    return text.subSequence(selection.min, selection.max)
}

fun takeAfterSelection(value: TextFieldValue, count: Int): AnnotatedString {
    val selection = value.selection
    // Takes up to count characters after the selection end, clamped to the text length: with
    // length 10, selection 3..5 and count 8, the range is 5..10.
    return value.annotatedString.subSequence(
        selection.max,
        minOf(selection.max + count, value.annotatedString.text.length)
    )
}

fun takeBeforeSelection(value: TextFieldValue, count: Int): AnnotatedString {
    val selection = value.selection
    // Takes up to count characters before the selection start, clamped at 0: with selection 3..5
    // and count 8, the range is 0..3.
    return value.annotatedString.subSequence(maxOf(0, selection.min - count), selection.min)
}

/**
 * Density 1 with font scale 1, so dp, sp and px convert one to one.
 */
fun defaultDensity(): Density {
    return Density(1.0f, 1.0f)
}

// ── Code point helpers ──

fun isPunctuationCodePoint(codePoint: Int): Boolean = when (java.lang.Character.getType(codePoint)) {
    // getType returns an Int while the category constants are Byte, hence toInt. Only these seven
    // punctuation categories count; symbol categories such as math or currency signs do not.
    java.lang.Character.CONNECTOR_PUNCTUATION.toInt(),
    java.lang.Character.DASH_PUNCTUATION.toInt(),
    java.lang.Character.START_PUNCTUATION.toInt(),
    java.lang.Character.END_PUNCTUATION.toInt(),
    java.lang.Character.INITIAL_QUOTE_PUNCTUATION.toInt(),
    java.lang.Character.FINAL_QUOTE_PUNCTUATION.toInt(),
    java.lang.Character.OTHER_PUNCTUATION.toInt() -> true
    else -> false
}

fun isWhitespaceCodePoint(codePoint: Int): Boolean {
    // Character.isWhitespace is false for the no-break space U+00A0, so that code point is added
    // explicitly.
    return java.lang.Character.isWhitespace(codePoint) || codePoint == 0x00A0
}

/**
 * True for whitespace other than line separators, paragraph separators and '\n': a space, a tab or
 * U+00A0 gives true, and '\n' gives false.
 */
fun isLineBreakingSpace(codePoint: Int): Boolean = isWhitespaceCodePoint(codePoint) && when (java.lang.Character.getType(codePoint)) {
    java.lang.Character.PARAGRAPH_SEPARATOR.toInt(),
    java.lang.Character.LINE_SEPARATOR.toInt() -> false
    else -> codePoint != '\n'.code
}

fun intsEqual(a: Int, b: Int): Boolean {
    return a == b
}

// ── Index checks ──

fun checkElementIndex(index: Int, size: Int) {
    // Element indexes run from 0 until size, so size itself throws; with size 0, every index
    // throws.
    if (index < 0 || index >= size) {
        throw IndexOutOfBoundsException("index: $index, size: $size")
    }
}

fun checkPositionIndex(index: Int, size: Int) {
    // A position index may equal size, the point just past the end, so only values below 0 or
    // above size throw.
    if (index < 0 || index > size) {
        throw IndexOutOfBoundsException("index: $index, size: $size")
    }
}

internal fun checkRangeBounds(fromIndex: Int, toIndex: Int, size: Int) {
    // Bounds are checked before order, so −1..3 throws IndexOutOfBoundsException, and 5..3 with
    // size 10 throws IllegalArgumentException. fromIndex equal to toIndex is an empty range and
    // passes.
    if (fromIndex < 0 || toIndex > size) {
        throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
    }
    if (fromIndex > toIndex) {
        throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
    }
}

// ── Coroutine context element helpers ──

fun <R> foldElement(element: CoroutineContext.Element, initial: R, operation: (R, CoroutineContext.Element) -> R): R {
    // Treats element as a one-element context, so folding applies operation exactly once, to
    // initial and element.
    return operation(initial, element)
}

fun getElement(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? {
    // A key equal to the element's own key returns the element itself; any other key gives null.
    return if (element.key != key) null else element
}

fun minusElementKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext {
    // Removing the element's own key leaves the empty context; any other key leaves the element
    // unchanged.
    return if (element.key == key) EmptyCoroutineContext else element
}

fun plusContext(context: CoroutineContext, element: CoroutineContext.Element): CoroutineContext {
    // Adding to the empty context yields the element alone. Otherwise element.plus(context) runs,
    // so an element of context replaces one with the same key.
    return if (context !== EmptyCoroutineContext) element.plus(context) else element
}

// ── Map helpers ──

internal fun mapCapacityFor(size: Int): Int = if (size < 0) size else if (size < 3) size + 1 else if (size < 0x40000000) (size.toFloat() / 0.75f + 1.0f).toInt() else Int.MAX_VALUE

fun mapOfPairs(vararg pairs: Pair<Any, Any>): Map<Any, Any> {
    // mapCapacityFor keeps the map under the 0.75 load factor: 4 pairs give 4 / 0.75 + 1 = 6
    // (truncated from 6.33), and sizes below 3 just add 1. A duplicate key keeps its first
    // position and takes the last value. No pairs gives emptyMap().
    return if (pairs.isNotEmpty()) LinkedHashMap<Any, Any>(mapCapacityFor(pairs.size)).also { map -> pairs.forEach { (k, v) -> map[k] = v } }
    else emptyMap()
}

fun pairsToMap(pairs: MutableList<Pair<Any, Any>>): Map<Any, Any> {
    // One pair gives an immutable singleton map. Several give a LinkedHashMap in list order, where
    // a later duplicate key overwrites the value.
    return when (pairs.size) {
        0 -> emptyMap()
        1 -> { val p = pairs[0]; Collections.singletonMap(p.first, p.second) }
        else -> LinkedHashMap<Any, Any>(mapCapacityFor(pairs.size)).also { map -> pairs.forEach { (k, v) -> map[k] = v } }
    }
}

fun copyMap(map: MutableMap<Any, Any>): Map<Any, Any> {
    // Returns a separate map, so later changes to the source are not reflected. Zero and one
    // entries use the immutable empty and singleton forms; larger maps keep the source's iteration
    // order in a LinkedHashMap.
    return when (map.size) {
        0 -> emptyMap()
        1 -> { val e = map.entries.iterator().next(); Collections.singletonMap(e.key, e.value) }
        else -> LinkedHashMap(map)
    }
}

// ── Packed value helpers ──

// Converts the bits of an unsigned 64-bit value to a double.
internal fun longToDouble(bits: Long): Double {
    // The upper 53 bits convert exactly and are scaled by 2048, then the low 11 bits are added, so
    // a value with the sign bit set reads as a large positive: −1 gives about 1.8447e19.
    return (bits ushr 11).toDouble() * 2048 + (bits and 0x7FFL)
}

internal fun packLongs(i1: Int, i0: Int): Long {
    // i1 fills the upper 32 bits and i0 the lower. Masking i0 stops a negative value from
    // sign-extending over i1. Example: i1 = 1 and i0 = −1 give 0x1_FFFFFFFF.
    return i1.toLong() shl 32 or (i0.toLong() and 0xFFFFFFFFL)
}

internal fun toDpSize(size: Long): IntSize {
    // Reverses the packLongs layout: the upper 32 bits become the width and the lower 32 the
    // height, both as signed Ints.
    return IntSize((size shr 32).toInt(), (size and 0xFFFFFFFFL).toInt())
}

// Halves both signed 32-bit values packed into the long.
internal fun swapLongHalves(i: Long): Long {
    // The low half is shifted to the top and arithmetically back by 33, which halves it with its
    // sign, then masked. The high half is halved in place. Example: halves 10 and −4 become 5 and
    // −2.
    return (((i shl 32) shr 33) and 0xFFFFFFFFL) or ((i shr 33) shl 32)
}

// ── File, widget and state helpers ──

fun <T> readJsonOrDefault(target: File, parse: (String) -> T, create: () -> T): T {
    // A missing file is not an error: create() supplies the value, and nothing is written back.
    if (!target.exists()) return create()
    return try {
        val content = target.readText(Charsets.UTF_8)
        // A file that is empty or whitespace only is treated like a missing one.
        if (content.isBlank()) create() else parse(content)
    } catch (t: Throwable) {
        // Any failure in reading or parsing renames the file to name.corrupt.<current millis>, or
        // copies it there if the rename fails. Errors in that step are ignored, and the default
        // from create() is returned.
        Log.e("AtomicJsonFile", "JSON corrupted in ${target.name}, quarantining: ${t.message}")
        try {
            val quarantine = File(target.parentFile, "${target.name}.corrupt.${System.currentTimeMillis()}")
            if (!target.renameTo(quarantine)) target.copyTo(quarantine)
        } catch (ignored: Throwable) {
        }
        create()
    }
}

fun writeTextAtomically(target: File, text: String): Boolean {
    // runCatching catches every failure during the write; it is logged below and reported as
    // false.
    val result = runCatching {
        target.parentFile?.mkdirs()
        // The text goes to a sibling .tmp file first, so the target never holds a half-written
        // version from this call.
        val tmp = File(target.parentFile, "${target.name}.tmp")
        FileOutputStream(tmp).use { s ->
            s.write(text.toByteArray(Charsets.UTF_8))
            s.flush()
            // fd.sync pushes the bytes to storage before the rename; a sync failure is ignored.
            try { s.fd.sync() } catch (ignored: Throwable) {}
        }
        // If the direct rename fails, the old target is moved to .bak, the temp file is renamed,
        // and the backup is deleted. If that also fails, the backup is put back when the target is
        // gone, the temp file is removed, and the result is false.
        tmp.renameTo(target) || run {
            val bak = File(target.parentFile, "${target.name}.bak")
            if (bak.exists()) bak.delete()
            if ((!target.exists() || target.renameTo(bak)) && tmp.renameTo(target)) { bak.delete(); true }
            else { if (!target.exists() && bak.exists()) bak.renameTo(target); tmp.delete(); false }
        }
    }
    val error = result.exceptionOrNull()
    if (error != null) {
        Log.e("AtomicJsonFile", "writeText failed for ${target.name}: ${error.message}")
    }
    return result.getOrDefault(false)
}

fun refreshWidgets(context: Context) {
    try {
        val mgr = AppWidgetManager.getInstance(context)
        // Only VerseWidgetProvider's widget ids are refreshed, by calling its onUpdate directly;
        // with no placed widgets nothing runs. Any exception is swallowed.
        val ids = mgr.getAppWidgetIds(ComponentName(context, VerseWidgetProvider::class.java))
        if (0 != ids.size) VerseWidgetProvider().onUpdate(context, mgr, ids)
    } catch (e: Throwable) {}
}

fun <T> MutableState<T>.postStateUpdate(value: T) {
    val holder = this
    // If the main looper cannot be obtained, it is treated as missing, and the value is set on the
    // calling thread.
    val looper: Looper? = try { Looper.getMainLooper() } catch (t: Throwable) { null }
    // Off the main thread the write is posted to the main looper and happens later. On the main
    // thread, or with no looper, it happens at once.
    if (looper != null && Looper.myLooper() != looper) {
        Handler(looper).post { holder.value = value }
    } else {
        holder.value = value
    }
}

// ── Token roles ──

// The colour roles this file draws with, read from the SanctuaryTokens fields.
private val SanctuaryTokens.highlight: Color get() = goldAccent.toColor()
/**
 * Several roles share one source field: textStrong and foreground both read ink, caption and muted
 * read inkDim, page and inputBackground read paperBg, and panel and darkBackground read canvasBg.
 */
private val SanctuaryTokens.textStrong: Color get() = ink.toColor()
private val SanctuaryTokens.foreground: Color get() = ink.toColor()
private val SanctuaryTokens.caption: Color get() = inkDim.toColor()
private val SanctuaryTokens.muted: Color get() = inkDim.toColor()
private val SanctuaryTokens.border: Color get() = cardBorder.toColor()
private val SanctuaryTokens.page: Color get() = paperBg.toColor()
private val SanctuaryTokens.panel: Color get() = canvasBg.toColor()
private val SanctuaryTokens.darkBackground: Color get() = canvasBg.toColor()
private val SanctuaryTokens.buttonSurface: Color get() = softTrackBg.toColor()
private val SanctuaryTokens.inputBackground: Color get() = paperBg.toColor()
private val SanctuaryTokens.link: Color get() = primary.toColor()
private val SanctuaryTokens.warning: Color get() = danger.toColor()
private val SanctuaryTokens.dragHighlight: Color get() = dragHighlightBg.toColor()
private val SanctuaryTokens.badgeFill: Color get() = primarySoft.toColor()
private val SanctuaryTokens.badgeStroke: Color get() = goldDash.toColor()

// ── Sheet and card bodies ──

/** The picked-verses basket: a header that folds the list, the picked groups, and the actions. */
@Composable
private fun BasketSheetBody(
    modifier: Modifier,
    basketExpanded: Boolean,
    onToggleBasket: () -> Unit,
    groups: List<*>,
    onJumpToItem: (Any?) -> Unit,
    compact: Boolean,
    onRemoveItem: (Any?) -> Unit,
    onToggleSortOrder: () -> Unit,
    itemCount: Int,
    onClearAll: () -> Unit,
    sortReversed: Boolean,
    rowHeight: Dp,
    onGeneratePreview: () -> Unit,
    groupsLabel: String
) {
    val tokens = LocalSanctuaryTokens.current
    // Compact layouts reduce the horizontal padding from 16dp to 12dp for the header, the rows and
    // the actions alike.
    val padding = if (compact) 12.dp else 16.dp
    // The dock sits at the bottom of the reading area, over the verse list.
    Box(modifier.fillMaxSize()) {
        // Aligned to BottomCenter in a full-size Box, so the dock grows upward when the list
        // expands.
        Column(modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(tokens.surface)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("basketHeader")
                    .clickable(onClick = onToggleBasket)
                    .padding(horizontal = padding, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        "\u5df2\u9009 $itemCount \u8282",
                        color = tokens.textPrimary,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Text(
                        groupsLabel,
                        color = tokens.textSecondary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // The right chevron points down when expanded (90 degrees) and up when folded (−90
                // degrees).
                Icon(
                    getChevronRightIcon(),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp).rotate(if (basketExpanded) 90.0f else -90.0f),
                    tint = tokens.textSecondary
                )
            }
            if (basketExpanded) {
                HorizontalDivider(thickness = 0.6.dp, color = tokens.divider)
                // The list is capped at five rows' height and scrolls beyond that: 46dp rows cap
                // it at 230dp.
                Column(modifier = Modifier.heightIn(max = rowHeight * 5).verticalScroll(rememberScrollState())) {
                    // Each group goes unchanged to onJumpToItem and onRemoveItem, and its toString
                    // is the row text.
                    groups.forEach { group ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(rowHeight)
                                .clickable { onJumpToItem(group) }
                                .padding(horizontal = padding),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                group.toString(),
                                modifier = Modifier.weight(1f),
                                color = tokens.textPrimary,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.bodyMedium
                            )
                            TextButton(onClick = { onRemoveItem(group) }) {
                                Text("\u79fb\u9664", color = tokens.warning)
                            }
                        }
                    }
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = padding, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                TextButton(onClick = onToggleSortOrder) {
                    Text(if (sortReversed) "\u5012\u5e8f" else "\u987a\u5e8f", color = tokens.textSecondary)
                }
                // With no items, clearing and preview are disabled and their labels switch to the
                // muted colour.
                TextButton(onClick = onClearAll, enabled = itemCount > 0) {
                    Text("\u6e05\u7a7a", color = if (itemCount > 0) tokens.warning else tokens.muted)
                }
                Spacer(Modifier.weight(1f))
                TextButton(
                    onClick = onGeneratePreview,
                    enabled = itemCount > 0,
                    modifier = Modifier.testTag("basketPreview")
                ) {
                    Text("\u751f\u6210\u9884\u89c8", color = if (itemCount > 0) tokens.accent else tokens.muted, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}

/**
 * The chapter grid of the current book. Tapping a chapter jumps to its first verse; the book name
 * opens the book picker. groups holds recent places: a (book, chapter, verse) Triple jumps there.
 */
@Composable
private fun ChapterPickerBody(
    currentChapter: Int,
    onCancel: () -> Unit,
    onOpenSearch: () -> Unit,
    onOpenPicker: () -> Unit,
    currentBookName: String,
    chapterCount: Int,
    groups: List<*>,
    onJumpToChapter: (Any?, Any?, Any?) -> Unit
) {
    val tokens = LocalSanctuaryTokens.current
    Column(modifier = Modifier.fillMaxWidth().background(tokens.surface).padding(16.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                currentBookName,
                modifier = Modifier.weight(1f).testTag("chapterPickerBook").clickable(onClick = onOpenPicker),
                color = tokens.textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.Serif
            )
            TextButton(onClick = onOpenSearch) { Text("\u641c\u7d22", color = tokens.accent) }
            TextButton(onClick = onCancel) { Text("\u53d6\u6d88", color = tokens.textSecondary) }
        }
        if (groups.isNotEmpty()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                groups.forEach { place ->
                    Text(
                        place.toString(),
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .background(tokens.buttonSurface)
                            .clickable {
                                // A Triple is spread into book, chapter and verse. Any other place
                                // goes as the first argument, with nulls for the rest.
                                if (place is Triple<*, *, *>) onJumpToChapter(place.first, place.second, place.third)
                                else onJumpToChapter(place, null, null)
                            }
                            .padding(horizontal = 10.dp, vertical = 4.dp),
                        color = tokens.textSecondary,
                        fontSize = 12.sp
                    )
                }
            }
        }
        // Chapters 1..chapterCount are laid out six per row in a scrolling area capped at 360dp:
        // 50 chapters make nine rows, the last with two. A chapterCount of 0 or less leaves the
        // grid empty.
        Column(
            modifier = Modifier.fillMaxWidth().heightIn(max = 360.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            (1..chapterCount).chunked(6).forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The current chapter is filled with the accent colour. Tapping any chapter
                    // calls onJumpToChapter with the current book name, the chapter and verse 1.
                    row.forEach { chapter ->
                        val current = chapter == currentChapter
                        Box(
                            modifier = Modifier
                                .size(44.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .background(if (current) tokens.accent else tokens.buttonSurface)
                                .testTag("chapter_$chapter")
                                .clickable { onJumpToChapter(currentBookName, chapter, 1) },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                chapter.toString(),
                                color = if (current) tokens.onPrimary.toColor() else tokens.textPrimary,
                                fontWeight = if (current) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    }
                }
            }
        }
    }
}

/** A titled list; tapping an entry selects it. enabled shows the multi-select action. */
@Composable
private fun ThemePickerContent(
    items: List<*>,
    enabled: Boolean,
    theme: ReaderTheme,
    title: String?,
    modifier: Modifier,
    onDismiss: () -> Unit,
    onSelectTheme: (Any?) -> Unit,
    onOpenMultiSelect: () -> Unit
) {
    Column(modifier = modifier) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null title shows as empty text that still takes the row's free width, keeping the
            // buttons on the right.
            Text(
                title ?: "",
                modifier = Modifier.weight(1f),
                color = theme.textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.Serif
            )
            if (enabled) {
                TextButton(onClick = onOpenMultiSelect) { Text("\u591a\u9009", color = theme.textSecondary) }
            }
            TextButton(onClick = onDismiss) { Text("\u5173\u95ed", color = theme.textSecondary) }
        }
        HorizontalDivider(thickness = 0.6.dp, color = theme.border)
        // weight with fill = false lets the list shrink to its items, while a long list still
        // cannot push the header off the sheet.
        LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f, fill = false)) {
            // Items go unchanged to onSelectTheme. No key is given, so items are identified by
            // position.
            items(items) { item ->
                Text(
                    item.toString(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onSelectTheme(item) }
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    color = theme.textPrimary,
                    style = MaterialTheme.typography.bodyMedium
                )
                HorizontalDivider(thickness = 0.5.dp, color = theme.border)
            }
        }
    }
}

/** ThemePickerContent in a modal bottom sheet: 95% of the height when compact, 88% otherwise. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ThemePickerSheet(
    onDismiss: () -> Unit,
    sheetState: SheetState,
    items: List<*>,
    theme: ReaderTheme,
    enabled: Boolean,
    title: String?,
    onSelectTheme: (Any?) -> Unit,
    onOpenMultiSelect: () -> Unit,
    compact: Boolean
) {
    // The sheet's own dismiss and the close button in the content both call onDismiss.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        ThemePickerContent(
            items, enabled, theme, title,
            Modifier.fillMaxWidth().fillMaxHeight(if (compact) 0.95f else 0.88f),
            onDismiss, onSelectTheme, onOpenMultiSelect
        )
    }
}

/** The colophon card: a header row with the version that folds the details open. */
@Composable
private fun ColophonBody(
    expanded: MutableState<Boolean>,
    tokens: SanctuaryTokens,
    appVersion: String,
    chevronRotation: State<Float>
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("colophonHeader")
            .clickable { expanded.value = !expanded.value }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            "\u7248\u672c " + appVersion,
            modifier = Modifier.weight(1f),
            color = tokens.textPrimary,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyMedium
        )
        Icon(
            getChevronRightIcon(),
            contentDescription = null,
            modifier = Modifier.size(18.dp).rotate(90.0f + chevronRotation.value),
            tint = tokens.textSecondary
        )
    }
    AnimatedVisibility(expanded.value) {
        Column(modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 12.dp)) {
            BookTitleRow("\u7248\u672c", appVersion, tokens)
        }
    }
}

/** The adjust overlay card: the value in large type, a default tag, and a live preview. */
@Composable
private fun AdjustOverlayBody(
    valueText: String,
    isDefault: Boolean,
    tokens: SanctuaryTokens,
    lastTarget: MutableState<AdjustTarget>,
    emphasized: Boolean,
    fontSize: Float,
    compact: Boolean,
    lineSpacing: Float,
    margin: Int
) {
    val shape = RoundedCornerShape(16.dp)
    // Font family and the verse-number setting are read from AppSettings on each recomposition.
    // The number setting is what the previews receive as selected.
    val style = if (AppSettings.isSerif()) FontFamily.Serif else FontFamily.Default
    val numbers = AppSettings.isVerseNumbers()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(tokens.surface, shape)
            .border(if (emphasized) 1.5.dp else 0.85.dp, if (emphasized) tokens.accent else tokens.outline, shape)
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                when (lastTarget.value) {
                    AdjustTarget.FONT_SIZE -> "\u5b57\u53f7"
                    AdjustTarget.LINE_SPACING -> "\u884c\u8ddd"
                    AdjustTarget.MARGIN -> "\u8fb9\u8ddd"
                },
                color = tokens.textSecondary,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(Modifier.width(8.dp))
            Text(valueText, color = tokens.accent, fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
            if (isDefault) {
                Spacer(Modifier.width(6.dp))
                Text("\u9ed8\u8ba4", color = tokens.muted, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
            }
        }
        // Compact layouts show the value only.
        if (!compact) {
            Spacer(Modifier.height(10.dp))
            when (lastTarget.value) {
                AdjustTarget.FONT_SIZE -> FontPreviewSection(fontSize, style, numbers, tokens)
                AdjustTarget.LINE_SPACING -> ParagraphSpacingPreview(lineSpacing, style, numbers, tokens)
                AdjustTarget.MARGIN -> ReaderPreviewPanel(margin, style, numbers, tokens)
            }
        }
    }
}

// ── Note editor pieces ──

/** The field's decoration: a placeholder in the caption colour while the note is empty. */
@Composable
private fun NoteInputDecoration(
    fontSize: Float,
    lineHeight: Float,
    tokens: SanctuaryTokens,
    textState: MutableState<TextFieldValue>,
    innerTextField: @Composable () -> Unit
) {
    Box {
        // The placeholder shows only for truly empty text, so whitespace hides it. It uses the
        // field's font size and line height, so it sits where typed text starts, and the field is
        // drawn over it in the same Box.
        if (textState.value.text.isEmpty()) {
            Text(
                "\u5199\u4e0b\u8fd9\u8282\u7ecf\u6587\u7ed9\u4f60\u7684\u611f\u52a8\u2026",
                color = tokens.caption,
                fontSize = fontSize.sp,
                lineHeight = lineHeight.sp
            )
        }
        innerTextField()
    }
}

@Composable
private fun DiscardConfirmButton(onDismiss: () -> Unit, showDiscardConfirm: MutableState<Boolean>, tokens: SanctuaryTokens) {
    // Hides the prompt first, then closes the editor without calling onSave.
    TextButton(onClick = {
        showDiscardConfirm.value = false
        onDismiss()
    }) {
        Text("\u653e\u5f03", color = tokens.warning, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun KeepEditingButton(showDiscardConfirm: MutableState<Boolean>) {
    // Only hides the prompt; the draft text is left as it was.
    TextButton(onClick = { showDiscardConfirm.value = false }) {
        Text("\u7ee7\u7eed\u7f16\u8f91")
    }
}

@Composable
private fun DiscardNoteTitle() {
    Text("\u653e\u5f03\u4fee\u6539\uff1f")
}

@Composable
private fun DiscardNoteMessage() {
    Text("\u7b14\u8bb0\u8fd8\u6ca1\u6709\u4fdd\u5b58\uff0c\u653e\u5f03\u540e\u672c\u6b21\u8f93\u5165\u7684\u5185\u5bb9\u5c06\u4e22\u5931\u3002")
}

/**
 * A dismiss request from outside (back, outside tap) acts like the close button: the flag is
 * cleared, the keyboard closes, and unsaved edits ask first.
 */
private fun handleExternalDismiss(
    saveEnabled: Boolean,
    onCancel: () -> Unit,
    focusManager: FocusManager,
    hasChanges: Boolean,
    onDismiss: () -> Unit,
    showDiscardConfirm: MutableState<Boolean>
) {
    // A false flag means no pending outside request, so nothing happens.
    if (!saveEnabled) return
    // Resetting the flag first lets the next outside request turn it true again and relaunch the
    // effect.
    onCancel()
    focusManager.clearFocus()
    if (hasChanges) {
        showDiscardConfirm.value = true
    } else {
        onDismiss()
    }
}

private fun SemanticsPropertyReceiver.markAsCloseButton() {
    contentDescription = "\u5173\u95ed"
}

/** Reports the centre of this element in window coordinates, where a theme switch starts from. */
private fun Modifier.originTracking(onOriginUpdated: (Offset) -> Unit): Modifier =
    onGloballyPositioned { onOriginUpdated(it.boundsInWindow().center) }

/** A drag whose end was never reported is settled after a quiet second. */
private suspend fun settleDragState(dragging: MutableState<Boolean>) {
    // Nothing waits when dragging is already false. If the effect restarts within the second, the
    // delay is cancelled and dragging is left unchanged.
    if (dragging.value) {
        delay(1000L)
        dragging.value = false
    }
}

// ── Drawing helpers ──

/** A rounded thumb whose length and place follow the viewport and scroll position. */
private fun DrawScope.drawScrollIndicator(scrollState: ScrollState, color: Color) {
    val max = scrollState.maxValue
    // Nothing is drawn without overflow, or when maxValue is Int.MAX_VALUE, the value reported for
    // unbounded content.
    if (max <= 0 || max == Int.MAX_VALUE) return
    val viewport = scrollState.viewportSize.toFloat().coerceAtLeast(1.0f)
    // The thumb's length is the viewport's share of viewport plus overflow, but at least four
    // strip widths: a height of 400px, viewport 400 and max 1200 give 100px.
    val thumb = (size.height * viewport / (viewport + max)).coerceAtLeast(size.width * 4)
    // The top moves linearly over the free track: value 600 of 1200 puts it at (400 − 100) × 0.5 =
    // 150px.
    val top = (size.height - thumb) * scrollState.value / max
    drawRoundRect(color, Offset(0.0f, top), Size(size.width, thumb), CornerRadius(size.width / 2))
}

/** A measuring bar: a line across with a short tick at each end. */
private fun DrawScope.drawMarginMarker(color: Color) {
    val stroke = 1.dp.toPx()
    val mid = size.height / 2
    drawLine(color, Offset(0.0f, mid), Offset(size.width, mid), stroke)
    // The end ticks are inset by half a stroke, so they are not clipped at the canvas edges.
    drawLine(color, Offset(stroke / 2, 0.0f), Offset(stroke / 2, size.height), stroke)
    drawLine(color, Offset(size.width - stroke / 2, 0.0f), Offset(size.width - stroke / 2, size.height), stroke)
}

/** A dashed guide across the middle of the paragraph gap. */
private fun DrawScope.drawParagraphGuide(theme: SanctuaryTokens) {
    val mid = size.height / 2
    // A 1dp line in the highlight colour at 55% alpha, with dashes 4dp long and 3dp apart.
    drawLine(
        theme.highlight.copy(alpha = 0.55f),
        Offset(0.0f, mid),
        Offset(size.width, mid),
        1.dp.toPx(),
        pathEffect = PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 3.dp.toPx()))
    )
}

/** The app mark: a cross on the brand blue. */
private fun DrawScope.drawAppMark() {
    drawRect(Color(0xFF1B3A6B))
    val w = size.width
    val h = size.height
    // The upright spans 60% of the height starting 20% down, centred horizontally. The crossbar is
    // 40% of the width starting at 30%, placed 38% down. Both are 12% of the width thick.
    val bar = w * 0.12f
    val gold = Color(0xFFDDBB66)
    drawRect(gold, Offset((w - bar) / 2, h * 0.2f), Size(bar, h * 0.6f))
    drawRect(gold, Offset(w * 0.3f, h * 0.38f), Size(w * 0.4f, bar))
}

/** A page margin: a light shade with a hairline on the text side (left margin when selected). */
private fun DrawScope.drawMarginShade(theme: SanctuaryTokens, selected: Boolean) {
    // Fills the margin at 12% alpha, then draws a 0.75dp hairline at 45% alpha on the edge chosen
    // by selected.
    drawRect(theme.highlight.copy(alpha = 0.12f))
    val x = if (selected) size.width else 0.0f
    drawLine(theme.highlight.copy(alpha = 0.45f), Offset(x, 0.0f), Offset(x, size.height), 0.75.dp.toPx())
}

/** A miniature page in the theme: "light", "dark", or split in two for following the system. */
private fun DrawScope.drawThemePreview(mode: String) {
    val lightPaper = Color(0xFFFDFAF3)
    val lightInk = Color(0xFF26221A)
    val darkPaper = Color(0xFF141210)
    val darkInk = Color(0xFFE8E2D5)
    // Draws three lines at 30%, 50% and 70% of the height; the last one reaches only 60% of the
    // span.
    fun lines(ink: Color, left: Float, right: Float) {
        val stroke = 2.dp.toPx()
        for (i in 0 until 3) {
            val y = size.height * (0.3f + 0.2f * i)
            val end = if (i == 2) left + (right - left) * 0.6f else right
            drawLine(ink.copy(alpha = 0.6f), Offset(left, y), Offset(end, y), stroke, StrokeCap.Round)
        }
    }
    val pad = 8.dp.toPx()
    // Any mode other than the exact strings "light" and "dark", including unknown ones, draws the
    // split page.
    when (mode) {
        "light" -> {
            drawRect(lightPaper)
            lines(lightInk, pad, size.width - pad)
        }
        "dark" -> {
            drawRect(darkPaper)
            lines(darkInk, pad, size.width - pad)
        }
        else -> {
            val half = size.width / 2
            drawRect(lightPaper, Offset.Zero, Size(half, size.height))
            drawRect(darkPaper, Offset(half, 0.0f), Size(size.width - half, size.height))
            // Each half keeps the 8dp outer padding and leaves half of it on its side of the
            // split.
            lines(lightInk, pad, half - pad / 2)
            lines(darkInk, half + pad / 2, size.width - pad)
        }
    }
}
