/*
 * Renders verse text for the reader's note and picker surfaces. VerseText builds an annotated
 * string once per text and accent colour, tinting every full-width parenthesised aside, and hands
 * it to a single Text with the chosen family. NumberedVerseText lays a small bold number beside a
 * VerseText in one row and forces ellipsis on overflow.
 */
package app.bible.notes

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/** Full-width parenthesised asides in verse text, e.g. "（或作…）". */
private val asidePattern = Regex("（[^）]*）")

/**
 * One verse's text. Asides in full-width parentheses take accentColor when it is given; serif
 * picks the serif family, otherwise the default one.
 */
@Composable
fun VerseText(
    text: String,
    fontSize: TextUnit,
    lineHeight: TextUnit,
    color: Color,
    modifier: Modifier = Modifier,
    serif: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    accentColor: Color = Color.Unspecified
) {
    // Only text and accentColor change the span layout, so they are the only keys; size, colour
    // and family go straight to Text.
    val styled = remember(text, accentColor) {
        buildAnnotatedString {
            // With no accent there is nothing to tint, so the text is appended whole without
            // running the regex.
            if (accentColor == Color.Unspecified) {
                append(text)
            } else {
                var last = 0
                // Matches are non-nested: in "（a（b）c）" the first match is "（a（b）" and "c）" stays
                // plain; an unclosed "（" never matches.
                for (match in asidePattern.findAll(text)) {
                    append(text.substring(last, match.range.first))
                    withStyle(SpanStyle(color = accentColor)) { append(match.value) }
                    // Example "A（B）C": the match spans 1..3, so "A" is copied plain, "（B）" tinted,
                    // and last becomes 4, leaving "C" for the tail.
                    last = match.range.last + 1
                }
                append(text.substring(last))
            }
        }
    }
    // color applies to every span without its own colour, so the asides keep accentColor.
    Text(
        styled,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        lineHeight = lineHeight,
        fontFamily = if (serif) FontFamily.Serif else FontFamily.Default,
        maxLines = maxLines,
        overflow = overflow
    )
}

/**
 * A verse with its number in front: the number is bold, smaller and in numberColor, numberGap away
 * from the text. With showNumber false only the text is drawn.
 */
@Composable
fun NumberedVerseText(
    number: Int,
    text: String,
    fontSize: TextUnit,
    lineHeight: TextUnit,
    color: Color,
    numberColor: Color,
    modifier: Modifier = Modifier,
    serif: Boolean = false,
    showNumber: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    numberGap: Dp = 4.dp
) {
    Row(modifier = modifier, verticalAlignment = Alignment.Top) {
        if (showNumber) {
            // The number is 0.62 of the verse size (20.sp gives 12.4.sp) but shares lineHeight, so
            // with Alignment.Top it sits on the first text line.
            Text(
                number.toString(),
                color = numberColor,
                fontSize = fontSize * 0.62f,
                fontWeight = FontWeight.Bold,
                lineHeight = lineHeight
            )
            Spacer(Modifier.width(numberGap))
        }
        // accentColor is not passed here, so asides in numbered verses are not tinted; weight(1f)
        // gives the text all width left after the number.
        VerseText(
            text,
            fontSize,
            lineHeight,
            color,
            Modifier.weight(1f),
            serif,
            maxLines = maxLines,
            overflow = TextOverflow.Ellipsis
        )
    }
}
