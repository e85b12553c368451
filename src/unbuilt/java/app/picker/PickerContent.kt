/*
 * Composables for a chapter picker: a button that opens a picked chapter, a fixed-height chapter
 * list, and a top bar with its chip rows. Each composable gets its state and callbacks from the
 * caller and only forwards them, to openPickedChapter, chapterPickerItems or the onCancel,
 * onSearch, onSwitchChapter and onPick lambdas. PickerTopBar does not take colors as a parameter;
 * it reads them from LocalPickerColors and picks its sizes from isWideLayout. Each chip in the
 * trail row reports its book, chapter and lowest verse through onPick.
 */
package app.picker

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chapters.chapterPickerItems
import app.device.isWideLayout
import app.state.PickerState
import app.theme.Chevron
import app.theme.CountBadge
import app.theme.LocalPickerColors
import app.theme.PickerColors
import app.trail.CancelButtonLabel
import app.trail.TrailItem

/** 选章按钮：点击时打开所选章节 */
@Composable
fun ChapterPickButton(
    items: List<*>,
    context: Context,
    bookIndex: Int,
    chapter: Int,
    firstState: MutableState<*>,
    secondState: MutableState<*>,
    pickerState: PickerState,
    colors: PickerColors
) {
    // The lambda is rebuilt only when items, context, bookIndex or chapter change. firstState,
    // secondState and pickerState are not keys, so the lambda keeps the instances it captured when
    // it was last built.
    val onClick = remember(items, context, bookIndex, chapter) {
        { openPickedChapter(items, context, bookIndex, chapter, firstState, secondState, pickerState) }
    }
    TextButton(onClick = onClick) {
        // The label gets the same items, bookIndex and chapter that the click handler uses.
        ChapterButtonLabel(items, bookIndex, chapter, colors)
    }
}

/** 章节列表，固定高度 400dp */
@Composable
fun ChapterListPane(
    bookIndex: Int,
    chapter: Int,
    colors: PickerColors,
    state: MutableState<*>,
    onClick: () -> Unit,
    title: String,
    items: List<*>,
    entries: List<*>
) {
    // The fixed 400dp gives the LazyColumn a bounded height, so a parent that measures with
    // unbounded height can still hold it.
    LazyColumn(Modifier.height(400.dp)) {
        // Every argument goes unchanged to chapterPickerItems, which builds the list rows inside
        // this LazyColumn scope.
        chapterPickerItems(bookIndex, chapter, colors, state, onClick, title, items, entries)
    }
}

