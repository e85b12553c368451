/*
 * Adds one cell per book to a lazy grid. As a LazyGridScope extension, it must be called inside a
 * lazy grid's content builder. Selection is shared through selectedBook: each cell compares its sn
 * with it, and tapping a cell writes that sn, so at most one cell shows as selected.
 * chapterCounts, keyed by sn, supplies an optional badge number. adaptive switches to larger
 * padding, text and badge sizes.
 */
package app.bible2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible.BookInfo
import app.optical.CountBadge
import app.optical.SanctuaryTokens

private fun LazyGridScope.ChapterGrid2(
    books: List<BookInfo>,
    chapterCounts: Map<Int, Int>,
    colors: SanctuaryTokens,
    selectedBook: MutableIntState,
    adaptive: Boolean,
) {
    // Cells are added by index with no key, so each cell is tied to its position in books.
    items(books.size) { i ->
        val b = books[i]
        // This reads intValue during composition, so when it changes every visible cell recomposes
        // and the old and new selections restyle together.
        val sel = b.sn == selectedBook.intValue
        // An sn missing from the map counts as 0. For example, {1 to 3} puts a badge "3" on the
        // book with sn 1 and no badge on the others.
        val count = chapterCounts[b.sn] ?: 0
        val shape = RoundedCornerShape(11.dp)
        Box(
            Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(if (sel) colors.primarySoft else colors.card, shape)
                .border((if (sel) 1.2 else 0.85).dp, if (sel) colors.primary else colors.hairline, shape)
                .clickable { selectedBook.intValue = b.sn },
        ) {
            // Vertical padding is 10.dp when adaptive and 8.dp otherwise; horizontal padding stays
            // 10.dp either way.
            Column(Modifier.padding(horizontal = 10.dp, vertical = if (adaptive) 10.dp else 8.dp)) {
                Text(
                    b.shortName,
                    color = if (sel) colors.primary else colors.ink,
                    fontSize = if (adaptive) 14.5.sp else 13.sp,
                    fontWeight = if (sel) FontWeight.Bold else FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(Modifier.height(2.dp))
                // 第 19 卷以“篇”计数，其余以“章”计数
                Text(
                    "${b.chapters} " + (if (b.sn == 19) "篇" else "章"),
                    color = if (sel) colors.primary.copy(alpha = 0.82f) else colors.inkMuted,
                    fontSize = (if (adaptive) 11.5 else 10.5).sp,
                )
            }
            // Any count of 0 or less shows no badge.
            if (count > 0) {
                // The badge colours depend on colors.isDark. The testTag includes the sn, so a
                // test can find a single book's badge, e.g. "pickerBookBadge_1".
                CountBadge(
                    count.toString(),
                    if (adaptive) 19.dp else 17.dp,
                    if (adaptive) 11f else 10f,
                    if (colors.isDark) Color(0xFFE4C574) else colors.primary,
                    if (colors.isDark) Color(0xFF1C160A) else Color.White,
                    Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 6.dp, end = 6.dp)
                        .testTag("pickerBookBadge_${b.sn}"),
                )
            }
        }
    }
}
