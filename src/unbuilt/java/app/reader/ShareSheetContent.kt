/*
 * Renders the bottom-sheet body for sharing scripture: a header with a verse and chapter count, a
 * scrollable preview of rendered page bitmaps, a row of reading-theme chips and a dock with
 * multi-select and share buttons. The chapters are flattened once per input change for counting,
 * and a LaunchedEffect asks ShareController for one preview bitmap and then the list of page
 * bitmaps whenever chapters, theme, grouping, title or plain mode change. The single bitmap gates
 * the share button and supplies the export height, while the page list is what gets drawn.
 * Dismiss, theme and multi-select taps go straight to the caller's callbacks; sharing runs in a
 * coroutine guarded by a waiting flag.
 */
package app.reader

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible.Prefs
import app.theme.LocalAppColors
import app.theme.compactTextStyle
import app.ui.isWideScreen
import kotlinx.coroutines.launch

/** 分享经文 Bottom Sheet 内容 */
@Composable
fun ShareSheetContent(
    chapters: List<ChapterGroup>,
    groupByVolume: Boolean,
    theme: ReadingTheme,
    bookTitle: String,
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit,
    onThemeSelect: (ReadingTheme) -> Unit,
    onMultiSelect: () -> Unit,
) {
    // The current palette drives every colour below; a dark palette swaps the sheet to the plain
    // background and the preview to a fixed dark tone instead of the variant surfaces.
    val colors = LocalAppColors.current
    val sheetBackground = if (colors.isDark) colors.background else colors.surface
    val previewBackground = if (colors.isDark) Color(0xFF1F1C18) else colors.surfaceVariant
    // Wide screens get larger title text, close button, icon and dock buttons throughout.
    val wide = isWideScreen()
    val context = LocalContext.current
    // The scope is tied to this composition, so a share still running when the sheet leaves
    // composition is cancelled along with it.
    val scope = rememberCoroutineScope()

    // 按卷分组时扁平化为真实经文列表
    val displayed = remember(chapters, groupByVolume) {
        // Recomputed only when the chapters or grouping flag change, not on every recomposition.
        flattenChapters(chapters, groupByVolume)
    }
    // Counts verses across all displayed groups, e.g. groups holding 3 and 2 items give 5 verses
    // with groupCount 2, so isMulti is true and the badge reads "共 5 节 · 2 章".
    val chapterCount = remember(displayed) { displayed.sumOf { it.items.size } }
    val groupCount = displayed.size
    val isMulti = chapterCount > 1
    // 预览图（单张），其高度用于导出尺寸提示；为空时不可分享
    val previewBitmap = remember { mutableStateOf<Bitmap?>(null) }
    // 整章排版的多张预览位图
    val previewBitmaps = remember { mutableStateOf<List<Bitmap>>(emptyList()) }
    // Starts true so the first frame shows the typesetting message rather than an empty card.
    val previewLoading = remember { mutableStateOf(true) }
    // 原生分享等待状态（防重复点击）
    val nativeSharing = remember { mutableStateOf(false) }
    // Read on each recomposition; because it is also a LaunchedEffect key, a changed value
    // restarts preview generation.
    val biblePlainMode = Prefs.isBiblePlainMode()

    // 预览生成：章节、主题、分组方式、书名或原文模式变化时重排
    LaunchedEffect(chapters, theme, groupByVolume, bookTitle, biblePlainMode) {
        // A key change cancels the previous run and starts here; the old page list is not cleared,
        // so earlier pages stay visible while new ones are built and the loading text appears only
        // when there are none yet.
        previewLoading.value = true
        // The single preview is stored before the page list is built, so the share button can
        // become enabled while the pages shown are still from the previous inputs.
        previewBitmap.value = ShareController.renderPreviewBitmap(
            context, chapters, theme, groupByVolume, bookTitle, biblePlainMode,
        )
        previewBitmaps.value = ShareController.buildChapterBitmaps(
            context, chapters, theme, groupByVolume, bookTitle, biblePlainMode,
        )
        // Only reached when both renders complete; a cancelled run leaves the flag to the run that
        // replaced it.
        previewLoading.value = false
    }

    // Scroll state of the preview column, measured in pixels; it also feeds the scroll hint below.
    val previewScroll = rememberScrollState()
    // 预览仍可向下滚动时显示底部提示
    val showScrollHint = previewScroll.maxValue > 24 && previewScroll.value < previewScroll.maxValue - 16
    val buttonHeight = if (wide) 54.dp else 48.dp
    // Remembered so the same nested-scroll connection instance is kept across recompositions of
    // the preview.
    val previewScrollConnection = remember { PreviewScrollConnection() }

    // ── Body ──
    Box(
        modifier = modifier.background(sheetBackground).testTag("shareSheetRoot"),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Caps the content at 560 dp; the outer box's TopCenter alignment centres it on wide
        // screens.
        Column(
            modifier = Modifier
                .widthIn(max = 560.dp)
                .fillMaxSize()
                .padding(horizontal = 16.dp),
        ) {
            // Header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 2.dp, bottom = 11.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Takes the leftover header width so the count text ellipsizes before it can push
                // the close button off screen.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .testTag("sharePreviewBadge"),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Font padding is turned off so the serif title lines up vertically with the
                    // thin divider and count beside it.
                    Text(
                        text = "分享经文",
                        color = colors.textPrimary,
                        fontSize = if (wide) 20.sp else 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.Serif,
                        letterSpacing = 0.3.sp,
                        maxLines = 1,
                        style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
                    )
                    // The badge appears only with more than one verse; the chapter part is added
                    // only when there is more than one group.
                    if (isMulti) {
                        // 经文数量 + 章节组数
                        Spacer(Modifier.width(9.dp))
                        // A thin vertical rule separating the title from the count.
                        Box(
                            Modifier
                                .width(0.85.dp)
                                .height(11.dp)
                                .background(colors.surfaceVariant),
                        )
                        Spacer(Modifier.width(9.dp))
                        Text(
                            text = if (groupCount > 1) {
                                "共 $chapterCount 节 · $groupCount 章"
                            } else {
                                "共 $chapterCount 节"
                            },
                            color = colors.textSecondary,
                            fontSize = if (wide) 13.5.sp else 12.5.sp,
                            fontWeight = FontWeight.Medium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
                        )
                    }
                }
                // Keeps a fixed gap between the badge and the close button when the badge fills
                // its weight.
                Spacer(Modifier.width(8.dp))
                // 关闭按钮
                Box(
                    modifier = Modifier
                        .size(if (wide) 36.dp else 32.dp)
                        .testTag("sharePreviewClose")
                        .clip(CircleShape)
                        .background(colors.surfaceVariant, CircleShape)
                        .semantics { contentDescription = "完成" }
                        .clickable(role = Role.Button, onClick = onDismiss),
                    contentAlignment = Alignment.Center,
                ) {
                    // The icon carries no description because the enclosing clickable box already
                    // exposes one through its semantics.
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = null,
                        modifier = Modifier.size(if (wide) 20.dp else 17.dp),
                        tint = colors.textTertiary,
                    )
                }
            }

            // 预览卡片（生成中且尚无页面时显示加载态）
            val previewShape = RoundedCornerShape(16.dp)
            // Weight 1 lets the preview take all height left between the header and the theme and
            // dock rows.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .clip(previewShape)
                    .background(previewBackground, previewShape)
                    .border(0.85.dp, colors.border, previewShape),
                contentAlignment = Alignment.Center,
            ) {
                // Three states: loading with no pages shows text, any pages show the images, and
                // finished with no pages leaves only the bordered empty card.
                val pages = previewBitmaps.value
                if (previewLoading.value && pages.isEmpty()) {
                    Text(
                        text = "正在排印经文书笺…",
                        color = colors.textTertiary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                    )
                } else if (pages.isNotEmpty()) {
                    // 可滚动长图：多节时自顶部排列，单节时居中
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .nestedScroll(previewScrollConnection)
                            .testTag("sharePreviewScroll")
                            .verticalScroll(previewScroll)
                            .padding(horizontal = 14.dp, vertical = 14.dp),
                        verticalArrangement = if (isMulti) Arrangement.Top else Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        val cardShape = RoundedCornerShape(8.dp)
                        // Night theme gets its own card border colour; every other theme shares a
                        // second one.
                        val cardBorder = if (theme == ReadingTheme.NIGHT) Color(0x45D4B059) else Color(0x2626221A)
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(cardShape)
                                .border(0.75.dp, cardBorder, cardShape),
                        ) {
                            // Pages are stacked with no gap inside one clipped, bordered column so
                            // they read as one continuous long image.
                            pages.forEach { pageBitmap ->
                                // 按页自身宽高比显示，避免裁切
                                val pageAspectRatio = pageBitmap.width.toFloat() / pageBitmap.height.coerceAtLeast(1).toFloat()
                                Image(
                                    bitmap = pageBitmap.asImageBitmap(),
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxWidth().aspectRatio(pageAspectRatio),
                                )
                            }
                        }
                        // The export-size note shows only for multi-verse shares and reports the
                        // single preview bitmap's height, falling back to 0 while it is null.
                        if (isMulti) {
                            Spacer(Modifier.height(10.dp))
                            Text(
                                text = "导出高清无损长图（1080 × ${previewBitmap.value?.height ?: 0} px）",
                                color = colors.textTertiary,
                                fontSize = 11.sp,
                            )
                            // Extra bottom space keeps the note clear of the scroll hint that
                            // overlays the card's bottom edge.
                            Spacer(Modifier.height(18.dp))
                        }
                    }
                }
                // Declared after the preview so it draws on top, fading in and out as
                // showScrollHint flips while scrolling.
                AnimatedVisibility(
                    visible = showScrollHint,
                    modifier = Modifier.align(Alignment.BottomCenter),
                    enter = fadeIn(),
                    exit = fadeOut(),
                ) {
                    PreviewScrollHint(previewBackground, colors)
                }
            }

            // 主题选择
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 11.dp, bottom = 11.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // One chip per ReadingTheme entry in declaration order, each tagged with the
                // theme's key; tapping only reports the choice, and the new theme arrives back
                // through the theme parameter.
                ReadingTheme.entries.forEach { option ->
                    val selected = option == theme
                    // A 50 percent corner radius makes each chip a full pill whatever its text
                    // width.
                    val chipShape = RoundedCornerShape(percent = 50)
                    Row(
                        modifier = Modifier
                            .height(32.dp)
                            .testTag("shareTheme_" + option.key)
                            .clip(chipShape)
                            .background(if (selected) colors.accentContainer else colors.card, chipShape)
                            .border(
                                if (selected) 1.15.dp else 0.85.dp,
                                if (selected) colors.accent else colors.border,
                                chipShape,
                            )
                            .clickable { onThemeSelect(option) }
                            .padding(start = 10.dp, end = 12.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // 主题色圆点
                        Box(
                            Modifier
                                .size(11.dp)
                                .clip(CircleShape)
                                .background(Color(option.swatchColor), CircleShape)
                                .border(0.8.dp, colors.border, CircleShape),
                        )
                        // The selected chip is marked by accent colour, bolder text and a thicker
                        // accent border rather than a separate indicator.
                        Text(
                            text = option.label,
                            color = if (selected) colors.accent else colors.textTertiary,
                            fontSize = 12.5.sp,
                            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                            maxLines = 1,
                            style = compactTextStyle(12.5.sp),
                        )
                    }
                }
            }

            // 底栏：多选经文 + 分享
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 14.dp)
                    .testTag("shareBottomDock"),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Both dock buttons share this shape and buttonHeight so they line up; widths
                // split 1 to 1.25 in favour of share.
                val buttonShape = RoundedCornerShape(14.dp)
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .height(buttonHeight)
                        .testTag("shareMultiSelectBtn")
                        .clip(buttonShape)
                        .background(colors.card, buttonShape)
                        .border(1.dp, colors.border, buttonShape)
                        .clickable(role = Role.Button, onClick = onMultiSelect)
                        .padding(horizontal = 10.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The icon is nudged up 1 dp so it sits optically level with the label.
                    Icon(
                        imageVector = Icons.Default.Checklist,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp).offset(y = (-1).dp),
                        tint = colors.textSecondary,
                    )
                    Spacer(Modifier.width(5.dp))
                    // With more than one verse the label turns into an edit action showing the
                    // current verse count.
                    Text(
                        text = if (isMulti) "增减经文 ($chapterCount)" else "多选经文",
                        modifier = Modifier.testTag("shareMultiSelectText"),
                        color = colors.textPrimary,
                        fontSize = 14.5.sp,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = compactTextStyle(14.5.sp),
                    )
                }

                // 分享按钮：预览就绪且不在等待原生分享时可点
                Button(
                    onClick = {
                        if (nativeSharing.value) return@Button
                        nativeSharing.value = true
                        scope.launch {
                            // Receives the flattened list and whatever preview bitmap is current
                            // when the coroutine runs, alongside the same inputs used to render
                            // the preview.
                            ShareController.shareChapters(
                                context, chapters, theme, groupByVolume, bookTitle, biblePlainMode,
                                displayed, previewBitmap.value,
                            )
                            // Clears the waiting flag once the call returns, re-enabling the
                            // button.
                            nativeSharing.value = false
                        }
                    },
                    modifier = Modifier
                        .weight(1.25f)
                        .height(buttonHeight)
                        .testTag("shareConfirmBtn"),
                    enabled = !nativeSharing.value && previewBitmap.value != null,
                    shape = buttonShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colors.accent,
                        contentColor = colors.onAccent,
                        disabledContainerColor = colors.accent.copy(alpha = 0.45f),
                        disabledContentColor = colors.onAccent.copy(alpha = 0.72f),
                    ),
                    contentPadding = PaddingValues(horizontal = 14.dp),
                ) {
                    // The label switches to a building message while the waiting flag is set.
                    Text(text = if (nativeSharing.value) L10n.t("shareSheet.building") else L10n.t("action.share"))
                }
            }
        }
    }
}
