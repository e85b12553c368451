/*
 * Provides two pieces of the reader's Compose UI: a search-field decoration built on
 * OutlinedTextFieldDefaults.DecorationBox, and a chapter masthead. The search decoration reads the
 * shared query state, so the clear button appears or vanishes as the query changes. The masthead
 * uses kind to pick the testament label and chapter unit. It then shows the book name and the
 * formatted chapter number, and ends with an ornamental divider. Both take every colour from the
 * SanctuaryTokens theme, and ReaderPanelContent only reads the states it is given.
 */
package app.picker

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.bible.BookInfo
import app.bible2.formatChapterNumber
import app.optical.SanctuaryTokens

/**
 * DecorationBox uses value to decide whether the placeholder shows, so the query state passed here
 * must be the same one that backs the text field. The interactionSource must also be the field's
 * own so the container's focus styling follows it.
 */
@Composable
fun SearchFieldDecoration(innerTextField: @Composable () -> Unit, interactionSource: MutableInteractionSource, colors: TextFieldColors, query: MutableState<String>, theme: SanctuaryTokens, shape: Shape) {
    OutlinedTextFieldDefaults.DecorationBox(
        value = query.value,
        innerTextField = innerTextField,
        enabled = true,
        singleLine = true,
        visualTransformation = VisualTransformation.None,
        interactionSource = interactionSource,
        isError = false,
        label = null,
        placeholder = { SearchPlaceholder(theme) },
        leadingIcon = { SearchLeadingIcon(theme) },
        // The clear button is only shown while there is text to clear.
        trailingIcon = if (query.value.isNotEmpty()) {
            { ClearQueryButton(query, theme) }
        } else null,
        prefix = null,
        suffix = null,
        supportingText = null,
        colors = colors,
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 0.dp),
        container = { SearchFieldContainer(interactionSource, colors, shape) }
    )
}

/**
 * kind is compared as a book number, so 40 yields 新约 and 19 yields 篇. Any value up to 39,
 * including zero or negatives, falls to 旧约.
 */
@Composable
fun ReaderPanelContent(kind: MutableIntState, selecting: MutableState<Boolean>, theme: SanctuaryTokens, book: BookInfo, chapter: MutableIntState) {
    // Books 1-39 belong to the Old Testament; book 19 counts its chapters with 篇.
    val testament = if (kind.intValue <= 39) "旧约" else "新约"
    val unit = if (kind.intValue == 19) "篇" else "章"
    // The bottom padding is 14dp normally and grows to 16dp while selecting is true.
    Column(
        Modifier.fillMaxWidth().padding(top = 4.dp, bottom = if (!selecting.value) 14.dp else 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This eyebrow row shows the testament and the book name in gold, and its testTag lets UI
        // tests find the row.
        Row(
            Modifier.testTag("chapterMastheadEyebrow"),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(testament, color = theme.goldAccent, fontSize = 12.sp, fontWeight = FontWeight.Medium, letterSpacing = 1.8.em)
            Spacer(Modifier.width(8.dp))
            // A box 0.85dp wide and 10dp high serves as the vertical rule between the two labels.
            Box(Modifier.width(0.85.dp).height(10.dp).background(theme.inkFaint, RectangleShape))
            Spacer(Modifier.width(8.dp))
            Text(book.name, color = theme.goldAccent, fontSize = 12.sp, fontWeight = FontWeight.Medium, letterSpacing = 1.8.em)
        }
        Spacer(Modifier.height(4.dp))
        // The heading joins 第, whatever formatChapterNumber returns for chapter.intValue, and the
        // unit chosen above.
        Text("第${formatChapterNumber(chapter.intValue)}${unit}", color = theme.ink, fontSize = 21.sp, fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Serif, letterSpacing = 1.6.em)
        Spacer(Modifier.height(11.dp))
        // The two dividers each have weight 1f, so they split the leftover width equally around
        // the centred diamond.
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            HorizontalDivider(Modifier.weight(1f), thickness = 0.75.dp, color = theme.divider)
            Spacer(Modifier.width(10.dp))
            // A 5.5dp square rotated 45 degrees draws the diamond. The rotation only affects
            // drawing, so the layout still reserves the unrotated 5.5dp box.
            Box(Modifier.size(5.5.dp).rotate(45f).background(theme.goldAccent, RectangleShape))
            Spacer(Modifier.width(10.dp))
            HorizontalDivider(Modifier.weight(1f), thickness = 0.75.dp, color = theme.divider)
        }
    }
}
