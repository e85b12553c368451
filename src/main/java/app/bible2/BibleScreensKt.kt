/*
 * Builds the Bible reading screen in Compose. ReadScreen keeps the current book, chapter, scroll
 * target, selection and overlay flags as remembered state. It loads the chapter's verses,
 * optionally swapping in alternate-translation text and annotations, and draws each one with
 * VerseItem, whose text sizes come from one createVerseMetrics cache. Every chapter change goes
 * through navigateTo, which persists the position and the recent-reading list and sets the verse
 * that a LaunchedEffect then scrolls to; this covers swipes, the picker, search, the daily card,
 * the follow-reading banner, the action sheet and the share list. saveScrollPosition stores the
 * position whenever scrolling stops and on dispose, and the remembered list state restores it once
 * on entry. Verses chosen in multi-select or from the action sheet become ShareVerseItem entries
 * that feed the selection bar and the share card dialog.
 */
@file:JvmName("BibleScreensKt")

package app.bible2

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.EditNote
import androidx.compose.material.icons.rounded.HighlightOff
import androidx.compose.material.icons.rounded.MenuBook
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material.icons.rounded.SwapHoriz
import androidx.compose.material.icons.rounded.Translate
import androidx.compose.material.icons.rounded.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible.AppSettings
import app.bible.AnnotationStore
import app.bible.BibleDatabase2
import app.bible.BookmarkStore
import app.bible.ReadChapterStore
import app.bible.BibleDatabase
import app.bible.BookInfo
import app.bible.DailyEntries
import app.bible.Mark
import app.bible.MarkType
import app.bible.PinyinIndex
import app.bible.Verse
import androidx.compose.material.icons.rounded.Bookmark
import app.bible2.panels.MultiSelectTopBar
import app.bible2.panels.SearchPanel
import app.bible2.panels.ShareCardDialog
import app.bible.ui.BasketSheetContent as ShareSelectionBar
import app.bible2.picker.BookChapterPicker
import app.bible2.pinyin.PinyinVerseText
import app.bible2.selection.sortedForShare
import app.optical.ThemeProvider as AppTheme
import app.bible2.theme.*
import app.bible2.theme.Chevron
import app.optical.LocalColors as LocalTokens
import app.optical.accent
import app.optical.divider
import app.optical.surface
import app.optical.textPrimary
import app.optical.textSecondary
import app.bible2.theme.MarkBadge
import app.optical.isNightMode as isAppInDarkTheme
import app.optical.compactTextStyle as tightTextStyle
import app.bible2.tts.FollowReading
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ui.AppSettings as ElderMode
import app.bible2.util.PendingJump
import app.bible2.util.SearchHighlight
import app.ui.ToastHelper
import java.time.LocalDate
import kotlin.math.abs
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONObject

/** 浅色模式荧光高亮配色 */
val lightHighlightColors: List<Color> = listOf(
    Color(0xFFFFF3B0),  // 荧光黄
    Color(0xFFC8F7C5),  // 荧光绿
    Color(0xFFCCE5FF),  // 荧光蓝
    Color(0xFFFFD6E0),  // 荧光粉
    Color(0xFFE5D4FF),  // 荧光紫
    Color(0xFFFFE0C2),  // 荧光橙
)

/** 深色模式荧光高亮配色 */
val darkHighlightColors: List<Color> = listOf(
    Color(0xFF5C521F),  // 荧光黄
    Color(0xFF2E5230),  // 荧光绿
    Color(0xFF1F4066),  // 荧光蓝
    Color(0xFF663344),  // 荧光粉
    Color(0xFF4A3B66),  // 荧光紫
    Color(0xFF6B4A2A),  // 荧光橙
)

/**
 * 按当前字号 / 字体 / 行距测量正文排版所需的尺寸；[digits] 为本章最大节号的位数，
 * 用于确定节号列宽度。
 */
@Composable
fun createVerseMetrics(digits: Int): TextMeasureCache {
    // 长辈模式固定 19sp
    val fontSizeValue = if (ElderMode.isSeniorMode()) 19f else AppSettings.getFontSize()
    val fontSize = fontSizeValue.sp
    val textSerif = AppSettings.isSerif()
    val textFontFamily = if (textSerif) FontFamily.Serif else FontFamily.Default
    val lineHeightExtra = AppSettings.getLineSpacing()
    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()

    // Everything inside is cached and recomputed only when the font size, the serif choice, the
    // line-spacing setting, the verse-number digit count or the density changes. The text measurer
    // is not a key. Senior mode still takes effect, because it changes fontSizeValue, which is a
    // key.
    return remember(fontSizeValue, textSerif, lineHeightExtra, digits, density) {
        with(density) {
            // Pixel size of the body font. The punctuation offsets below are built from it and it
            // is stored in the cache.
            val fontSizePx = fontSize.toPx()
            // 以一个汉字的实际行高为基准
            val glyphHeight = textMeasurer.measure(
                AnnotatedString("国"),
                TextStyle(fontSize = fontSize, fontFamily = textFontFamily),
            ).size.height.toFloat()
            // Line height is the measured glyph height times one plus the extra spacing setting.
            // For example, a 30px glyph with spacing 0.5 gives 45px, converted back to sp so the
            // Text APIs can use it.
            val lineHeight = ((lineHeightExtra + 1f) * glyphHeight).toSp()
            (0.72f * glyphHeight).toSp()
            (0.47f * fontSizeValue).sp.toPx()
            ((if (textSerif) 0.16f else 0.08f) * glyphHeight).toDp()
            // The gap under each verse is (spacing + 0.1) glyph heights, floored at zero. Spacing
            // 0.5 and a 30px glyph give 18px. VerseItem uses it as bottom padding in pinyin mode,
            // and a spacing setting of -0.1 or lower yields no gap at all.
            val verseGapPx = ((lineHeightExtra + 0.1f) * glyphHeight).coerceAtLeast(0f)
            val verseGap = verseGapPx.toDp()
            ((if (textSerif) 0.28f else 0.24f) * fontSizePx).toDp()
            val indent = PaintFactory.getSpacingFactor(textSerif) * fontSizePx
            indent.toDp()
            indent.toDp()
            ((if (textSerif) 0.28f else 0.24f) * fontSizePx).toDp()
            val hairline = 0.08f * fontSizePx
            hairline.toDp()
            hairline.toSp()
            // Punctuation offsets are built from a weight-400 text paint at the same pixel size
            // and serif setting. They travel inside the cache to renderStyledText as its
            // glyphWidths argument.
            val punctuationOffsets = PaintFactory.buildPunctuationOffsets(
                PaintFactory.createTextPaint(fontSizePx, textSerif, 400), fontSizePx, textSerif,
            )
            if (!(fontSizePx <= 0f)) {
                (-(PaintFactory.getCachedLayout(fontSizePx, textSerif, 400, PaintFactory.getSpacingFactor(textSerif) * fontSizePx)
                    .bracketAdvance('“') ?: 0f) / fontSizePx).coerceIn(-0.15f, 0.3f)
            }
            // Verse numbers are drawn 3% larger than the body text but use the same line height,
            // so a number occupies exactly one body line.
            val numberFontSize = fontSize * 1.03f
            // The number style shares the body font family, so serif and sans text get matching
            // digits.
            val numberStyle = TextStyle(
                fontSize = numberFontSize,
                fontWeight = FontWeight.Normal,
                fontFamily = textFontFamily,
                lineHeight = lineHeight,
            )
            // 节号列宽度：按位数个 "0" 的宽度计
            val numberTextWidth = textMeasurer.measure(
                AnnotatedString("0".repeat(if (digits < 1) 1 else digits)),
                numberStyle,
            ).size.width.toFloat()
            // The column width is one dp of slack plus the measured width of `digits` zeros. A
            // chapter whose last verse is 150 reserves three zeros, and a digit count below 1 is
            // measured as a single zero.
            val numberWidthPx = 1.dp.toPx() + numberTextWidth
            val numberWidth = numberWidthPx.toDp()
            // The returned cache is created once per key set and handed to every VerseItem, so
            // rows reuse one set of measurements instead of each measuring text itself.
            TextMeasureCache(
                fontSizeValue,
                fontSize,
                fontSizePx,
                textSerif,
                textFontFamily,
                lineHeight,
                verseGap,
                verseGapPx,
                punctuationOffsets,
                numberFontSize,
                numberWidth,
                numberWidthPx,
                density,
            )
        }
    }
}

