@file:JvmName("ComponentsKt")

package app.optical

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt

// The app's design system: the two token sets, the theme wrapper and the small shared widgets.

private val Color.l: Long get() = value.toLong()

// Tokens are taken from the matching SanctuaryTheme colour scheme, role by role.
private fun ColorScheme.toTokens(isDark: Boolean): SanctuaryTokens = SanctuaryTokens(
    isDark, surfaceContainer.l, background.l, surfaceContainerLowest.l, outlineVariant.l, surfaceContainerHighest.l,
    onSurface.l, onSurfaceVariant.l, outline.l, outlineVariant.l, primary.l, onPrimary.l, primaryContainer.l,
    secondary.l, secondaryContainer.l, secondary.copy(alpha = 0.6f).l, tertiary.l, tertiary.copy(alpha = 0.16f).l,
    error.l, errorContainer.l, surfaceContainerLowest.l, outlineVariant.l, onSurface.copy(alpha = 0.12f).l,
    primaryContainer.l, surfaceContainerHigh.l, surfaceVariant.l
)

@JvmField
val LightColors: SanctuaryTokens = SanctuaryTheme.lightColors.toTokens(false)

@JvmField
val DarkColors: SanctuaryTokens = SanctuaryTheme.darkColors.toTokens(true)

@JvmField
val LocalColors: ProvidableCompositionLocal<SanctuaryTokens> = staticCompositionLocalOf { LightColors }

val LocalSanctuaryTokens: ProvidableCompositionLocal<SanctuaryTokens> get() = LocalColors

/** Material colours, the app tokens and the senior-mode font scale for everything inside. */
@Composable
fun ThemeProvider(content: @Composable () -> Unit) {
    val dark = DarkModeHelper.isDarkTheme()
    MaterialTheme(colorScheme = if (dark) SanctuaryTheme.darkColors else SanctuaryTheme.lightColors) {
        CompositionLocalProvider(LocalColors provides if (dark) DarkColors else LightColors) {
            SanctuaryTheme.applyThemeScope(content)
        }
    }
}

@Composable
fun isNightMode(): Boolean = LocalColors.current.isDark

/** A text style without font padding whose line height trims to the glyphs. */
fun compactTextStyle(fontSize: TextUnit): TextStyle = TextStyle(
    fontSize = fontSize,
    lineHeight = fontSize,
    platformStyle = PlatformTextStyle(includeFontPadding = false),
    lineHeightStyle = LineHeightStyle(LineHeightStyle.Alignment.Center, LineHeightStyle.Trim.Both)
)

/** Full-width card: clipped to its shape, card background and a 0.85dp border. */
@Composable
fun SectionCard(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(16.dp),
    content: @Composable ColumnScope.() -> Unit
) {
    val tokens = LocalColors.current
    Column(
        modifier.fillMaxWidth().clip(shape).background(tokens.cardBg.toColor(), shape)
            .border(0.85.dp, tokens.cardBorder.toColor(), shape),
        content = content
    )
}

/** A round badge whose text is centred on its ink (OpticalBadgeMetrics), drawn by LabelDrawer. */
@Composable
fun CircleBadge(
    text: String,
    sizeDp: Int,
    fontSizeSp: Float,
    fill: Color,
    textColor: Color,
    borderColor: Color = Color.Transparent,
    borderWidth: Dp = 0.dp,
    serif: Boolean = false
) {
    val fontPx = with(LocalDensity.current) { fontSizeSp.sp.toPx() }
    val key = OpticalBadgeCacheKey(text, (fontPx * 10).roundToInt(), serif)
    val paint = remember(key, textColor) {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = fontPx
            color = textColor.toArgb()
            typeface = if (serif) Typeface.SERIF else Typeface.DEFAULT
        }
    }
    val metrics = remember(key) {
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)
        OpticalBadgeMetrics(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width().toFloat())
    }
    val ring = if (borderWidth > 0.dp) borderColor else Color.Unspecified
    Canvas(Modifier.size(sizeDp.dp)) {
        LabelDrawer(fill.l, ring.l, borderWidth.value, metrics, text, paint).invoke(this)
    }
}

/**
 * Material slider in the app colours. With tickCount >= 2 the ticks and a marker at the default
 * value are drawn under the track (TickMarksDrawer), inset by tickOffset dp on both sides.
 */
@Composable
fun SanctuarySlider(
    value: Float,
    defaultValue: Float,
    valueRange: ClosedFloatingPointRange<Float>,
    steps: Int,
    onValueChange: (Float) -> Unit,
    onValueChangeFinished: () -> Unit,
    modifier: Modifier = Modifier,
    tickCount: Int = 0,
    tickOffset: Float = 0f,
    thumbColor: Color = Color.Unspecified,
    onInteractionActive: () -> Unit = {},
    onDraggingChange: (Boolean) -> Unit = {}
) {
    val tokens = LocalColors.current
    val interaction = remember { MutableInteractionSource() }
    val dragged = interaction.collectIsDraggedAsState().value
    val pressed = interaction.collectIsPressedAsState().value
    val active = dragged || pressed
    // Reports only changes: the first composition (not active) calls nothing.
    val reported = remember { mutableStateOf(false) }
    LaunchedEffect(active) {
        if (active != reported.value) {
            reported.value = active
            if (active) onInteractionActive()
            onDraggingChange(active)
        }
    }
    val span = valueRange.endInclusive - valueRange.start
    val defaultFraction = if (span > 0f) ((defaultValue - valueRange.start) / span).coerceIn(0f, 1f) else 0f
    Box(modifier.fillMaxWidth()) {
        if (tickCount >= 2) {
            val ticks = remember(defaultFraction, tickCount, tokens) { TickMarksDrawer(defaultFraction, tickCount, tokens) }
            Canvas(Modifier.matchParentSize().padding(horizontal = tickOffset.dp, vertical = 14.dp)) { ticks(this) }
        }
        Slider(
            value = value,
            onValueChange = onValueChange,
            valueRange = valueRange,
            steps = steps,
            onValueChangeFinished = onValueChangeFinished,
            interactionSource = interaction,
            colors = SliderDefaults.colors(
                thumbColor = if (thumbColor == Color.Unspecified) tokens.primary.toColor() else thumbColor,
                activeTrackColor = tokens.primary.toColor(),
                inactiveTrackColor = tokens.softTrackBg.toColor(),
                activeTickColor = Color.Transparent,
                inactiveTickColor = Color.Transparent
            )
        )
    }
}

/** A token colour (stored as the Color's long value) as a Color. */
fun Long.toColor(): Color = Color(toULong())

/** A token colour's text, as Color prints it. */
fun colorText(value: Long): String = value.toColor().toString()

/** Dp given as a plain float, in pixels of this draw scope. */
fun DrawScope.dpToPx(value: Float): Float = value.dp.toPx()

// Colour roles that several screens read, by the token each one takes.
val SanctuaryTokens.accent: Color get() = primary.toColor()
val SanctuaryTokens.background: Color get() = canvasBg.toColor()
val SanctuaryTokens.divider: Color get() = hairline.toColor()
val SanctuaryTokens.textPrimary: Color get() = ink.toColor()
val SanctuaryTokens.textSecondary: Color get() = inkMuted.toColor()
val SanctuaryTokens.surface: Color get() = cardBg.toColor()
val SanctuaryTokens.line: Color get() = hairline.toColor()
val SanctuaryTokens.outline: Color get() = cardBorder.toColor()
