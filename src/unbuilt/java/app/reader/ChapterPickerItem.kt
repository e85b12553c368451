/*
 * Draws one chapter cell of a lazy grid picker: the cell shows the chapter number and is tinted by
 * whether it is the current reading position and whether its book and chapter have a positive
 * entry in verseCounts. It also marks chapters already seen with a small dot. The book comes from
 * bookState at compose time, and the same value builds both the seen key and the count lookup, so
 * the cell follows whichever book the picker shows. A click is handed to a remembered
 * ChapterClickHandler built from onSelect, the chapter and bookState.
 */
package app.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.CountBadge
import app.ui.ReaderColors

/**
 * The constructor values are fixed per instance, while bookState is read again on every
 * composition; currentBook and currentChapter mark the reading position that counts as selected.
 */
class ChapterPickerItem(
    val chapters: List<Int>,
    val seenKeys: Set<String>,
    val currentBook: Int,
    val currentChapter: Int,
    val verseCounts: Map<Pair<Int, Int>, Int>,
    val colors: ReaderColors,
    val compact: Boolean,
    val onSelect: (Int, Int) -> Unit,
    val bookState: IntState,
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must be inside chapters, otherwise the lookup throws
        // IndexOutOfBoundsException.
        val ch = chapters[index]
        // The key has the form "book:chapter", so book 1 chapter 3 gives "1:3", and seenKeys must
        // hold entries in that same form.
        val key = "${bookState.intValue}:$ch"
        val seen = key in seenKeys
        val isSelected = bookState.intValue == currentBook && ch == currentChapter
        // A book and chapter pair with no entry counts as 0, which leaves the cell plain and shows
        // no badge.
        val vc = verseCounts[Pair(bookState.intValue, ch)] ?: 0
        val shape = RoundedCornerShape(10)
        val clr = colors
        // The first match wins: selected in dark mode gives accentSoft, selected in light mode
        // gives accent, an unselected chapter with a positive count gives accentSoft, and anything
        // else gives surface.
        val bgClr = if (isSelected && clr.isDark) clr.accentSoft else if (isSelected) clr.accent
            else if (vc > 0) clr.accentSoft else clr.surface
        val borderClr = if (isSelected) clr.accent else if (vc > 0) clr.accent else clr.outline
        // For example, a selected dark cell gets 1.3, an unselected cell with no count gets 0.85,
        // and every other case gets 1.1.
        val borderWidth = if (isSelected && clr.isDark) 1.3f else if (!isSelected && vc <= 0) 0.85f else 1.1f
        Box(
            modifier = Modifier.fillMaxWidth(1f).height(if (compact) 50.dp else 44.dp)
                .testTag("pickerChapter_$ch")
                .clip(shape)
                .background(bgClr, shape)
                .border(borderWidth.dp, borderClr, shape)
                .clickable(onClick = remember(onSelect, ch) { ChapterClickHandler(onSelect, ch, bookState) }),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = ch.toString(),
                color = if (isSelected && clr.isDark) Color(4293850111) else if (isSelected) clr.onAccent else if (vc > 0) clr.accent else clr.textPrimary,
                fontSize = if (compact) 15.sp else 13.5.sp,
                fontWeight = if (vc <= 0 && !isSelected) FontWeight.Medium else FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            // The count badge wins over the seen dot, and the dot appears only when there is no
            // count and the cell is not selected.
            if (vc > 0) {
                CountBadge(
                    vc.toString(),
                    if (compact) 17.dp else 15.dp,
                    if (compact) 10.5f else 9.5f,
                    if (clr.isDark) Color(4293182836) else if (isSelected) Color(4294437576) else clr.accent,
                    if (clr.isDark) Color(4280030730) else if (isSelected) Color(4284236552) else Color.White,
                    Modifier.align(Alignment.TopEnd)
                        .padding(top = 3.dp, end = 3.dp)
                        .testTag("pickerChapBadge_$ch")
                )
            } else if (seen && !isSelected) {
                // Small dot marking a chapter that was already read
                Box(
                    Modifier.align(Alignment.TopEnd)
                        .padding(top = 5.dp, end = 5.dp)
                        .size(4.dp)
                        .clip(CircleShape)
                        .background(clr.seenMarker)
                )
            }
        }
    }
}