/** 将 1~199 的整数转为中文小写数字（如 "一"、"二十三"、"一百五十"） */
fun toChineseNumeral(n: Int): String {
    // Values outside 1..199 fall back to Arabic digits. For example, 0 gives "0" and 200 gives
    // "200".
    if (n < 1 || n > 199) return n.toString()
    val digits = charArrayOf('零', '一', '二', '三', '四', '五', '六', '七', '八', '九')
    // Example split: n = 105 gives h = 1, t = 0, o = 5.
    val h = n / 100       // 百位 0/1
    val t = (n % 100) / 10 // 十位 0-9
    val o = n % 10         // 个位 0-9
    return buildString {
        if (h > 0) {
            append(digits[h]);append('百')
            // A zero tens digit between a hundreds digit and a units digit is spoken, so 105
            // becomes 一百零五. 100 stays 一百 because o is 0.
            if (t == 0 && o > 0) append('零')
        }
        if (t > 0) {
            // The leading 一 of the tens is dropped only when there is no hundreds digit. 15 gives
            // 十五, 115 gives 一百一十五 and 23 gives 二十三.
            if (h > 0 || t > 1) append(digits[t])  // 十几省略"一"
            append('十')
        }
        // The units digit is appended only when nonzero, so 20 gives 二十 and 110 gives 一百一十.
        if (o > 0) append(digits[o])
    }
}

