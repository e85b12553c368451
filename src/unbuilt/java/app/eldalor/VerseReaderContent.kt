/*
 * Draws a reader top bar as one row with three parts: a back button, a central pill holding
 * previous and next verse buttons around the verse title, and a round info button. Before anything
 * is laid out, a remembered block measures the back label and the title with textMeasurer and
 * picks a title size, letter spacing, nav button size and padding that fit. It tries a symmetric
 * bar first, then shrinks the title, then drops the back slot's minimum width. The callbacks go
 * straight to the clickable areas. Press states, read from each button's interaction source, drive
 * that button's colours.
 */
package app.eldalor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.Sanctuary
import app.ui.theme.lineHeightStyle

/**
 * Builds the title style on top of base; merge lets the size, weight, serif family and spacing set
 * here override base. Line height is fontSize plus 0.5 sp, so a 15.5 title gets a 16 sp line
 * height.
 */
private fun titleStyle(base: TextStyle, fontSize: Float, letterSpacing: TextUnit): TextStyle {
    return base.merge(
        lineHeightStyle((0.5f + fontSize).sp).copy(
            fontSize = fontSize.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily.Serif,
            letterSpacing = letterSpacing,
        )
    )
}

// Single-line width of the text plus a small padding
private fun measureTextWidth(text: String, textMeasurer: TextMeasurer, density: Density, style: TextStyle): Dp {
    // Measures unwrapped on a single line, so the result is the text's full natural width rather
    // than a wrapped width. The pixel width is converted to dp with the given density.
    val measurement = density.run {
        textMeasurer.measure(AnnotatedString(text), style, softWrap = false, maxLines = 1).size.width.toDp()
    }
    return measurement + 6.dp
}