/** 选章顶部栏：取消、当前章节切换、搜索，以及最近阅读的章节列表 */
@Composable
fun PickerTopBar(
    bookIndex: Int,
    onCancel: () -> Unit,
    onSearch: () -> Unit,
    onSwitchChapter: () -> Unit,
    bookName: String,
    chapter: Int,
    trails: List<TrailItem>,
    onPick: (Int, Int, Int) -> Unit
) {
    val colors = LocalPickerColors.current
    val largeScreen = isWideLayout()
    // A dark theme uses its own bar background; a light theme uses barBackground.
    val barColor = if (colors.isDark) colors.darkBarBackground else colors.barBackground
    // 第 19 卷按“篇”计，其余按“章”计
    val unit = if (bookIndex == 19) "\u7bc7" else "\u7ae0"
    // These two styles are reused on every Text below. With lineHeight equal to fontSize, trimming
    // both ends and turning off font padding makes the text box tight, so CenterVertically centres
    // the glyphs in the chip.
    val lineHeightStyle = LineHeightStyle(LineHeightStyle.Alignment.Center, LineHeightStyle.Trim.Both)
    val platformStyle = PlatformTextStyle(includeFontPadding = false)

    Column(Modifier.fillMaxWidth().background(barColor)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (largeScreen) 60.dp else 56.dp)
                .padding(horizontal = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(onClick = onCancel, modifier = Modifier.testTag("pickCancelBtn")) {
                CancelButtonLabel(colors, largeScreen)
            }
            // weight(1f) gives the title chip all the width left between the cancel button and the
            // search icon.
            Box(
                modifier = Modifier.weight(1f).padding(horizontal = 6.dp),
                contentAlignment = Alignment.Center
            ) {
                // Clip and background come before clickable, and padding comes after it, so the
                // touch target and its ripple cover the whole pill, padding included.
                Row(
                    modifier = Modifier
                        .height(if (largeScreen) 40.dp else 36.dp)
                        .clip(CircleShape)
                        .background(colors.chipBackground, CircleShape)
                        .border(0.85.dp, colors.chipBorder, CircleShape)
                        .testTag("pickChapterSwitchBtn")
                        .clickable(onClick = onSwitchChapter)
                        .padding(start = 16.dp, end = 14.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val titleSize = if (largeScreen) 16.5.sp else 15.sp
                    // The title joins bookName, a fixed prefix, the chapter number and the unit
                    // chosen above. It stays on one line and ends in an ellipsis when the chip is
                    // too narrow.
                    Text(
                        text = "$bookName \u7b2c$chapter$unit",
                        modifier = Modifier.testTag("pickTopBarTitleText"),
                        color = colors.titleText,
                        fontSize = titleSize,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.Serif,
                        lineHeight = titleSize,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(platformStyle = platformStyle, lineHeightStyle = lineHeightStyle)
                    )
                    // A 6dp gap separates the title from the chevron that follows it.
                    Spacer(Modifier.width(6.dp))
                    Chevron(false, colors.secondaryText, Modifier.testTag("pickTopBarChevron"), 9.dp, 5.5.dp, 1.75.dp)
                }
            }
            IconButton(onClick = onSearch, modifier = Modifier.testTag("pickSearchBtn")) {
                SearchIcon(colors)
            }
        }

        val chipHeight = if (largeScreen) 36.dp else 32.dp
        // As a worked example, the inset is (36 − 20) / 2 = 8dp on a wide layout and (32 − 18) / 2
        // = 7dp otherwise. It is used as the chip's end padding.
        val badgeSize = if (largeScreen) 20.dp else 18.dp
        // 让徽标与胶囊右侧边缘等距
        val badgeInset = (chipHeight - badgeSize) / 2
        val chipTextSize = if (largeScreen) 14.5.sp else 13.sp
        // This is a plain Float, not sp, and it is passed to CountBadge as it is.
        val badgeTextSize = if (largeScreen) 12f else 11f

        // Padding comes after horizontalScroll, so it is applied inside the scrolled content. When
        // chips overflow, the first and last keep their 14dp margins while scrolling.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(start = 14.dp, top = 4.dp, end = 14.dp, bottom = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each trail gives one chip, in list order. An empty list leaves only the switch chip.
            // Two trails with the same book and chapter would get identical test tags.
            trails.forEach { trail ->
                val selected = trail.bookIndex == bookIndex && trail.chapter == chapter
                // The lowest verse number is used, so verses 5, 3 and 9 give 3. An empty verse
                // list falls back to verse 1.
                val firstVerse = trail.verses.minOfOrNull { it.verse } ?: 1
                // Only selected chips change colour between themes. Unselected chips always use
                // chipBackground.
                val chipColor = if (selected && colors.isDark) {
                    colors.selectedChipDark
                } else if (selected) {
                    colors.accent
                } else {
                    colors.chipBackground
                }
                // A selected chip in the light theme gets Transparent here, and the border step
                // below then skips the border entirely.
                val borderColor = if (selected && colors.isDark) {
                    colors.accent.copy(alpha = 0.42f)
                } else if (selected) {
                    Color.Transparent
                } else {
                    colors.chipBorder
                }
                val textColor = if (selected && colors.isDark) {
                    Color(0xFFEEF3FF)
                } else if (selected) {
                    Color.White
                } else {
                    colors.secondaryText
                }
                // Unlike the other colours, the badge has a separate unselected colour for each
                // theme, so this has four cases.
                val badgeColor = if (selected && colors.isDark) {
                    Color(0xFFE4C574)
                } else if (selected) {
                    Color(0xFFF7EAC8)
                } else if (colors.isDark) {
                    colors.highlight.copy(alpha = 0.18f)
                } else {
                    Color(0xFFB08828).copy(alpha = 0.15f)
                }
                val badgeTextColor = if (selected && colors.isDark) {
                    Color(0xFF1C160A)
                } else if (selected) {
                    Color(0xFF5C4308)
                } else {
                    colors.highlight
                }
                Row(
                    modifier = Modifier
                        .height(chipHeight)
                        .clip(CircleShape)
                        .background(chipColor, CircleShape)
                        .then(
                            if (borderColor != Color.Transparent) {
                                Modifier.border(0.9.dp, borderColor, CircleShape)
                            } else {
                                Modifier
                            }
                        )
                        .testTag("pickTrail_${trail.bookIndex}_${trail.chapter}")
                        .clickable { onPick(trail.bookIndex, trail.chapter, firstVerse) }
                        .padding(start = if (largeScreen) 13.dp else 12.dp, end = badgeInset),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // softWrap is off and there is no ellipsis, so long names widen the chip and
                    // the row scrolls instead.
                    Text(
                        text = trail.bookName + " " + trail.chapter,
                        color = textColor,
                        fontSize = chipTextSize,
                        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
                        lineHeight = chipTextSize,
                        softWrap = false,
                        maxLines = 1,
                        style = TextStyle(platformStyle = platformStyle, lineHeightStyle = lineHeightStyle)
                    )
                    // The badge shows how many verse entries the trail holds, so an empty list
                    // shows "0".
                    CountBadge(
                        trail.verses.size.toString(),
                        badgeSize,
                        badgeTextSize,
                        badgeColor,
                        badgeTextColor,
                        Modifier.testTag("pickTrailBadge_${trail.bookIndex}_${trail.chapter}")
                    )
                }
            }

            // This chip always comes after every trail chip. It calls onSwitchChapter, the same
            // callback as the title chip in the top row.
            Row(
                modifier = Modifier
                    .height(chipHeight)
                    .clip(CircleShape)
                    .background(colors.switchChipBackground, CircleShape)
                    .border(0.9.dp, colors.highlight.copy(alpha = if (colors.isDark) 0.52f else 0.44f), CircleShape)
                    .testTag("pickSwitchChapterChip")
                    .clickable(onClick = onSwitchChapter)
                    .padding(
                        start = if (largeScreen) 10.dp else 9.dp,
                        end = if (largeScreen) 13.dp else 12.dp
                    ),
                horizontalArrangement = Arrangement.spacedBy(3.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // contentDescription is null, so the text next to the icon is the only label.
                Icon(
                    imageVector = Icons.Filled.Add,
                    contentDescription = null,
                    modifier = Modifier.size(if (largeScreen) 16.dp else 15.dp),
                    tint = colors.highlight
                )
                Text(
                    text = "\u6362\u7ae0\u6311\u9009",
                    color = colors.highlight,
                    fontSize = chipTextSize,
                    fontWeight = FontWeight.Medium,
                    lineHeight = chipTextSize,
                    softWrap = false,
                    maxLines = 1,
                    style = TextStyle(platformStyle = platformStyle, lineHeightStyle = lineHeightStyle)
                )
            }
        }

        // The divider lies under both rows, inside the bar's background column.
        HorizontalDivider(thickness = 0.75.dp, color = colors.divider)
    }
}