/** 带文字标签的操作按钮（图标 + 文字横排） */
@Composable
fun LabelledActionCard(
    icon: ImageVector,
    label: String,
    tint: Color,
    onClick: () -> Unit,
    modifier: Modifier,
    emphasized: Boolean = false,
) {
    // The whole row is the click target. The vertical padding comes after clickable in the chain,
    // so it lies inside the touch area and enlarges it.
    Row(
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(vertical = 9.5.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon passes no content description, so the label text is what carries the meaning
        // for accessibility.
        Icon(icon, null, Modifier.size(13.5.dp), tint)
        Spacer(Modifier.width(4.dp))
        // The emphasized flag only changes the label weight from Medium to SemiBold. Colour and
        // size stay the same.
        Text(
            label,
            color = tint,
            fontSize = 12.sp,
            fontWeight = if (emphasized) FontWeight.SemiBold else FontWeight.Medium,
            maxLines = 1,
            style = tightTextStyle(12.sp),
        )
    }
}

/** 每日经文折叠卡片 */
@Composable
fun DailyVerseCard(
    useKjv: Boolean,
    onClose: () -> Unit,
    onOpenVerse: (Int, Int, Int) -> Unit,
    onShare: (Int, Int, Int, String) -> Unit,
) {
    val colors = LocalTokens.current
    val context = LocalContext.current
    // 按日期取当日经文，每日一换
    val today = LocalDate.now()
    // The date is encoded as year × 1000 + day-of-year. Day 60 of year Y gives Y·1000 + 60.
    // Because dayOfYear never exceeds 366, each day gets a distinct key, and the remembered values
    // below refresh on the first recomposition after the date changes.
    val dayKey = today.year * 1000 + today.dayOfYear
    // The pair is reloaded when the translation switches or the day changes. first is the verse
    // text and second its reference label.
    val daily = remember(useKjv, dayKey) { DailyEntries.today(useKjv) }
    val verseText = daily.first
    val reference = daily.second
    // The book, chapter and verse for the read and share actions are looked up by day of year
    // alone. They are not re-read when useKjv changes.
    val (book, chapter, verse) = remember(dayKey) { DailyEntries.entryForDay(LocalDate.now().dayOfYear) }
    // The label is built once per day key, as month and day with Chinese unit characters.
    val dateLabel = remember(dayKey) {
        val d = LocalDate.now()
        "${d.monthValue} 月 ${d.dayOfMonth} 日"
    }
    // Expansion uses plain remember, so it is lost whenever this list item leaves composition, for
    // example after scrolling out of the LazyColumn. The card then comes back collapsed.
    val expanded = remember { mutableStateOf(false) }

    val cardShape = RoundedCornerShape(14.dp)
    // Clipping before the background and border keeps the surface fill and outline inside the 14dp
    // rounded corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 8.dp, top = 2.dp, end = 8.dp, bottom = 14.dp)
            .clip(cardShape)
            .background(colors.surface, cardShape)
            .border(0.85.dp, colors.border, cardShape)
            .testTag("dailyVerseFoldCard"),
    ) {
        // 标题行
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expanded.value = !expanded.value }
                .padding(horizontal = 13.dp, vertical = if (expanded.value) 9.dp else 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A 5.5dp square rotated 45° draws the small diamond marker in the accent colour.
            Box(Modifier.size(5.5.dp).rotate(45f).background(colors.accent))
            Spacer(Modifier.width(6.dp))
            // The title text depends on state: 每日金句 when expanded, the shorter 日诵 when collapsed.
            Text(
                if (expanded.value) "每日金句" else "日诵",
                color = colors.accent,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.Serif,
                letterSpacing = 0.8.sp,
            )
            // Collapsed layout: a thin divider, then the verse on one ellipsized line that takes
            // the remaining width.
            if (!expanded.value) {
                Spacer(Modifier.width(8.dp))
                Box(Modifier.width(0.8.dp).height(11.dp).background(colors.border))
                Spacer(Modifier.width(8.dp))
                // The collapsed preview follows the user's serif setting. The expanded text below
                // is always serif.
                renderTextWithLayout(
                    verseText,
                    13.5.sp,
                    19.sp,
                    colors.textPrimary,
                    Modifier.weight(1f),
                    AppSettings.isSerif(),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            } else {
                // Expanded layout: the date, a close chip and a round collapse button replace the
                // one-line preview.
                Spacer(Modifier.width(6.dp))
                Text(
                    "· $dateLabel",
                    Modifier.weight(1f),
                    color = colors.textSecondary,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(Modifier.width(8.dp))
                // The close chip only calls onClose. In ReadScreen that sets showDailyVerse to
                // false for this screen, and the next settings change reads the stored flag again.
                Row(
                    modifier = Modifier
                        .height(30.dp)
                        .testTag("dailyVerseCloseBtn")
                        .clip(CircleShape)
                        .background(colors.chip, CircleShape)
                        .border(0.75.dp, colors.divider, CircleShape)
                        .semantics(mergeDescendants = false) { role = Role.Button }
                        .clickable(onClick = onClose)
                        .padding(start = 8.dp, end = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(3.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Rounded.Close, null, Modifier.size(13.5.dp), colors.textSecondary)
                    Text(
                        "关闭",
                        color = colors.textSecondary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1,
                        style = tightTextStyle(12.sp),
                    )
                }
                Spacer(Modifier.width(7.dp))
                // This round button flips the same expanded state as the header row. Because it
                // has its own clickable, a tap here is handled once and not also by the header.
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .clip(CircleShape)
                        .background(colors.chip, CircleShape)
                        .semantics(mergeDescendants = false) { role = Role.Button }
                        .clickable { expanded.value = !expanded.value },
                    contentAlignment = Alignment.Center,
                ) {
                    // The Chevron receives true here and false in the collapsed header below. Size
                    // and stroke are the same in both places.
                    Chevron(true, colors.textSecondary, Modifier, 9.dp, 5.5.dp, 1.65.dp)
                }
            }
            // The collapsed chevron is only marked with the button role for accessibility. It has
            // no click handler, so taps on it reach the header row's toggle.
            if (!expanded.value) {
                Spacer(Modifier.width(6.dp))
                Chevron(
                    false,
                    colors.textSecondary,
                    Modifier.semantics(mergeDescendants = false) { role = Role.Button },
                    9.dp,
                    5.5.dp,
                    1.65.dp,
                )
            }
        }
        // Expanding animates height over 180 ms with a 150 ms fade-in. Collapsing shrinks over 160
        // ms and fades out over 120 ms, so the text is gone before the height finishes.
        AnimatedVisibility(
            visible = expanded.value,
            enter = expandVertically(tween(180)) + fadeIn(tween(150)),
            exit = shrinkVertically(tween(160)) + fadeOut(tween(120)),
        ) {
            Column(Modifier.fillMaxWidth().padding(start = 13.dp, end = 13.dp, bottom = 10.dp)) {
                // The full verse is always serif at 15sp on 24sp lines, independent of the
                // reading-font settings.
                Text(verseText, color = colors.textPrimary, fontSize = 15.sp, lineHeight = 24.sp, fontFamily = FontFamily.Serif)
                Spacer(Modifier.height(6.dp))
                Text(reference, color = colors.textSecondary, fontSize = 12.sp)
                Row(Modifier.fillMaxWidth()) {
                    // Both actions pass the day's book, chapter and verse. Share also passes the
                    // displayed text, which ReadScreen turns into a one-verse share card.
                    LabelledActionCard(Icons.Rounded.MenuBook, "读经", colors.accent, { onOpenVerse(book, chapter, verse) }, Modifier.weight(1f))
                    LabelledActionCard(Icons.Rounded.Share, "分享", colors.accent, { onShare(book, chapter, verse, verseText) }, Modifier.weight(1f))
                }
            }
        }
    }
}

/** 在应用主题中显示阅读页 */
@Composable
fun ReadScreenRoot() {
    AppTheme { ReadScreen() }
}

/** 阅读页：顶栏、跟读横幅、经文列表、多选分享与各类弹层 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ReadScreen() {
    val colors = LocalTokens.current
    val context = LocalContext.current
    // Reading the settings change counter here gives each settings edit a new key for the effect
    // below, which copies the stored toggles into this page's state.
    val settingsVersion = AppSettings.changeCounter.value
    // Book and chapter start from the saved reading position. After that, only navigateTo writes
    // them.
    val book = remember { mutableIntStateOf(AppSettings.getReadBook()) }
    val chapter = remember { mutableIntStateOf(AppSettings.getReadChapter()) }
    val showPicker = remember { mutableStateOf(false) }
    val searchOpen = remember { mutableStateOf(false) }
    // Non-null while the verse action sheet is open. Holds the tapped verse as shown in the list.
    val actionVerse = remember { mutableStateOf<Verse?>(null) }
    val showDailyVerse = remember { mutableStateOf(AppSettings.isDailyVerse()) }
    // navCounter is bumped on every navigation, on every book or chapter change and when the
    // action sheet reports a change. It is one of the keys of the marks lookup, so bookmarks and
    // highlights are regrouped.
    val navCounter = remember { mutableIntStateOf(0) }
    val pinyin = remember { mutableStateOf(AppSettings.isPinyin()) }
    val showAnnotations = remember { mutableStateOf(AppSettings.isCompareKjv()) }
    // KJV mode is on exactly when the stored version string is "kjv". Any other value means CUV.
    val useKjv = remember { mutableStateOf(AppSettings.getBibleVersion() == "kjv") }
    // The store's current value is part of the marks key, so a new value regroups this chapter's
    // marks.
    val marksVersion = BookmarkStore.state.value
    ReadChapterStore.state.value

    // 设置页修改后同步本页开关
    LaunchedEffect(settingsVersion) {
        // Local toggles are overwritten from settings only when the counter changes. The pinyin
        // and version toggles on this page write through to settings themselves.
        showDailyVerse.value = AppSettings.isDailyVerse()
        pinyin.value = AppSettings.isPinyin()
        showAnnotations.value = AppSettings.isCompareKjv()
        useKjv.value = AppSettings.getBibleVersion() == "kjv"
    }

    // Follow-reading state drives three things: the banner for another chapter, the highlighted
    // verse and auto-scrolling.
    val follow = FollowReading.state.collectAsState()
    // The selection list keeps the order in which verses were picked. sortedSelection is the copy
    // reordered by sortedForShare according to canonicalOrder, and it is what the bars display.
    val selectedVerses = remember { mutableStateOf(emptyList<ShareVerseItem>()) }
    val multiSelect = remember { mutableStateOf(false) }
    val selectionExpanded = remember { mutableStateOf(false) }
    val showShareCard = remember { mutableStateOf(false) }
    // The share theme is read once from preferences. A missing or null value falls back to the
    // "xuan" key.
    val shareTheme = remember {
        mutableStateOf(ShareCardTheme.fromKey(AppSettings.sp.getString("share_card_theme", "xuan") ?: "xuan"))
    }
    val canonicalOrder = remember { mutableStateOf(AppSettings.sp.getBoolean("share_canonical_order", true)) }

    // Set of 'book:chapter:verse' keys. A verse counts as selected only if its
    // ShareVerseItem.formatLocation() yields that same form, the same form toggleVerseSelection
    // compares against.
    val selectedKeys = remember(selectedVerses.value) { selectedVerses.value.map { it.formatLocation() }.toSet() }
    val sortedSelection = remember(selectedVerses.value, canonicalOrder.value) {
        sortedForShare(selectedVerses.value, canonicalOrder.value)
    }
    // Counts selected verses per book number. The picker receives these counts only while
    // multi-select is on.
    val selectionCounts = remember(selectedVerses.value) {
        selectedVerses.value.groupingBy { it.bookSn }.eachCount()
    }

    // Back presses go to the most recently registered enabled handler, so the four handlers below
    // win over this one. This one is also disabled while the share card, search or the expanded
    // selection list is showing. Leaving multi-select keeps the selected verses.
    BackHandler(multiSelect.value && !showShareCard.value && !searchOpen.value && !selectionExpanded.value) {
        multiSelect.value = false
        selectionExpanded.value = false
    }
    // Closes the verse action sheet, if open, without other changes.
    BackHandler(actionVerse.value != null) { actionVerse.value = null }
    BackHandler(searchOpen.value) { searchOpen.value = false }
    BackHandler(showShareCard.value) { showShareCard.value = false }
    // This handler is registered last, so an expanded selection list closes before any other
    // layer.
    BackHandler(selectionExpanded.value) { selectionExpanded.value = false }

    // Looked up on every recomposition. The full name feeds the top bar, the multi-select bar and
    // new share items.
    val bookInfo = BibleDatabase.getBookOrDefault(book.intValue)
    // Base verses reload only when the book or chapter changes, not when the translation switches.
    val baseVerses = remember(book.intValue, chapter.intValue) { BibleDatabase.loadVerses(book.intValue, chapter.intValue) }
    // The alternate text map is loaded only in KJV mode and is otherwise empty. An empty map makes
    // mergedVerses reuse baseVerses unchanged.
    val kjvTexts = remember(book.intValue, chapter.intValue, useKjv.value) {
        if (useKjv.value) BibleDatabase2.loadChapterCn(book.intValue, chapter.intValue) else emptyMap()
    }
    // 英王钦定本模式下用对应译文替换正文（空白译文保留原文）
    val mergedVerses = remember(baseVerses, kjvTexts) {
        if (kjvTexts.isEmpty()) {
            baseVerses
        } else {
            baseVerses.map { v ->
                val replacement = kjvTexts[v.verseSn]?.takeUnless { it.isBlank() }
                if (replacement != null) v.copy(text = replacement) else v
            }
        }
    }
    // versesBySn is built from the merged text before fixOpeningParens. The action sheet below
    // therefore gets the unformatted text of the tapped verse.
    val versesBySn = remember(mergedVerses) { mergedVerses.associateBy { it.verseSn } }
    // verses is the list actually rendered, and every index conversion uses it: restore, scroll
    // target and saving.
    val verses = remember(mergedVerses) { TextFormatter.fixOpeningParens(mergedVerses) }
    // Annotations are loaded only while the compare setting is on. Otherwise the map is empty and
    // no verse shows one.
    val annotations = remember(book.intValue, chapter.intValue, showAnnotations.value) {
        if (showAnnotations.value) BibleDatabase2.loadChapter(book.intValue, chapter.intValue) else emptyMap()
    }
    // Marks are regrouped per verse whenever the chapter, navCounter or the bookmark store value
    // changes.
    val marks = remember(book.intValue, chapter.intValue, navCounter.intValue, marksVersion) {
        BookmarkStore.groupBookmarksByVerse(book.intValue, chapter.intValue)
    }
    // 列表中位于经文之前的条目数
    val headerCount = (if (ElderMode.isSeniorMode() && !multiSelect.value) 1 else 0) +
        (if (showDailyVerse.value && !multiSelect.value) 1 else 0) + 1

    // 恢复上次阅读位置（有待跳转目标时从头开始）
    val initialScroll = remember {
        // Computed once on entry. headerCount counts the senior spacer, the daily verse card and
        // the chapter title, so it is 3 when all are shown. A saved verse at list index 4 then
        // restores to item 7 with its saved pixel offset. An unknown verse, verse 0 or a pending
        // jump starts at the top.
        val lastVerse = if (PendingJump.target.value != null) 0 else AppSettings.getReadVerse()
        if (lastVerse > 0) {
            val index = verses.indexOfFirst { it.verseSn == lastVerse }
            if (index >= 0) {
                (headerCount + index) to AppSettings.getReadVerseOffset().coerceAtLeast(0)
            } else {
                0 to 0
            }
        } else {
            0 to 0
        }
    }
    // The list state is created with that restored index and offset. All later moves go through
    // scrollToItem in the effect below.
    val listState = rememberLazyListState(initialScroll.first, initialScroll.second)
    val targetVerse = remember { mutableIntStateOf(0) }

    // These State wrappers let the long-lived scroll collector and the dispose callback read the
    // latest book, chapter, verses, search flag and header count instead of the values captured at
    // first composition.
    val bookState = rememberUpdatedState(book.intValue)
    val chapterState = rememberUpdatedState(chapter.intValue)
    val versesState = rememberUpdatedState(verses)
    val searchOpenState = rememberUpdatedState(searchOpen.value)
    val headerCountState = rememberUpdatedState(headerCount)
    LaunchedEffect(listState) {
        // snapshotFlow emits the current false value first, so a save also runs right after entry.
        // After that, every settled scroll is saved.
        snapshotFlow { listState.isScrollInProgress }.collect { scrolling ->
            if (!scrolling) {
                saveScrollPosition(listState, searchOpenState, headerCountState, bookState, chapterState, versesState)
            }
        }
    }
    // Saves once more when the screen leaves composition, so the last visible verse is kept even
    // without a further scroll-stop event.
    DisposableEffect(Unit) {
        onDispose {
            saveScrollPosition(listState, searchOpenState, headerCountState, bookState, chapterState, versesState)
        }
    }

    // Sentinel holding the entry chapter. While it still matches and no target verse is set, the
    // effect below skips scrolling, so the restored position is not overwritten.
    val initialPosition = remember { mutableStateOf(book.intValue to chapter.intValue) }
    LaunchedEffect(book.intValue, chapter.intValue, targetVerse.intValue, searchOpen.value) {
        // While search is open the list is not composed, so nothing is scrolled. The effect runs
        // again when search closes, and the sentinel is already cleared by then, so it scrolls to
        // the target verse's item or to the top.
        if (searchOpen.value) return@LaunchedEffect
        // 首次进入时保留已恢复的位置
        if (initialPosition.value == (book.intValue to chapter.intValue) && targetVerse.intValue == 0) {
            initialPosition.value = 0 to 0
            return@LaunchedEffect
        }
        // The sentinel is cleared on the first real run, so every later chapter or target change
        // scrolls.
        initialPosition.value = 0 to 0
        val index = verses.indexOfFirst { it.verseSn == targetVerse.intValue }
        // The header count is recomputed for the index. With the senior spacer and the daily card
        // shown, verse index 4 scrolls to item 7. A target of 0, or a verse that is not in this
        // chapter, scrolls to item 0.
        val headers = (if (ElderMode.isSeniorMode() && !multiSelect.value) 1 else 0) +
            (if (showDailyVerse.value && !multiSelect.value) 1 else 0) + 1
        listState.scrollToItem(if (targetVerse.intValue > 0 && index >= 0) headers + index else 0)
    }

    val highlightQuery = SearchHighlight.query.value
    val highlightActive = SearchHighlight.isActive()
    LaunchedEffect(highlightQuery, highlightActive) {
        // A highlight that is still active while its query is blank is cleared automatically. This
        // also hides the clear button.
        if (highlightActive && highlightQuery.isBlank()) SearchHighlight.clear()
    }

    val pendingJump = PendingJump.target.value
    // A jump requested elsewhere through PendingJump closes search and navigates. The request is
    // then set to null, so it runs only once.
    LaunchedEffect(pendingJump) {
        val target = pendingJump ?: return@LaunchedEffect
        searchOpen.value = false
        navigateTo(book, chapter, targetVerse, navCounter, target.first, target.second, target.third)
        PendingJump.target.value = null
    }

    // Remembers which book and chapter the last follow-reading update belonged to. It is reset to
    // null when follow-reading stops.
    val lastFollowKey = remember { mutableStateOf<Pair<Int, Int>?>(null) }
    val followNow = follow.value
    // The first update after a change of book or chapter only records the new pair. Later updates
    // in the same pair set targetVerse to the spoken verse, and only if this page is showing that
    // chapter. A pause change with the same verse sets the same value again, so the list does not
    // move.
    LaunchedEffect(followNow.active, followNow.verse, followNow.paused, followNow.book, followNow.chapter) {
        val state = follow.value
        if (!state.active) {
            lastFollowKey.value = null
            return@LaunchedEffect
        }
        val key = state.book to state.chapter
        // 仍在朗读章节内时自动滚到当前经节
        if (lastFollowKey.value == key && state.book == book.intValue && state.chapter == chapter.intValue) {
            targetVerse.intValue = state.verse
        }
        lastFollowKey.value = key
    }
    // A book or chapter change from any path also bumps navCounter, which refreshes the marks
    // lookup.
    LaunchedEffect(book.intValue, chapter.intValue) {
        navCounter.intValue = navCounter.intValue + 1
    }
    // Notes and references for the book are loaded on the IO dispatcher whenever the book changes.
    // runCatching swallows any failure, and the results are not used here.
    LaunchedEffect(book.intValue) {
        withContext(Dispatchers.IO) {
            runCatching { AnnotationStore.getNotes(book.intValue) }
            runCatching { AnnotationStore.getReferences(book.intValue) }
        }
    }
    LaunchedEffect(Unit) {
        // Attaches follow-reading to this screen's context once, when ReadScreen enters
        // composition.
        FollowReading.attach(context)
    }

    val density = LocalDensity.current
    // A chapter swipe needs 84dp of horizontal travel. The version pill reacts to a much shorter
    // 24dp drag.
    val swipeThreshold = remember(density) { with(density) { 84.dp.toPx() } }
    val pillDragThreshold = remember(density) { with(density) { 24.dp.toPx() } }
    val swipeDx = remember { mutableStateOf(0f) }
    // Direction 1 slides the new version label in from the right and -1 from the left.
    // toggleBibleVersion sets it before each switch.
    val versionSwipeDirection = remember { mutableIntStateOf(1) }
    val pillDrag = remember { mutableStateOf(0f) }

    // Dark themes use the canvas colour and light themes the soft fill. The top bar reuses the
    // same background.
    val pageBackground = if (colors.isDark) colors.canvas else colors.softFill
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(pageBackground)
            .pointerInput(book.intValue, chapter.intValue, searchOpen.value) {
                // With search open, no drag detector is installed. The keys restart the detector
                // whenever the book, the chapter or the search state changes.
                if (searchOpen.value) return@pointerInput
                // 左右滑动切换章节
                detectHorizontalDragGestures(
                    onDragStart = { swipeDx.value = 0f },
                    onDragEnd = {
                        val dx = swipeDx.value
                        val b = book.intValue
                        val c = chapter.intValue
                        if (dx > swipeThreshold && c > 1) {
                            // Dragging right past the threshold goes back one chapter and dragging
                            // left goes forward, within 1..chapterCount of the current book. A
                            // swipe never crosses into another book, and verse 0 scrolls to the
                            // top.
                            navigateTo(book, chapter, targetVerse, navCounter, b, c - 1, 0)
                        } else if (dx < -swipeThreshold && c < BibleDatabase.getBookOrDefault(b).chapterCount) {
                            navigateTo(book, chapter, targetVerse, navCounter, b, c + 1, 0)
                        }
                        swipeDx.value = 0f
                    },
                ) { _, dragAmount -> swipeDx.value += dragAmount }
            },
    ) {
        // In multi-select, this bar replaces the normal top bar unless search is open. Its actions
        // can still open the picker and search.
        if (multiSelect.value && !searchOpen.value) {
            MultiSelectTopBar(
                bookInfo.fullName,
                book.intValue,
                chapter.intValue,
                sortedSelection,
                {
                    multiSelect.value = false
                    selectionExpanded.value = false
                },
                { showPicker.value = true },
                { searchOpen.value = true },
                { b, c, v ->
                    selectionExpanded.value = false
                    // Jumping to a selected verse collapses the selection list first, then
                    // navigates like any other jump.
                    navigateTo(book, chapter, targetVerse, navCounter, b, c, v)
                },
            )
        } else {
            // The normal top bar: the book title and chapter label on the left, the version pill
            // and the icon buttons on the right.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("readTopBar")
                    .background(pageBackground)
                    .padding(start = 18.dp, top = 12.dp, end = 10.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The whole title block opens the book and chapter picker. fill = false lets it
                // shrink for long names instead of stretching.
                Column(
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .clip(RoundedCornerShape(10.dp))
                        .clickable { showPicker.value = true }
                        .padding(horizontal = 2.dp, vertical = 1.dp),
                    verticalArrangement = Arrangement.Center,
                ) {
                    Text(
                        bookInfo.fullName,
                        Modifier.testTag("readTopBookTitle"),
                        color = colors.textPrimary,
                        fontSize = if (ElderMode.isSeniorMode()) 19.sp else 17.5.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.Serif,
                        letterSpacing = 0.2.sp,
                        lineHeight = if (ElderMode.isSeniorMode()) 22.sp else 20.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
                    )
                    Spacer(Modifier.height(2.dp))
                    val labelSize = if (ElderMode.isSeniorMode()) 13.sp else 11.5.sp
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Book 19 labels its units 篇 instead of 章. The chapter heading in the list
                        // applies the same rule.
                        Text(
                            "第 ${chapter.intValue} ${if (book.intValue == 19) "篇" else "章"}",
                            Modifier.testTag("readTopChapterLabel"),
                            color = colors.textMuted,
                            fontSize = labelSize,
                            fontWeight = FontWeight.Medium,
                            letterSpacing = 0.3.sp,
                            maxLines = 1,
                            style = tightTextStyle(labelSize),
                        )
                        Spacer(Modifier.width(4.dp))
                        // The chevron is decorative, so its semantics are cleared and it adds
                        // nothing for screen readers.
                        Chevron(false, colors.textMuted, Modifier.clearAndSetSemantics { }, 7.5.dp, 4.5.dp, 1.5.dp)
                    }
                }
                Spacer(Modifier.width(8.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // 译本切换胶囊：点击或左右拖动切换
                    val pillBg = animateColorAsState(
                        if (useKjv.value) colors.highlight else colors.panel, tween(200), label = "verPillBg",
                    )
                    // The pill's background, border and foreground colours each animate over 200
                    // ms between the KJV and CUV looks.
                    val pillBorder = animateColorAsState(
                        if (useKjv.value) colors.accent.copy(alpha = 0.3f) else colors.border, tween(200), label = "verPillBorder",
                    )
                    val pillFg = animateColorAsState(
                        if (useKjv.value) colors.accent else colors.textMuted, tween(200), label = "verPillFg",
                    )
                    val pillShape = CircleShape
                    // A tap toggles with direction 1. A horizontal drag beyond 24dp also toggles:
                    // a rightward drag gives -1 and a leftward drag gives 1, so the label slides
                    // the way the finger moved.
                    Row(
                        modifier = Modifier
                            .height(34.dp)
                            .clip(pillShape)
                            .background(pillBg.value, pillShape)
                            .border(0.85.dp, pillBorder.value, pillShape)
                            .clearAndSetSemantics { role = Role.Button }
                            .clickable { toggleBibleVersion(context, versionSwipeDirection, useKjv, 1) }
                            .pointerInput(Unit) {
                                detectHorizontalDragGestures(
                                    onDragStart = { pillDrag.value = 0f },
                                    onDragEnd = {
                                        val drag = pillDrag.value
                                        if (abs(drag) > pillDragThreshold) {
                                            toggleBibleVersion(context, versionSwipeDirection, useKjv, if (drag > 0) -1 else 1)
                                        }
                                        pillDrag.value = 0f
                                    },
                                ) { _, dragAmount -> pillDrag.value += dragAmount }
                            }
                            .padding(horizontal = 7.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(Icons.Rounded.Translate, null, Modifier.size(13.dp), pillFg.value.copy(alpha = 0.72f))
                        // The transition reads the direction when it starts. With 1 the new label
                        // enters from the right and the old one leaves to the left; with -1 it is
                        // the reverse.
                        AnimatedContent(
                            targetState = useKjv.value,
                            modifier = Modifier.padding(horizontal = 4.dp),
                            transitionSpec = {
                                val dir = versionSwipeDirection.intValue
                                (slideInHorizontally { it * dir } + fadeIn()) togetherWith
                                    (slideOutHorizontally { -it * dir } + fadeOut())
                            },
                            label = "verLabelSlide",
                        ) { kjv ->
                            Text(if (kjv) "KJV" else "CUV", color = pillFg.value, fontSize = 12.sp, fontWeight = FontWeight.Medium)
                        }
                        Icon(Icons.Rounded.SwapHoriz, null, Modifier.size(13.dp), pillFg.value.copy(alpha = 0.72f))
                    }
                    Spacer(Modifier.width(8.dp))
                    // The pinyin toggle updates the page state and the stored setting in one
                    // click.
                    TopBarIconButton(
                        pinyin.value,
                        if (pinyin.value) "拼音标注，已开启" else "拼音标注，已关闭",
                        {
                            pinyin.value = !pinyin.value
                            AppSettings.setPinyin(pinyin.value)
                        },
                        Modifier.testTag("readTopPinyinBtn"),
                    ) { tint ->
                        Text("拼", color = tint, fontSize = 14.sp)
                    }
                    Spacer(Modifier.width(2.dp))
                    // The search button shows a close icon while search is open. Tapping it again
                    // closes the panel.
                    TopBarIconButton(searchOpen.value, "搜索", { searchOpen.value = !searchOpen.value }) { tint ->
                        Icon(if (searchOpen.value) Icons.Rounded.Close else Icons.Rounded.Search, null, tint = tint)
                    }
                    // The clear-highlight button appears only while a highlight is active and its
                    // query is not blank.
                    if (!highlightQuery.isBlank() && highlightActive) {
                        Spacer(Modifier.width(2.dp))
                        TopBarIconButton(true, "取消高亮", { SearchHighlight.clear() }) { tint ->
                            Icon(Icons.Rounded.HighlightOff, null, tint = tint)
                        }
                    }
                }
            }
        }

        // The search panel takes the place of the banner and the verse list. Picking a result
        // closes it and navigates to that verse.
        if (searchOpen.value) {
            SearchPanel(useKjv.value) { b, c, v ->
                searchOpen.value = false
                navigateTo(book, chapter, targetVerse, navCounter, b, c, v)
            }
        } else {
            val state = follow.value
            // 正在朗读其他章节时显示跟随横幅
            if (state.active && (state.book != book.intValue || state.chapter != chapter.intValue)) {
                // If the book lookup throws, the name is left empty instead of the banner failing.
                val followBookName = runCatching { BibleDatabase.getBookOrDefault(state.book).fullName }.getOrDefault("")
                val unit = if (state.book == 19) "篇" else "章"
                val bannerShape = RoundedCornerShape(11.dp)
                Box(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Row(
                        modifier = Modifier
                            .widthIn(max = 680.dp)
                            .fillMaxWidth()
                            .clip(bannerShape)
                            .background(colors.panel, bannerShape)
                            .border(0.75.dp, colors.border.copy(alpha = 0.65f), bannerShape)
                            .clickable {
                                // Follow state is read when the banner is tapped, so the jump goes
                                // to whatever verse is being read at that moment.
                                val current = follow.value
                                navigateTo(book, chapter, targetVerse, navCounter, current.book, current.chapter, current.verse)
                            }
                            .padding(horizontal = 12.dp, vertical = 8.dp)
                            .testTag("readFollowReadingBanner"),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Row(Modifier.weight(1f, fill = true), verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Rounded.VolumeUp, null, Modifier.size(16.dp), colors.textMuted)
                            Spacer(Modifier.width(7.dp))
                            val bannerText = buildAnnotatedString {
                                withStyle(SpanStyle(color = colors.accentStrong)) {
                                    append("正在朗读 ")
                                }
                                withStyle(
                                    SpanStyle(
                                        color = colors.textPrimary,
                                        fontWeight = FontWeight.SemiBold,
                                        fontFamily = FontFamily.Serif,
                                    ),
                                ) {
                                    append("$followBookName 第${state.chapter}$unit")
                                }
                            }
                            Text(
                                bannerText,
                                fontSize = if (ElderMode.isSeniorMode()) 14.sp else 12.5.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                        }
                        Spacer(Modifier.width(10.dp))
                        val chipSize = if (ElderMode.isSeniorMode()) 13.sp else 11.5.sp
                        val chipShape = RoundedCornerShape(percent = 50)
                        // In dark themes the chip uses the panel colour with no border. In light
                        // themes it gets the chip fill and a faint outline.
                        Box(
                            modifier = Modifier
                                .height(if (ElderMode.isSeniorMode()) 28.dp else 24.dp)
                                .clip(chipShape)
                                .background(if (colors.isDark) colors.panel else colors.chipBg, chipShape)
                                .then(
                                    if (colors.isDark) Modifier
                                    else Modifier.border(0.7.dp, colors.border.copy(alpha = 0.65f), chipShape),
                                )
                                .padding(horizontal = 10.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                "跟随 ›",
                                color = colors.textMuted,
                                fontSize = chipSize,
                                fontWeight = FontWeight.Medium,
                                maxLines = 1,
                                style = tightTextStyle(chipSize),
                            )
                        }
                    }
                }
            }

            // 节号列按本章最大节号位数留宽
            val maxDigits = remember(verses) {
                (verses.maxOfOrNull { it.verseSn } ?: 9).toString().length.coerceAtLeast(1)
            }
            // Metrics are sized for the widest verse number in the chapter. A last verse of 150
            // gives 3 digits, and an empty chapter falls back to 9, that is, one digit.
            val metrics = createVerseMetrics(maxDigits)
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
                // Content is capped at 680dp wide and centred. The horizontal padding is the
                // reading margin minus 8dp, floored at 0, because each VerseItem adds 8dp of its
                // own: a 20dp margin gives 12 + 8.
                LazyColumn(
                    modifier = Modifier.widthIn(max = 680.dp).fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(
                        horizontal = (AppSettings.getReadMarginDp() - 8).coerceAtLeast(0).dp,
                        vertical = 10.dp,
                    ),
                ) {
                    // These conditional items must stay in step with headerCount and the scroll
                    // effect. Both use the same conditions to convert between list indices and
                    // verse indices.
                    if (ElderMode.isSeniorMode() && !multiSelect.value) {
                        item { Spacer(Modifier.height(8.dp)) }
                    }
                    if (showDailyVerse.value && !multiSelect.value) {
                        item {
                            DailyVerseCard(
                                useKjv.value,
                                { showDailyVerse.value = false },
                                { b, c, v -> navigateTo(book, chapter, targetVerse, navCounter, b, c, v) },
                                { b, c, v, text ->
                                    appendVerseRecord(useKjv, selectedVerses, selectionExpanded, showShareCard, b, c, v, text)
                                },
                            )
                        }
                    }
                    // The chapter heading is always present and is the fixed +1 in the header
                    // count. It is drawn 4sp larger than the body text, with the number in Chinese
                    // numerals.
                    item {
                        Text(
                            if (book.intValue == 19) "第${toChineseNumeral(chapter.intValue)}篇"
                            else "第${toChineseNumeral(chapter.intValue)}章",
                            Modifier.fillMaxWidth().padding(vertical = 12.dp),
                            color = colors.textPrimary,
                            fontSize = (metrics.fontSizeValue + 4).sp,
                            fontFamily = FontFamily.Serif,
                            textAlign = TextAlign.Center,
                        )
                    }
                    // The row string 'book:chapter:verse' serves as both the selection key and the
                    // pinyin cache key.
                    items(verses) { v ->
                        val key = "${book.intValue}:${chapter.intValue}:${v.verseSn}"
                        val current = follow.value
                        VerseItem(
                            v,
                            current.active && current.book == book.intValue &&
                                current.chapter == chapter.intValue && current.verse == v.verseSn,
                            marks[v.verseSn],
                            pinyin.value,
                            maxDigits,
                            key,
                            useKjv.value,
                            annotations[v.verseSn],
                            {
                                // In multi-select a tap toggles the verse's selection. Otherwise
                                // it opens the action sheet for the verse as rendered.
                                if (multiSelect.value) {
                                    toggleVerseSelection(selectedKeys, context, bookInfo, book, chapter, selectedVerses, useKjv, v)
                                } else {
                                    actionVerse.value = v
                                }
                            },
                            {
                                // A long press enters multi-select if needed, then toggles the
                                // pressed verse.
                                if (!multiSelect.value) multiSelect.value = true
                                toggleVerseSelection(selectedKeys, context, bookInfo, book, chapter, selectedVerses, useKjv, v)
                            },
                            multiSelect.value,
                            key in selectedKeys,
                            metrics,
                        )
                    }
                }
                // The selection bar is drawn over the list inside the same Box, only while
                // multi-select is on.
                if (multiSelect.value) {
                    ShareSelectionBar(
                        selectedVerses.value,
                        sortedSelection,
                        canonicalOrder.value,
                        selectionExpanded.value,
                        { selectionExpanded.value = !selectionExpanded.value },
                        {
                            // The order toggle is saved at once under "share_canonical_order". The
                            // same key is read at start-up.
                            canonicalOrder.value = !canonicalOrder.value
                            AppSettings.sp.edit().putBoolean("share_canonical_order", canonicalOrder.value).apply()
                        },
                        { removed -> selectedVerses.value = selectedVerses.value.filter { it.formatLocation() != (removed as ShareVerseItem).formatLocation() } },
                        { selectedVerses.value = emptyList() },
                        { item ->
                            val picked = item as ShareVerseItem
                            // Jumping from the selection list collapses it before navigating, so
                            // the list is visible at the target.
                            selectionExpanded.value = false
                            navigateTo(book, chapter, targetVerse, navCounter, picked.bookSn, picked.chapter, picked.verseSn)
                        },
                        {
                            // Sharing collapses the list and shows the share card. The selection
                            // stays in multi-select until the card reports it is done.
                            selectionExpanded.value = false
                            showShareCard.value = true
                        },
                        Modifier,
                        useKjv.value,
                    )
                }
            }
        }
    }

    // Picking a chapter closes the picker and navigates to its top (verse 0).
    if (showPicker.value) {
        BookChapterPicker(
            book.intValue,
            chapter.intValue,
            { showPicker.value = false },
            { b, c ->
                showPicker.value = false
                navigateTo(book, chapter, targetVerse, navCounter, b, c, 0)
            },
            if (multiSelect.value) selectionCounts else emptyMap(),
        )
    }

    // The sheet gets the verse with text from versesBySn, so it uses the merged text before paren
    // formatting. If the verse is missing there, the verse's own text is used.
    val current = actionVerse.value
    if (current != null) {
        val text = versesBySn[current.verseSn]?.text ?: current.text
        // Callback order: dismiss; marks changed (bumps navCounter so marks reload); play from
        // this verse; jump to a reference; share this verse alone.
        VerseActionSheet(
            book.intValue,
            chapter.intValue,
            current.copy(text = text),
            useKjv.value,
            { actionVerse.value = null },
            { navCounter.intValue = navCounter.intValue + 1 },
            {
                // Reading starts at the chosen verse of the displayed chapter, and the sheet
                // closes.
                FollowReading.playFrom(book.intValue, chapter.intValue, current.verseSn)
                actionVerse.value = null
            },
            { b, c, v ->
                actionVerse.value = null
                navigateTo(book, chapter, targetVerse, navCounter, b, c, v)
            },
            {
                actionVerse.value = null
                appendVerseRecord(
                    useKjv, selectedVerses, selectionExpanded, showShareCard,
                    book.intValue, chapter.intValue, current.verseSn, text,
                )
            },
        )
    }

    // The dialog is composed only when there is something to share. Emptying the list also removes
    // it.
    if (showShareCard.value && selectedVerses.value.isNotEmpty()) {
        ShareCardDialog(
            selectedVerses.value,
            shareTheme.value,
            canonicalOrder.value,
            if (useKjv.value) "kjv" else "cuv",
            { theme ->
                shareTheme.value = theme
                // A theme change is kept in page state and saved under "share_card_theme" for the
                // next session.
                AppSettings.sp.edit().putString("share_card_theme", theme.key).apply()
            },
            {
                // Finishing a share leaves multi-select and clears the selection. The last
                // callback only hides the card and keeps the selection.
                showShareCard.value = false
                multiSelect.value = false
                selectionExpanded.value = false
                selectedVerses.value = emptyList()
            },
            { showShareCard.value = false },
        )
    }
}

/**
 * 跳转到指定书卷章节：立即写入阅读位置并记入最近阅读（最近在前、去重、最多 6 条），
 * 然后把 [verse] 设为滚动目标。
 */
fun navigateTo(
    book: MutableIntState,
    chapter: MutableIntState,
    targetVerse: MutableIntState,
    navCounter: MutableIntState,
    newBook: Int,
    newChapter: Int,
    verse: Int,
) {
    // Book and chapter are written first. The target verse and counter are set at the end, so the
    // new chapter and its scroll target arrive together.
    book.intValue = newBook
    chapter.intValue = newChapter
    // The position is saved with offset 0. A negative verse is stored as 0, while targetVerse
    // keeps the raw value, which matches no verse, so the list scrolls to the top.
    AppSettings.setReadPosition(newBook, newChapter, if (verse < 0) 0 else verse, 0)
    // The read-modify-write of the recent-reading list runs under a lock on ReadChapterStore.
    // Other callers that also lock on it cannot interleave with it.
    synchronized(ReadChapterStore) {
        val recent = ReadChapterStore.getRecentReading()
        // Nothing is written when the chapter already heads the list.
        if (recent.firstOrNull() != (newBook to newChapter)) {
            val updated = ArrayList<Pair<Int, Int>>(6)
            updated.add(newBook to newChapter)
            // Example: recent [A, X, B, C, D, E, F] with new X gives [X, A, B, C, D, E]. X moves
            // to the front, its old entry is skipped and the copy stops at six entries.
            for (entry in recent) {
                if (entry.first == newBook && entry.second == newChapter) continue
                updated.add(entry)
                if (updated.size >= 6) break
            }
            // The store writes the list as a JSON array of {"book", "chapter"} objects and bumps
            // its version on the main thread.
            ReadChapterStore.saveProgress(LinkedHashSet(ReadChapterStore.getReadChapters()), updated)
        }
    }
    // Setting targetVerse and bumping navCounter last is what starts ReadScreen's scroll effect
    // and reloads the marks.
    targetVerse.intValue = verse
    navCounter.intValue = navCounter.intValue + 1
}

/** 以单节经文作为分享内容并打开分享卡片 */
fun appendVerseRecord(
    useKjv: MutableState<Boolean>,
    selectedVerses: MutableState<List<ShareVerseItem>>,
    selectionExpanded: MutableState<Boolean>,
    showShareCard: MutableState<Boolean>,
    book: Int,
    chapter: Int,
    verse: Int,
    raw: String,
) {
    // A failed lookup gives an empty book name, so building the share item still works.
    val bookName = runCatching { BibleDatabase.getBookOrDefault(book).fullName }.getOrDefault("")
    // The text goes through punctuation normalisation, PinyinIndex.annotate and corner-quote
    // conversion, the same steps toggleVerseSelection uses. A blank result becomes a dash.
    val text = PinyinIndex.annotate(TextFormatter.normalizePunctuation(raw), useKjv.value)
    val content = TextFormatter.convertCornerQuotes(if (text.isBlank()) "–" else text)
    // This replaces any existing selection with this one verse rather than adding to it. It then
    // collapses the list and opens the share card.
    selectedVerses.value = listOf(ShareVerseItem(book, bookName, chapter, verse, content))
    selectionExpanded.value = false
    showShareCard.value = true
}

/** 切换和合本 / 英王钦定本，[direction] 决定标签滑动方向 */
fun toggleBibleVersion(ctx: Context, direction: MutableIntState, useKjv: MutableState<Boolean>, value: Int) {
    // The direction is set before the flip, so the label animation triggered by the flip reads the
    // new direction.
    direction.intValue = value
    useKjv.value = !useKjv.value
    // The new version is persisted right away and confirmed with a toast naming the translation
    // now in use.
    AppSettings.setBibleVersion(if (useKjv.value) "kjv" else "cuv")
    ToastHelper.showToast(
        ctx,
        if (useKjv.value) "已切换到英王钦定本（中文·上帝版）" else "已切回和合本",
        false,
    )
}

/** 顶栏图标按钮，选中时带底色与描边；内容按当前前景色绘制 */
@Composable
fun TopBarIconButton(
    selected: Boolean,
    description: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable (Color) -> Unit,
) {
    val colors = LocalTokens.current
    val interactionSource = remember { MutableInteractionSource() }
    // An unselected button has a transparent fill and border, so only its tinted content shows.
    val background = if (selected) colors.softFill else Color.Transparent
    val borderColor = if (selected) colors.accentStrong.copy(alpha = 0.22f) else Color.Transparent
    val tint = if (selected) colors.accentStrong else colors.textSecondary
    val shape = RoundedCornerShape(9.dp)
    // indication = null removes the press ripple. Selection is shown only by the fill, the border
    // and the accent tint.
    Box(
        modifier = modifier
            .size(36.dp)
            .clip(shape)
            .background(background, shape)
            .border(0.85.dp, borderColor, shape)
            .semantics(mergeDescendants = false) { contentDescription = description }
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Content is drawn with the tint chosen above: accent when selected, secondary text colour
        // otherwise.
        content(tint)
    }
}

/** 单节经文：高亮底色、多选勾选框、拼音或普通正文、注释、书签 / 笔记标记与笔记预览 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun VerseItem(
    verse: Verse,
    highlighted: Boolean,
    marks: List<Mark>?,
    pinyin: Boolean,
    digits: Int,
    cacheKey: String,
    useKjv: Boolean,
    annotation: String?,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    selectionMode: Boolean,
    selected: Boolean,
    metrics: TextMeasureCache?,
) {
    // A null metrics argument makes this row measure text for itself. ReadScreen always passes the
    // shared cache.
    val m = metrics ?: createVerseMetrics(digits)
    val fontSizeValue = m.fontSizeValue
    // Baselines reported by the two text layouts. They start at 0, so the number is aligned one
    // layout pass after the first frame.
    val textBaseline = remember { mutableFloatStateOf(0f) }
    val numberBaseline = remember { mutableFloatStateOf(0f) }
    val textLineTop = remember { mutableFloatStateOf(0f) }
    val numberShift = m.numberOffset(verse.verseSn)
    val colors = LocalTokens.current
    // If a verse holds several marks of the same type, only the first of each type is used.
    val highlightMark = marks?.firstOrNull { it.type == MarkType.HIGHLIGHT }
    val noteMark = marks?.firstOrNull { it.type == MarkType.NOTE }
    val bookmarkMark = marks?.firstOrNull { it.type == MarkType.BOOKMARK }

    // 主题高亮色（浅色/深色分别取色，越界时用第一种）
    var background = if (highlightMark != null) {
        // Highlight colours come from the palette for the current light or dark mode. The mark
        // stores a palette index.
        val palette = if (isAppInDarkTheme()) darkHighlightColors else lightHighlightColors
        val index = highlightMark.color
        // An index outside the palette falls back to the first colour. With six colours, index 6
        // or -1 both give the first.
        if (index >= 0 && index < palette.size) palette[index] else palette[0]
    } else {
        Color.Transparent
    }
    // Priority order: a selected verse and the verse being read aloud both use the theme
    // highlight. Only otherwise does the user's highlight mark show.
    background = when {
        selected -> colors.highlight
        highlighted -> colors.highlight
        else -> background
    }
    // The same translucent primary colour marks search hits in both the pinyin and plain text
    // paths.
    val selectionColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.32f)
    val shape = RoundedCornerShape(10.dp)
    // Clipping comes before the background, so the fill has rounded corners. The padding comes
    // after combinedClickable, so it stays inside the touch area. Pinyin mode adds the metrics
    // verse gap at the bottom.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (selectionMode) Modifier.padding(vertical = 2.dp) else Modifier)
            .clip(shape)
            .background(background)
            .then(if (selected) Modifier.border(1.2.dp, MaterialTheme.colorScheme.secondary, shape) else Modifier)
            .combinedClickable(onLongClick = onLongClick, onClick = onClick)
            .padding(horizontal = 8.dp, vertical = if (selectionMode) 6.dp else 1.dp)
            .padding(bottom = if (pinyin) m.verseGap else 0.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // In selection mode a 22dp circle precedes the text. It is filled with a check when
        // selected and outlined otherwise.
        if (selectionMode) {
            Box(
                modifier = Modifier
                    .padding(top = 4.dp, end = 10.dp)
                    .size(22.dp)
                    .clip(CircleShape)
                    .background(if (selected) MaterialTheme.colorScheme.primary else Color.Transparent)
                    .then(
                        if (selected) Modifier
                        else Modifier.border(1.6.dp, MaterialTheme.colorScheme.outline, CircleShape),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                if (selected) {
                    Icon(Icons.Rounded.Check, "已选中", Modifier.size(14.dp), MaterialTheme.colorScheme.onPrimary)
                }
            }
        }
        Column(Modifier.weight(1f)) {
            // The pinyin path renders syllables above characters through PinyinVerseText. The
            // plain path below draws the number and text separately.
            if (pinyin) {
                val text = verse.text
                // Display text is normalised and annotated. A blank verse shows a dash, and the
                // blank flag passed below tells PinyinVerseText the original was empty.
                val display = remember(text, useKjv) {
                    val s = PinyinIndex.annotate(TextFormatter.normalizePunctuation(text), useKjv)
                    if (s.isBlank()) "–" else s
                }
                // The book number is parsed from the part of cacheKey before the first colon. The
                // key must therefore start with the book number, as ReadScreen builds it.
                val syllables = remember(display, cacheKey, useKjv) { PinyinIndex.annotate(display, BibleDatabase.getBookOrDefault(cacheKey.substringBefore(':').toInt()).fullName, useKjv) }
                val query = SearchHighlight.query.value
                // 搜索词在正文中的所有出现位置（忽略大小写）
                val matches = remember(display, query) {
                    // The query is normalised the same way as the display text before matching,
                    // and surrounding spaces are trimmed.
                    val needle = TextFormatter.normalizePunctuation(query).trim()
                    buildList {
                        // A blank query produces no matches.
                        if (!needle.isBlank()) {
                            var from = 0
                            while (true) {
                                val index = display.indexOf(needle, from, ignoreCase = true)
                                if (index < 0) break
                                add(index to index + needle.length)
                                // The search resumes after the end of each hit, so hits never
                                // overlap. "aaa" with needle "aa" yields only (0, 2), with end
                                // indices exclusive.
                                from = index + needle.length
                            }
                        }
                    }
                }
                // PinyinVerseText receives the verse-number setting, the hit ranges, the row key
                // for its own caching and the shared metrics.
                PinyinVerseText(
                    verse.verseSn,
                    display,
                    syllables,
                    matches,
                    AppSettings.isVerseNumbers(),
                    text.isBlank(),
                    cacheKey,
                    m,
                    selectionColor,
                    Modifier.testTag("pinyinVerse_${verse.verseSn}"),
                )
            } else {
                Row(verticalAlignment = Alignment.Top) {
                    val lineHeight = m.lineHeight
                    if (AppSettings.isVerseNumbers()) {
                        // 节号基线与正文首行基线对齐
                        Text(
                            verse.verseSn.toString(),
                            Modifier
                                .offset {
                                    // The offset moves the number by the difference between the
                                    // first baselines of the text and the number, plus
                                    // numberShift. For example, 40px against 36px moves it 4px
                                    // down. It is read in the layout phase, so baseline updates
                                    // reposition the number without recomposing.
                                    IntOffset(0, (textBaseline.floatValue - numberBaseline.floatValue + numberShift).roundToInt())
                                }
                                .padding(end = 5.dp)
                                .width(m.numberWidth),
                            color = MaterialTheme.colorScheme.secondary,
                            fontSize = m.numberFontSize,
                            fontWeight = FontWeight.Normal,
                            fontFamily = m.fontFamily,
                            textAlign = TextAlign.End,
                            lineHeight = lineHeight,
                            maxLines = 1,
                            onTextLayout = { numberBaseline.floatValue = it.firstBaseline },
                        )
                    }
                    // The text renderer gets the search query for highlighting. Through callbacks
                    // it reports the first baseline and first line top that the number alignment
                    // reads.
                    renderStyledText(
                        verse.text,
                        m.fontSize,
                        lineHeight,
                        MaterialTheme.colorScheme.onSurface,
                        Modifier.weight(1f),
                        m.serif,
                        placeholderColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.55f),
                        highlightText = SearchHighlight.query.value,
                        highlightColor = selectionColor,
                        markColor = MaterialTheme.colorScheme.primary,
                        onFirstBaseline = { textBaseline.floatValue = it },
                        onFirstLineTop = { textLineTop.floatValue = it },
                        measurer = m.layoutHints,
                        glyphWidths = m.punctuationOffsets,
                    )
                }
            }
            // Annotations use 0.82 of the body size with 1.25× line height. 18sp text gives
            // 14.76sp annotations on 22.5sp lines.
            if (annotation != null && !annotation.isBlank()) {
                Text(
                    TextFormatter.convertCornerQuotes(annotation),
                    Modifier.padding(top = 2.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = (0.82 * fontSizeValue).sp,
                    fontStyle = FontStyle.Italic,
                    lineHeight = (fontSizeValue * 1.25).sp,
                )
            }
            val hasBookmark = bookmarkMark != null
            // A note mark counts only when its text is not blank. A blank note shows neither a
            // badge nor a preview.
            val hasNote = noteMark != null && !noteMark.note.isBlank()
            if (hasBookmark || hasNote) {
                Row(
                    modifier = Modifier.padding(top = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (hasBookmark) {
                        MarkBadge(Icons.Rounded.Bookmark, "书签", colors.softFill, colors.accentStrong)
                    }
                    if (hasNote) {
                        MarkBadge(Icons.Rounded.EditNote, "笔记", colors.highlight, colors.accent)
                    }
                }
            }
            if (hasNote) {
                // 笔记预览：单行化并截取前 56 字
                val flat = noteMark!!.note.replace('\n', ' ').trim()
                // The preview is cut at 56 characters plus an ellipsis, and then also limited to
                // two lines when drawn.
                val preview = if (flat.length > 56) flat.take(56) + "…" else flat
                val noteShape = RoundedCornerShape(10.dp)
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 6.dp, bottom = 2.dp)
                        .clip(noteShape)
                        .background(colors.surface, noteShape)
                        .border(0.75.dp, colors.textMuted, noteShape)
                        .padding(horizontal = 10.dp, vertical = 7.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    Text(
                        preview,
                        color = colors.textSecondary,
                        fontSize = 12.5.sp,
                        lineHeight = 19.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
            }
        }
    }
}

/** 记录当前阅读位置：停在章首附近时只记章，否则记首个可见经节及其偏移 */
fun saveScrollPosition(
    listState: LazyListState,
    searchOpen: State<Boolean>,
    headerCount: State<Int>,
    book: State<Int>,
    chapter: State<Int>,
    verses: State<List<Verse>>,
) {
    // Nothing is saved while search hides the list, so the search panel cannot overwrite the
    // reading position.
    if (searchOpen.value) return
    val index = listState.firstVisibleItemIndex
    var offset = listState.firstVisibleItemScrollOffset
    // A negative scroll offset is stored as 0.
    if (offset < 0) offset = 0
    val headers = headerCount.value
    // When a header item is on top, verse 0 is saved, meaning the chapter start.
    if (index < headers) {
        AppSettings.setReadPosition(book.value, chapter.value, 0, 0)
    } else {
        val verseIndex = index - headers
        // The first verse scrolled by 8px or less also counts as the chapter start. With 3
        // headers, index 3 and offset 5 saves verse 0, while offset 20 saves that verse's number
        // with offset 20.
        if (verseIndex == 0 && offset <= 8) {
            AppSettings.setReadPosition(book.value, chapter.value, 0, 0)
        } else {
            // An index past the verse list saves nothing, so the previous saved position stays.
            val v = verses.value.getOrNull(verseIndex)
            if (v != null) {
                AppSettings.setReadPosition(book.value, chapter.value, v.verseSn, offset)
            }
        }
    }
}

/** 将单节经文加入 / 移出多选分享列表 */
fun toggleVerseSelection(
    selected: Set<String>,
    ctx: Context,
    b: BookInfo,
    bookId: MutableIntState,
    chapter: MutableIntState,
    selectedVerses: MutableState<List<ShareVerseItem>>,
    useKjv: MutableState<Boolean>,
    v: Verse,
) {
    // The key must match the form of ShareVerseItem.formatLocation() for deselection and the
    // membership set to work.
    val key = "${bookId.intValue}:${chapter.intValue}:${v.verseSn}"
    // Deselection is checked first, so a verse can be removed even when the list is at the
    // 30-verse cap.
    if (selected.contains(key)) {
        // Deselect only this one.
        selectedVerses.value = selectedVerses.value.filter { it.formatLocation() != key }
    } else if (v.text.isBlank()) {
        // A blank verse cannot be added. The toast explains that it is joined with the previous
        // verse and asks for one with text.
        ToastHelper.showToast(ctx, "本节与上一节连排，请选择有正文的经文", false)
    } else if (selectedVerses.value.size >= 30) {
        // One share image holds at most 30 verses. The 31st is refused with a toast.
        ToastHelper.showToast(ctx, "单张长图最多可选 30 节", false)
    } else {
        // The share text is prepared as in appendVerseRecord, but the item is appended to the
        // existing selection instead of replacing it.
        val text = PinyinIndex.annotate(TextFormatter.normalizePunctuation(v.text), useKjv.value)
        val content = TextFormatter.convertCornerQuotes(if (text.isBlank()) "–" else text)
        // Append (multi-select).
        selectedVerses.value = selectedVerses.value + ShareVerseItem(
            bookId.intValue, b.fullName, chapter.intValue, v.verseSn, content,
        )
    }
}
