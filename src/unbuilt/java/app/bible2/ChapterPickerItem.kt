/*
 * Draws one chapter tile in the chapter picker's lazy list or grid. For item index i it takes the
 * chapter number from chapters and the volume from the shared chapter state. From these it works
 * out three flags: read, current and page count. The flags choose the tile's background, border,
 * numeral color and weight, plus one overlay in the top-end corner. That overlay is an outlined
 * page-count number when there are pages, or else a small gold dot for a read chapter that is not
 * current. A tap calls onSelect with the chapter first and the volume second.
 */
package app.bible2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.optical.OutlinedText
import app.optical.SanctuaryTokens
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape

/**
 * Célula de capítulo no seletor de capítulos.
 */
internal class ChapterPickerItem(
    private val chapters: List<Int>,
    private val readKeys: Set<String>,
    private val currentVolume: Int,
    private val currentPage: Int,
    private val pageCounts: Map<Pair<Int, Int>, Int>,
    private val theme: SanctuaryTokens,
    private val compact: Boolean,
    private val onSelect: (Int, Int) -> Unit,
    private val chapter: androidx.compose.runtime.MutableIntState,
) : kotlin.jvm.functions.Function4<androidx.compose.foundation.lazy.LazyItemScope, Int, androidx.compose.runtime.Composer, Int, Unit> {

    /**
     * Only i from the lazy item call is used here; the item scope, composer and changed mask are
     * not read.
     */
    @androidx.compose.runtime.Composable
    override fun invoke(
        itemScope: androidx.compose.foundation.lazy.LazyItemScope,
        i: Int, c: androidx.compose.runtime.Composer, changed: Int,
    ) {
        // i must be a valid index into chapters, or this throws.
        val ch = chapters[i]
        // The volume comes from the mutable state, not the constructor, so every tile follows the
        // volume currently held there.
        val volNum = chapter.intValue
        // The key format is volume colon chapter, so volume 3, chapter 12 gives "3:12"; readKeys
        // must use the same format to match.
        val key = "$volNum:$ch"
        val isRead = readKeys.contains(key)
        // Both numbers must match, so chapter 12 of another volume is never marked current.
        val isCurrent = volNum == currentVolume && ch == currentPage
        // A missing entry counts as zero pages, which means no badge and plain styling.
        val pageCount = pageCounts[volNum to ch] ?: 0
        val shape = RoundedCornerShape(10.dp)
        // Branch order matters: being current outranks having pages, and a current tile in dark
        // mode uses primarySoft instead of the full primary.
        val bg = when {
            isCurrent && theme.isDark -> theme.primarySoft
            isCurrent -> theme.primary
            pageCount > 0 -> theme.primarySoft
            else -> theme.cardBg
        }
        val borderColor = when {
            isCurrent -> theme.primary
            pageCount > 0 -> theme.primary
            else -> theme.cardBorder
        }
        // For example, the current tile is 1.3 dp in dark mode, 1.1 dp when current in light mode
        // or when it has pages, and 0.85 dp otherwise.
        val borderWidth = when {
            isCurrent && theme.isDark -> 1.3f
            isCurrent -> 1.1f
            pageCount > 0 -> 1.1f
            else -> 0.85f
        }
        // Tile base
        androidx.compose.foundation.layout.Box(
            modifier = androidx.compose.ui.Modifier
                .fillMaxWidth()
                .height(if (compact) 50.dp else 44.dp)
                .testTag("pickerChapter_$ch")
                .clip(shape)
                .background(bg, shape)
                .border(borderWidth.dp, borderColor, shape)
                .clickable { onSelect(ch, volNum) },
            contentAlignment = Alignment.Center,
        ) {
            // Numeral do capítulo
            Text(
                text = ch.toString(),
                color = when {
                    // A current tile in dark mode sits on primarySoft, not primary, so it gets a
                    // fixed color instead of onPrimary.
                    isCurrent && theme.isDark -> androidx.compose.ui.graphics.Color(0xFFEEF3FF)
                    isCurrent -> theme.onPrimary
                    pageCount > 0 -> theme.primary
                    else -> theme.ink
                },
                fontSize = if (compact) 15.sp else 13.5.sp,
                fontWeight = if (pageCount > 0 || isCurrent) FontWeight.Bold else FontWeight.Normal,
                textAlign = TextAlign.Center,
            )
            // Pill sobreposto no canto superior direito
            if (pageCount > 0) {
                // isDark is checked first, so in dark mode the badge fill is the same whether or
                // not the chapter is current.
                val numColor = when {
                    theme.isDark -> androidx.compose.ui.graphics.Color(0xFFE4C574)
                    isCurrent -> androidx.compose.ui.graphics.Color(0xFFF7EAC8)
                    else -> theme.primary
                }
                // The outline follows the same order as the fill: dark theme first, then current,
                // then the white default.
                val outlineColor = when {
                    theme.isDark -> androidx.compose.ui.graphics.Color(0xFF1C160A)
                    isCurrent -> androidx.compose.ui.graphics.Color(0xFF5C4308)
                    else -> androidx.compose.ui.graphics.Color.White
                }
                // The compact layout uses a taller tile, so its badge gets a larger text size and
                // a wider stroke.
                val size = if (compact) 17f else 15f
                val outlineWidth = if (compact) 10.5f else 9.5f
                // The badge outranks the read dot, so a read chapter that has pages shows only its
                // page count.
                OutlinedText(
                    text = pageCount.toString(),
                    size = size, strokeWidth = outlineWidth,
                    fillColor = numColor, outlineColor = outlineColor,
                    modifier = androidx.compose.ui.Modifier
                        .align(androidx.compose.ui.Alignment.TopEnd)
                        .padding(top = 3.dp, end = 3.dp)
                        .testTag("pickerChapBadge_$ch"),
                )
            } else if (isRead && !isCurrent) {
                // Capítulo lido: ponto discreto no canto
                androidx.compose.foundation.layout.Box(
                    modifier = androidx.compose.ui.Modifier
                        .align(androidx.compose.ui.Alignment.TopEnd)
                        .padding(top = 5.dp, end = 5.dp)
                        .size(4.dp)
                        .clip(CircleShape)
                        .background(theme.goldAccent),
                )
            }
        }
    }
}