/**
 * Opt-in is required by testTagsAsResourceId in the semantics blocks below.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun BoxWithConstraintsScope.VerseReaderContent(
    compact: Boolean,
    verseText: String,
    density: Density,
    base: TextStyle,
    backLabelSize: TextUnit,
    textMeasurer: TextMeasurer,
    infoButtonSize: Dp,
    fontScale: Float,
    palette: Sanctuary,
    onBackClick: () -> Unit,
    pillHeight: Dp,
    pillShape: RoundedCornerShape,
    hasPrevious: Boolean,
    onPreviousClick: () -> Unit,
    hasNext: Boolean,
    onNextClick: () -> Unit,
    onInfoClick: () -> Unit,
) {
    // maxWidth comes from BoxWithConstraintsScope, the width offered to this bar.
    val viewportWidth = maxWidth
    // Viewports narrower than 380 dp get tighter outer padding, button gap and back-label end
    // spacing.
    val outerPadding = if (viewportWidth < 380.dp) 6.dp else 10.dp
    val buttonGap = if (viewportWidth < 380.dp) 3.dp else 5.dp
    val metadataSpacing = if (viewportWidth < 380.dp) 5.dp else 8.dp
    // The same reserve is added to the measured back width and passed to NavChevron, which keeps
    // the measured slot width in step with what is drawn.
    val caretReserve = if (compact) 7.dp else 6.dp

    // Pick the title size and spacing that fit the space left between the back and info buttons
    val layout = remember(verseText, compact, viewportWidth, density, base) {
        // Only verseText, compact, viewportWidth, density and base key this cache. A change to
        // fontScale, backLabelSize, infoButtonSize or textMeasurer alone reuses the previous
        // layout.
        val backLabelLayout = base.merge(
            lineHeightStyle(backLabelSize).copy(
                fontSize = backLabelSize,
                fontWeight = FontWeight.Medium,
                letterSpacing = 0.sp,
            )
        )
        // Approximates the drawn back button: label width, chevron reserve, gap and end padding,
        // plus 4 dp.
        val backLabelWidth = measureTextWidth("\u8fd4\u56de", textMeasurer, density, backLabelLayout) +
            caretReserve + buttonGap + metadataSpacing + 4.dp

        // Both side slots take the wider of the back button and the info button, which keeps the
        // pill centred.
        val sideWidth = maxOf(backLabelWidth, infoButtonSize)
        val innerWidth = viewportWidth - outerPadding * 2
        // Example: at 360 dp wide the inner width is 348. With a back width of 60 and an info size
        // of 40, sideWidth is 60, the symmetric width is 348 − 120 − 8 = 220, and the asymmetric
        // width is 348 − 60 − 40 − 8 = 240. The asymmetric width is never below the symmetric one.
        val symmetricWidth = (innerWidth - sideWidth * 2 - 8.dp).coerceAtLeast(120.dp)
        val asymmetricWidth = (innerWidth - backLabelWidth - infoButtonSize - 8.dp).coerceAtLeast(symmetricWidth)

        // Compact sizes are divided by fontScale so that the rendered sp stays roughly constant.
        // At fontScale 1.5, 16.5 × 1.5 = 24.75 is capped at 20.5, then 20.5 / 1.5 ≈ 13.67. The
        // minimum becomes 10.5 / 1.5 = 7 and the step 0.5 / 1.5 ≈ 0.33.
        var titleSize = if (compact) (16.5f * fontScale).coerceAtMost(20.5f) / fontScale else 15.5f
        val minTitleSize = (if (compact) 10.5f else 11f) / fontScale
        // The step never drops below 0.25, so at fontScale 2 or more each shrink removes 0.25.
        val sizeStep = (0.5f / fontScale).coerceAtLeast(0.25f)
        val rowHeight = if (compact) 36.dp else 34.dp
        val titlePadding = if (compact) 11.dp else 10.dp
        val tightButtonSize = if (compact) 31.dp else 30.dp
        val tightPadding = 7.dp
        val minButtonSize = if (compact) 28.dp else 26.dp
        val minPadding = 5.dp

        val fullTitleStyle = titleStyle(base, titleSize, 0.2.sp)
        // The fit test adds the title padding, two nav buttons, 2 dp for the dividers and the
        // measured title, then compares the total with the symmetric width.
        if (titlePadding * 2 + rowHeight * 2 + 2.dp +
            measureTextWidth(verseText, textMeasurer, density, fullTitleStyle) > symmetricWidth
        ) {
            val secondSize = titleSize - sizeStep
            val smallestCandidate = titleSize - 3f * sizeStep
            var fitted: TopBarLayout? = null
            // Four candidates descend by one step each, keeping the symmetric side slots and using
            // the tight buttons and padding. The first two get 0.1 sp letter spacing and the last
            // two get none.
            for (candidate in listOf(titleSize, secondSize, titleSize - sizeStep * 2f, smallestCandidate)) {
                val style = titleStyle(base, candidate, if (candidate >= secondSize) 0.1.sp else 0.sp)
                if (tightPadding * 2 + tightButtonSize * 2 + 2.dp +
                    measureTextWidth(verseText, textMeasurer, density, style) <= symmetricWidth
                ) {
                    fitted = TopBarLayout(
                        outerPadding, sideWidth, sideWidth, tightButtonSize, tightPadding, style, backLabelLayout
                    )
                    break
                }
            }
            // titleSize is still the starting size here, so this loop retests from the top against
            // the wider asymmetric width. Buttons and padding stay tight down to the smallest
            // candidate size, then fall to their minimums.
            if (fitted == null) {
                // Drop the symmetric side slots and keep shrinking the title
                while (titleSize >= minTitleSize - 0.01f) {
                    val size = titleSize.coerceAtLeast(minTitleSize)
                    val buttonSize = if (size >= smallestCandidate) tightButtonSize else minButtonSize
                    val padding = if (size >= smallestCandidate) tightPadding else minPadding
                    val style = titleStyle(base, size, 0.sp)
                    if (padding * 2 + buttonSize * 2 + 2.dp +
                        measureTextWidth(verseText, textMeasurer, density, style) <= asymmetricWidth
                    ) {
                        fitted = TopBarLayout(
                            outerPadding, 0.dp, infoButtonSize, buttonSize, padding, style, backLabelLayout
                        )
                        break
                    }
                    // This stops after the minimum size has been tried, because coerceAtLeast
                    // would otherwise keep titleSize at the minimum forever.
                    if (titleSize <= minTitleSize) {
                        break
                    }
                    titleSize = (titleSize - sizeStep).coerceAtLeast(minTitleSize)
                }
            }
            // When nothing fits, the bar uses the minimum size, buttons and padding anyway, and
            // the title text relies on its ellipsis overflow.
            fitted ?: TopBarLayout(
                outerPadding,
                0.dp,
                infoButtonSize,
                minButtonSize,
                minPadding,
                titleStyle(base, minTitleSize, 0.sp),
                backLabelLayout,
            )
        } else {
            // The title fits at full size, so the roomier row height and title padding are passed
            // in the same positions as the button size and padding in the other branches.
            TopBarLayout(
                outerPadding, sideWidth, sideWidth, rowHeight, titlePadding, fullTitleStyle, backLabelLayout
            )
        }
    }

    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = layout.outerPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // In the fallback layouts backMinWidth is 0, so this slot shrinks to its content and the
        // extra width goes to the pill.
        Box(
            modifier = Modifier.widthIn(min = layout.backMinWidth),
            contentAlignment = Alignment.CenterStart,
        ) {
            // The interaction source is remembered, so the pressed state survives recomposition.
            // The same backColor tints both the chevron and the label.
            val backInteraction = remember { MutableInteractionSource() }
            val backPressed by backInteraction.collectIsPressedAsState()
            val backShape = RoundedCornerShape(10.dp)
            val backColor = if (backPressed) palette.accent else palette.textPrimary
            // The padding comes after clickable, so it falls inside the touch area. indication is
            // null, and the accent colours are the only press feedback.
            Row(
                modifier = Modifier
                    .height(if (compact) 40.dp else 36.dp)
                    .clip(backShape)
                    .background(if (backPressed) palette.accentContainer else Color.Transparent, backShape)
                    .testTag("cbolBackBtn")
                    .semantics { testTagsAsResourceId = true }
                    .clickable(
                        interactionSource = backInteraction,
                        indication = null,
                        role = Role.Button,
                        onClick = onBackClick,
                    )
                    .padding(start = 6.dp, end = metadataSpacing),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val currentPad = if (compact) 12.dp else 10.5.dp
                NavChevron(true, backColor, null, caretReserve, currentPad, 1.75.dp)
                Spacer(Modifier.width(buttonGap))
                Text(
                    text = "\u8fd4\u56de",
                    color = backColor,
                    softWrap = false,
                    maxLines = 1,
                    style = layout.backLabelStyle,
                )
            }
        }

        // weight(1f) gives the pill box all the width left over by the two side slots.
        Box(
            modifier = Modifier.weight(1f).padding(horizontal = 4.dp),
            contentAlignment = Alignment.Center,
        ) {
            Row(
                modifier = Modifier
                    .height(pillHeight)
                    .clip(pillShape)
                    .background(palette.surface, pillShape)
                    .border(0.85.dp, palette.outline, pillShape)
                    .testTag("cbolVerseNavPill"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                VerseNavButton(
                    true, hasPrevious, compact, layout.navButtonSize,
                    "cbolPrevVerseBtn", "\u4e0a\u4e00\u8282", onPreviousClick
                )
                Box(
                    Modifier
                        .width(0.75.dp)
                        .height(if (compact) 16.dp else 14.dp)
                        .background(palette.divider, RectangleShape)
                )
                // fill = false lets the title shrink below its natural width without stretching
                // the pill. Text that is too wide is ellipsized on one line.
                Text(
                    text = verseText,
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .padding(horizontal = layout.titlePadding)
                        .testTag("cbolVerseTitle"),
                    color = palette.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = layout.titleStyle,
                )
                Box(
                    Modifier
                        .width(0.75.dp)
                        .height(if (compact) 16.dp else 14.dp)
                        .background(palette.divider, RectangleShape)
                )
                VerseNavButton(
                    false, hasNext, compact, layout.navButtonSize,
                    "cbolNextVerseBtn", "\u4e0b\u4e00\u8282", onNextClick
                )
            }
        }

        // A minimum width here, equal to the back slot's width in the symmetric layouts, balances
        // the back slot and keeps the pill centred.
        Box(
            modifier = Modifier.widthIn(min = layout.infoMinWidth),
            contentAlignment = Alignment.CenterEnd,
        ) {
            val infoInteraction = remember { MutableInteractionSource() }
            val infoPressed by infoInteraction.collectIsPressedAsState()
            Box(
                modifier = Modifier
                    .size(infoButtonSize)
                    .clip(CircleShape)
                    .background(if (infoPressed) palette.pressedSurface else Color.Transparent, CircleShape)
                    .testTag("cbolInfoBtn")
                    .semantics { testTagsAsResourceId = true }
                    .clickable(
                        interactionSource = infoInteraction,
                        indication = null,
                        role = Role.Button,
                        onClick = onInfoClick,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // contentDescription is null, so the clickable box carries the button role without
                // a label.
                Icon(
                    imageVector = Icons.Outlined.Info,
                    contentDescription = null,
                    modifier = Modifier.size(if (compact) 21.dp else 19.dp),
                    tint = if (infoPressed) palette.accent else palette.textSecondary,
                )
            }
        }
    }
}
