/*
 * Renders a Strong's dictionary view in Jetpack Compose as two parts: a top panel that draws the
 * verse as text with tappable inline tag chips, and a bottom sheet that shows one dictionary
 * entry. Both parts take their palette from LocalCbolColors and branch on a CbolLoadState
 * (Loading, ErrorState or ReadyState) that the caller passes in, so loading and retrying happen
 * outside these functions. A tag tap in the top panel reports its DictionaryItem through
 * onTagClick. Inside an entry, buildXrefText turns the codes found by CROSS_REF_REGEX into links
 * that report through onOpenCrossRef, and so do the related-code chips.
 */
package app.eldalor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible.BibleDatabase
import app.bible2.PaintFactory
import app.bible2.TextFormatter
import app.bible2.darkHighlightColors
import app.bible2.lightHighlightColors
import app.book.CbolDictEntry
import app.book.CbolMetaInfo
import app.book.CbolText
import app.book.DictionaryItem
import app.book.MarkType
import app.book.MorphTag
import app.book.UntranslatedTag
import app.optical.compactTextStyle as lineHeightStyle
import app.bible.ui.AppUtils
import kotlin.math.max

/**
 * Holds no mutable state of its own; every remembered value lives in the composition of the call
 * site. SEE_ALSO_LINE_REGEX must match a whole trimmed line and takes 1–5 digits. CROSS_REF_REGEX
 * takes 3–5 digits, and its lookarounds reject codes that touch other letters or digits or are
 * followed by a colon. For example, "XH1234" and "H1234:5" give no match, while "H1234a" captures
 * "1234a" in group 2.
 */
object DictSheetUi {

    // A definition line that consists only of a "see <code>" reference.
    val SEE_ALSO_LINE_REGEX = Regex("^(?:\u89c1|\u53c2\u89c1|\u53c2)[ \\t]*(?:(?:SN)?[HGhg])?([0-9]{1,5}(?:[a-zA-Z](?![a-zA-Z]))?)\\s*\$")

    // Cross references inside running text, either after a "see"-like word or as a bare H/G code.
    val CROSS_REF_REGEX = Regex("(?:\u89c1|\u53c2\u89c1|\u53c2|\u6e90\u81ea|\u51fa\u81ea)[ \\t]*(?:(?:SN)?[HGhg])?([0-9]{3,5}(?:[a-zA-Z](?![a-zA-Z]))?)(?![0-9:\uff1a])|(?<![A-Za-z0-9])(?:SN)?[HGhg]([0-9]{3,5}(?:[a-zA-Z](?![a-zA-Z]))?)(?![A-Za-z0-9:\uff1a])")

    /**
     * Builds one scrolling column in this order: an optional back row, then either a prompt for a
     * blank code or the entry in its current load state, then the bottom space and a 1dp end
     * marker. The early return for a blank code leaves before the closing spacers, so that branch
     * adds its own bottom space and never emits the cbolDictBottomEnd marker.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun showDictBottomSheet(
        activeDictCode: String?,
        dictEntryState: CbolLoadState,
        isOnline: Boolean,
        baseTextSize: Float,
        onPopHistory: () -> Unit,
        onOpenCrossRef: (String, Boolean, Boolean) -> Unit,
        modifier: Modifier,
        onRetry: (() -> Unit)?
    ) {
        val colors = LocalCbolColors.current
        val fontFamily = AppUtils.verseFontFamily()
        // The highlight colour depends only on the dark flag, so the fallback header, the original
        // word and the rich-text highlights all share one colour.
        val highlightColor = AppUtils.highlightColor(colors.isDark)
        val scrollState = rememberScrollState()
        // Runs again each time the code changes, so an entry opened from a cross reference starts
        // at its header and not at the scroll offset of the previous entry.
        LaunchedEffect(activeDictCode) {
            scrollState.scrollTo(0)
        }
        // The bottom padding is 108dp when hasTallBottomBar() returns true and 96dp otherwise, so
        // the last lines of an entry can scroll above that space.
        val bottomSpace = if (hasTallBottomBar()) 108.dp else 96.dp
        Column(
            modifier = modifier
                .fillMaxSize()
                .testTag("cbolDictBottomList")
                .verticalScroll(scrollState)
                .padding(start = 16.dp, top = 12.dp, end = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The back row is shown only while isOnline is true. It keeps no history itself and
            // calls onPopHistory on every tap.
            if (isOnline) {
                val backShape = RoundedCornerShape(9.dp)
                Row(
                    modifier = Modifier
                        .height(32.dp)
                        .clip(backShape)
                        .background(colors.accentBackground, backShape)
                        .testTag("cbolDictHistoryBackBtn")
                        .clickable(role = Role.Button, onClick = onPopHistory)
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = colors.accent
                    )
                    Spacer(Modifier.width(5.dp))
                    Text(
                        text = "返回上一词条",
                        color = colors.accent,
                        fontSize = 12.5.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1,
                        style = lineHeightStyle(13.sp)
                    )
                }
            }
            // Null, empty and whitespace-only codes all show the instruction card. Column is
            // inline, so the return below exits showDictBottomSheet itself; that is why this
            // branch adds its own bottom spacer first.
            if (activeDictCode.isNullOrBlank()) {
                AppUtils.InfoCard(
                    head = "原文字典详情",
                    body = "点击上方经文中的 Strong's 原文字典编号（如 <01931>）或词态码（如 (8804)）查看完整释义。"
                )
                Spacer(Modifier.height(bottomSpace))
                return
            }
            when (dictEntryState) {
                is Loading -> Text(
                    text = "正在查考词条 $activeDictCode…",
                    color = colors.secondaryText,
                    fontSize = 14.sp,
                    fontFamily = fontFamily,
                    style = TextStyle(localeList = PaintFactory.locale)
                )
                is ErrorState -> {
                    // When onRetry is null the footnote is also null, so the card carries no retry
                    // label, and the same null goes in as onAction.
                    AppUtils.InfoCard(
                        head = "词条 $activeDictCode 加载失败",
                        body = dictEntryState.message,
                        modifier = Modifier.testTag("cbolDictBottomErrorCard"),
                        footnote = if (onRetry != null) "重新加载" else null,
                        actionTag = "cbolDictBottomRetryBtn",
                        onAction = onRetry
                    )
                }
                is ReadyState<*> -> {
                    // A payload of any other type throws ClassCastException here. A null payload
                    // is a finished lookup that found nothing, and it gets the missing-entry card.
                    val entry = dictEntryState.data as CbolDictEntry?
                    if (entry == null) {
                        AppUtils.InfoCard(
                            head = "词条 $activeDictCode 暂缺",
                            body = "离线字典中未收录编号 $activeDictCode 的详释，请尝试点选本节其他词号或返回上一词条。"
                        )
                    } else {
                        Column(modifier = Modifier.fillMaxWidth()) {
                            // Without a title, the header falls back to the bare code in the
                            // highlight colour.
                            // Hebrew or Greek by the code's prefix in the dictionary text ("H…" or "G…").
                            val languageByCode = entry.crossRefTestaments.mapValues { !it.value.contains('G', ignoreCase = true) }
                            // Both header branches use the same test tag, so tests find the header
                            // whichever form is drawn.
                            if (!entry.headerLine.isBlank()) {
                                Text(
                                    text = AppUtils.buildRichText(entry.headerLine, fontFamily, colors.primaryText, highlightColor),
                                    modifier = Modifier.testTag("cbolDictEntryHeader"),
                                    fontSize = baseTextSize.sp,
                                    fontWeight = FontWeight.Bold,
                                    lineHeight = (baseTextSize * 1.52f).sp
                                )
                            } else {
                                Text(
                                    text = entry.code,
                                    modifier = Modifier.testTag("cbolDictEntryHeader"),
                                    color = highlightColor,
                                    fontSize = baseTextSize.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                            // The original-word row is skipped entirely for a blank word, together
                            // with its 6dp spacer.
                            if (!entry.originalWord.isBlank()) {
                                Spacer(Modifier.height(6.dp))
                                // Hebrew words are laid out right to left.
                                val direction = if (entry.isOldTestament) LayoutDirection.Rtl else LayoutDirection.Ltr
                                Row(
                                    modifier = Modifier,
                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(
                                        text = if (entry.isMorph) "词态" else "原形",
                                        color = colors.secondaryText,
                                        fontSize = 12.sp,
                                        fontFamily = fontFamily,
                                        style = TextStyle(localeList = PaintFactory.locale)
                                    )
                                    // Only the word itself gets the overridden layout direction;
                                    // the label before it keeps the direction of the surrounding
                                    // layout.
                                    CompositionLocalProvider(LocalLayoutDirection provides direction) {
                                        Text(
                                            text = entry.originalWord,
                                            color = highlightColor,
                                            fontSize = baseTextSize.sp
                                        )
                                    }
                                }
                            }
                            val definition = entry.etymologyOrRoot
                            if (!definition.isBlank()) {
                                // The etymology goes through buildXrefText with the accent colour
                                // for links, while the sense lines below use colors.link. Both
                                // calls pass the entry's code, so a reference back to this same
                                // entry stays plain text.
                                Text(
                                    text = buildXrefText(
                                        entry.etymologyOrRoot, fontFamily, colors.primaryText, colors.accent, highlightColor,
                                        entry.code, entry.isOldTestament, languageByCode, onOpenCrossRef
                                    ),
                                    modifier = Modifier.padding(top = 2.dp),
                                    fontSize = (0.94f * baseTextSize).sp,
                                    lineHeight = (baseTextSize * 1.48f).sp
                                )
                            }
                            val kjvUsage = entry.kjvUsage
                            // The KJV usage goes through buildRichText and not buildXrefText, so
                            // codes inside it are not turned into links.
                            if (!kjvUsage.isBlank()) {
                                val cardShape = RoundedCornerShape(10.dp)
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clip(cardShape)
                                        .background(colors.cardBackground.copy(alpha = 0.55f), cardShape)
                                        .border(0.75.dp, colors.muted, cardShape)
                                        .padding(horizontal = 12.dp, vertical = 9.dp)
                                ) {
                                    Text(
                                        text = AppUtils.buildRichText(entry.kjvUsage, fontFamily, colors.primaryText, highlightColor),
                                        modifier = Modifier.testTag("cbolDictKjvUsage"),
                                        fontSize = (0.92f * baseTextSize).sp,
                                        lineHeight = (1.48f * baseTextSize).sp
                                    )
                                }
                            }
                            val note = entry.posLabel
                            if (!note.isBlank()) {
                                // Only the part-of-speech label passes through insertWordJoiners
                                // before display; it is drawn in the muted colour, slightly
                                // smaller than the base size.
                                Text(
                                    text = TextFormatter.insertWordJoiners(note),
                                    modifier = Modifier.padding(top = 4.dp),
                                    color = colors.muted,
                                    fontSize = (baseTextSize * 0.95f).sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = fontFamily,
                                    style = TextStyle(localeList = PaintFactory.locale)
                                )
                            }
                            val relatedCodes = entry.crossRefCodes
                            // The set exists only for the see-also filter below; the chips still
                            // iterate the original list, keeping its order and any duplicates.
                            val relatedSet = relatedCodes.toSet()
                            // Lines that only point to an entry already listed as related are left out.
                            val visibleLines = entry.senses.filter { line ->
                                val match = SEE_ALSO_LINE_REGEX.matchEntire(line.text.trim())
                                // For example, a line made only of a see-word and "H1234" is
                                // dropped when normalizeCode("1234") is in relatedSet. A line with
                                // any further text after the code fails matchEntire and stays.
                                !(match != null && relatedSet.contains(CbolText.normalizeCode(match.groupValues[1])))
                            }
                            if (visibleLines.isNotEmpty()) {
                                for (line in visibleLines) {
                                    // Indentation is capped at two levels: a level of 1 gives
                                    // 14dp, a level of 5 gives 28dp, and a negative level gives
                                    // 0dp.
                                    val indent = line.indentLevel.coerceIn(0, 2) * 14
                                    Text(
                                        text = buildXrefText(
                                            line.text, fontFamily, colors.bodyText, colors.link, highlightColor,
                                            entry.code, entry.isOldTestament, languageByCode, onOpenCrossRef
                                        ),
                                        modifier = Modifier.fillMaxWidth().padding(start = indent.dp),
                                        fontSize = (baseTextSize * 0.95f).sp,
                                        lineHeight = (baseTextSize * 1.55f).sp
                                    )
                                }
                            } else if (definition.isBlank() && kjvUsage.isBlank() && note.isBlank() && !entry.rawText.isBlank()) {
                                Text(
                                    text = buildXrefText(
                                        entry.rawText, fontFamily, colors.bodyText, colors.link, highlightColor,
                                        entry.code, entry.isOldTestament, languageByCode, onOpenCrossRef
                                    ),
                                    fontSize = (baseTextSize * 0.95f).sp,
                                    lineHeight = (baseTextSize * 1.55f).sp
                                )
                            }
                            // The related section is drawn only for a non-empty crossRefCodes. Its
                            // chips wrap in a FlowRow with 8dp gaps in both directions.
                            if (!relatedCodes.isEmpty()) {
                                Column(modifier = Modifier.fillMaxWidth().padding(top = 6.dp)) {
                                    HorizontalDivider(thickness = 0.75.dp, color = colors.secondaryText)
                                    Spacer(Modifier.height(10.dp))
                                    Text(
                                        text = "关联词条",
                                        color = colors.muted,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.SemiBold,
                                        fontFamily = fontFamily,
                                        style = TextStyle(localeList = PaintFactory.locale)
                                    )
                                    Spacer(Modifier.height(8.dp))
                                    FlowRow(
                                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                                        verticalArrangement = Arrangement.spacedBy(8.dp)
                                    ) {
                                        // Chips follow crossRefCodes order, one per element, and
                                        // the lookup and the click both use the code exactly as
                                        // stored.
                                        entry.crossRefCodes.forEach { code ->
                                            val language = languageByCode[code]
                                            // Each chip takes its language from languageByCode and
                                            // falls back to the entry's own. A missing lookup lets
                                            // the other testament be tried too, matching
                                            // buildXrefText.
                                            Text(
                                                text = code,
                                                modifier = Modifier
                                                    .clip(RoundedCornerShape(8.dp))
                                                    .background(colors.cardBackground)
                                                    .clickable { onOpenCrossRef(code, language ?: entry.isOldTestament, language == null) }
                                                    .padding(horizontal = 10.dp, vertical = 4.dp),
                                                color = colors.accent,
                                                fontSize = 13.sp
                                            )
                                        }
                                    }
                                }
                            }
                            // This 1dp tagged spacer closes the entry content. It is emitted only
                            // when an entry was found.
                            Spacer(
                                Modifier
                                    .fillMaxWidth()
                                    .height(1.dp)
                                    .testTag("cbolDictBottomSentinel")
                            )
                        }
                    }
                }
            }
            // These spacers close every path except the blank-code return. Loading, error and
            // missing-entry states also end with the bottom space and the cbolDictBottomEnd
            // marker.
            Spacer(Modifier.fillMaxWidth().height(bottomSpace))
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .testTag("cbolDictBottomEnd")
            )
        }
    }

    /**
     * Shows a metadata line and then the verse for the given book, chapter and verse in its load
     * state. A non-empty segment list goes to buildVerseText; an empty one gets a card that
     * explains why and offers one action. activeDictCode is compared with each tag's index to mark
     * the selected chip.
     */
    @Composable
    fun showDictTopPanel(
        book: Int,
        chapter: Int,
        verse: Int,
        metaInfo: CbolMetaInfo,
        segmentsState: CbolLoadState,
        activeDictCode: Int?,
        baseTextSize: Float,
        onTagClick: (DictionaryItem) -> Unit,
        onNavigateToVerse: (Int, Int, Int) -> Unit,
        onSwitchToParsing: () -> Unit,
        modifier: Modifier,
        onRetry: (() -> Unit)?
    ) {
        val colors = LocalCbolColors.current
        val fontFamily = AppUtils.verseFontFamily()
        val highlightColor = AppUtils.highlightColor(colors.isDark)
        val isDark = colors.isDark
        // The selected-tag background is the first entry of the palette for the current theme.
        val paletteColor = if (isDark) darkHighlightColors[0] else lightHighlightColors[0]
        val tagColor = Color(if (isDark) 0xFFFFF3D1 else 0xFF7D2419)
        val scrollState = rememberScrollState()
        // Keyed on all three coordinates, so moving to another verse in the same chapter also
        // scrolls back to the top.
        LaunchedEffect(book, chapter, verse) {
            scrollState.scrollTo(0)
        }
        Column(
            modifier = modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(horizontal = 16.dp, vertical = 10.dp)
        ) {
            Text(
                text = "资源更新：${metaInfo.cbolUpdatedDate} · 点击编号或词态码查考",
                modifier = Modifier.fillMaxWidth().testTag("cbolDictMetaLine"),
                color = colors.secondaryText,
                fontSize = 11.5.sp,
                fontFamily = fontFamily,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    localeList = PaintFactory.locale,
                    platformStyle = PlatformTextStyle(includeFontPadding = false)
                )
            )
            Spacer(Modifier.height(10.dp))
            when (segmentsState) {
                is Loading -> Text(
                    text = "正在加载原文字典经文…",
                    color = colors.secondaryText,
                    fontSize = 14.sp,
                    fontFamily = fontFamily,
                    style = TextStyle(localeList = PaintFactory.locale)
                )
                is ErrorState -> AppUtils.InfoCard(
                    head = "原文字典经文加载失败",
                    body = segmentsState.message,
                    modifier = Modifier.testTag("cbolDictTopErrorCard"),
                    footnote = if (onRetry != null) "重新加载" else null,
                    actionTag = "cbolDictTopRetryBtn",
                    onAction = onRetry
                )
                is ReadyState<*> -> {
                    @Suppress("UNCHECKED_CAST")
                    val segments = segmentsState.data as List<DictionaryItem>
                    if (segments.isEmpty()) {
                        // The chapter's verses are loaded inside composition and remembered per
                        // book and chapter, so moving between verses of one chapter does not
                        // reload them.
                        val verses = remember(book, chapter) { BibleDatabase.loadVerses(book, chapter) }
                        val emptyVerse = remember(verses, verse) { AppUtils.resolveEmptyVerse(verses, verse) }
                        val targetVerse = emptyVerse.targetVerse
                        // There are three cases, checked in order: the verse exists only in a
                        // footnote of targetVerse, the verse is merged into targetVerse, or no
                        // target verse was found at all.
                        val body = if (emptyVerse.inFootnote && targetVerse != null) {
                            "本节和合本正文无内容（古卷有此节），相关内容见第 $targetVerse 节夹注；可切换「CBOL原文解析」或查看第 $targetVerse 节原文字典。"
                        } else if (targetVerse != null) {
                            "本节与第 $targetVerse 节连排（和合本此处不分节），Strong's 标签并入第 $targetVerse 节展示。"
                        } else {
                            "本节暂无可查考的内嵌 Strong's 编号，请切换上下节或查阅「CBOL原文解析」。"
                        }
                        val actionLabel = if (targetVerse != null) "前往第 $targetVerse 节" else "切换 CBOL 原文解析"
                        // The lambda is remembered with the values it captures as keys, so the
                        // card keeps the same onAction instance until one of those values changes.
                        val onAction = remember(targetVerse, onNavigateToVerse, book, chapter, onSwitchToParsing) {
                            {
                                if (targetVerse != null) {
                                    onNavigateToVerse(book, chapter, targetVerse)
                                } else {
                                    onSwitchToParsing()
                                }
                            }
                        }
                        AppUtils.InfoCard(
                            head = "本节无独立和合本正文",
                            body = body,
                            modifier = Modifier.testTag("cbolDictEmptyCard"),
                            footnote = actionLabel,
                            actionTag = "cbolEmptyVerseActionBtn",
                            onAction = onAction
                        )
                    } else {
                        buildVerseText(
                            verseText = segments,
                            activeDictCode = activeDictCode,
                            baseTextSize = baseTextSize,
                            fontFamily = fontFamily,
                            textColor = colors.primaryText,
                            highlightColor = highlightColor,
                            paletteColor = paletteColor,
                            tagColor = tagColor,
                            onTagClick = onTagClick
                        )
                    }
                }
            }
        }
    }

    /**
     * Flattens the segments into one AnnotatedString. MarkType text is appended directly, and
     * every UntranslatedTag or MorphTag becomes an inline placeholder that holds a clickable chip.
     * The size of each placeholder must be known before the text is laid out, so each tag is
     * measured first with textMeasurer.
     */
    @Composable
    private fun buildVerseText(
        verseText: List<DictionaryItem>,
        activeDictCode: Int?,
        baseTextSize: Float,
        fontFamily: FontFamily,
        textColor: Color,
        highlightColor: Color,
        paletteColor: Color,
        tagColor: Color,
        onTagClick: (DictionaryItem) -> Unit
    ) {
        val density = LocalDensity.current
        val textMeasurer = rememberTextMeasurer()
        // The inline content is remembered without onTagClick as a key. Reading the latest value
        // through this state lets a chip call the current callback, not the one captured when the
        // content was built.
        val currentOnTagClick = rememberUpdatedState(onTagClick)
        val tagFontSize = (baseTextSize * 0.88f).sp
        val tagLineHeight = (1.05f * baseTextSize).sp
        // Pads are derived from the font-scaled size but applied as dp. For example, baseTextSize
        // 16 at fontScale 1.25 gives 20, so a tight pad is 0.6dp and a spaced pad is 1.6dp.
        val scaledSize = density.fontScale * baseTextSize
        val localeList = LocaleList.current
        // This style is used only for measuring. The drawn chip Text sets its own size and line
        // height.
        val tagStyle = remember(tagFontSize, localeList) {
            TextStyle(
                fontSize = tagFontSize,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.Default,
                localeList = localeList,
                platformStyle = PlatformTextStyle(includeFontPadding = false)
            )
        }
        // Rebuilt when the selection, segments, size, density, tag style or colours change.
        // textColor and fontFamily apply on the outer Text, so they need no key.
        val (annotatedString, inlineContent) = remember(
            activeDictCode, verseText, baseTextSize, density, highlightColor, paletteColor, tagColor, tagStyle
        ) {
            val inlineContent = mutableMapOf<String, InlineTextContent>()
            val builder = AnnotatedString.Builder()
            for (index in verseText.indices) {
                val segment = verseText[index]
                when (segment) {
                    is MarkType -> {
                        // Any segment that is not a MarkType counts as a tag here.
                        val followsTag = index > 0 && verseText[index - 1] !is MarkType
                        val text = TextFormatter.insertWordJoiners(segment.text)
                        // Keep closing punctuation on the same line as the preceding tag.
                        if (followsTag && text.isNotEmpty() &&
                            "\uff0c\u3002\u3001\uff1b\uff1a\uff1f\uff01\uff09)\u300d\u300f\u201d\u2019\u300b\u3011\u3015\u2026%\u3009\ufe5e\ufe30".contains(text.first())
                        ) {
                            // Only the first character is checked, and an empty text is skipped
                            // because of the isNotEmpty test.
                            builder.append("\u2060")
                        }
                        builder.append(text)
                    }
                    is UntranslatedTag, is MorphTag -> {
                        val tagIndex = when (segment) {
                            is UntranslatedTag -> segment.index
                            is MorphTag -> segment.index
                            else -> -1
                        }
                        val displayText = when (segment) {
                            is UntranslatedTag -> segment.displayText
                            is MorphTag -> segment.displayText
                            else -> ""
                        }
                        // The keys are built from the tag index. Two segments with the same index
                        // share one map entry, and the later segment's content wins.
                        val tagKey = "cbol_tag_$tagIndex"
                        val previous = if (index > 0) verseText[index - 1] else null
                        val next = if (index + 1 < verseText.size) verseText[index + 1] else null
                        // afterTag and beforeTag are true only when the neighbour is a tag.
                        // lastCharBefore and firstCharAfter come only from a neighbouring MarkType
                        // and are null for an empty one.
                        val afterTag = previous != null && previous !is MarkType
                        val lastCharBefore = (previous as? MarkType)?.text?.lastOrNull()
                        val spaceBefore = lastCharBefore != null && !lastCharBefore.isWhitespace() &&
                            !"\uff08(\u300c\u300e\u201c\u2018\u300a\u3010\u3014".contains(lastCharBefore)
                        val beforeTag = next != null && next !is MarkType
                        val firstCharAfter = (next as? MarkType)?.text?.firstOrNull()
                        val punctuationAfter = firstCharAfter != null &&
                            "\uff0c\u3002\u3001\uff1b\uff1a\uff1f\uff01\uff09)\u300d\u300f\u201d\u2019\u300b\u3011\u3015\u2026%\u3009\ufe5e\ufe30".contains(firstCharAfter)
                        val spaceAfter = firstCharAfter != null && !firstCharAfter.isWhitespace() && !punctuationAfter
                        // Gaps around the tag, tighter next to other tags and punctuation.
                        val startPad = when {
                            // For example, at scaledSize 16 a tag right after another tag gets
                            // 0.48dp, and one after text ending in a letter gets 1.28dp. It gets 0
                            // at the start of the verse, after whitespace or an opening bracket,
                            // and after an empty MarkType.
                            afterTag -> scaledSize * 0.03f
                            spaceBefore -> scaledSize * 0.08f
                            else -> 0f
                        }
                        // A following tag or closing punctuation gets the tight gap, and a
                        // following non-whitespace character gets the wider one. The end of the
                        // verse, following whitespace or an empty next text gives 0.
                        val endPad = if (beforeTag || punctuationAfter) {
                            0.03f * scaledSize
                        } else if (spaceAfter) {
                            0.08f * scaledSize
                        } else {
                            0f
                        }
                        // Keep an opening bracket on the same line as the following tag.
                        if (lastCharBefore != null && "\uff08(\u300c\u300e\u201c\u2018\u300a\u3010\u3014".contains(lastCharBefore)) {
                            builder.append("\u2060")
                        }
                        // The tag is measured on a single line with no wrapping, so the width is
                        // the full width of the label.
                        val layout = textMeasurer.measure(
                            AnnotatedString(displayText),
                            style = tagStyle,
                            softWrap = false,
                            maxLines = 1
                        )
                        val placeholder = with(density) {
                            val horizontalPaddingPx = 4.dp.toPx()
                            val startPx = startPad.dp.toPx()
                            val endPx = endPad.dp.toPx()
                            val measured = layout.size
                            // At density 2 and baseTextSize 16, the minimum height is 19.84sp,
                            // which is 39.68px. A 30px label plus 8px gives 38px, so the minimum
                            // wins. The height never falls below 1.24 times the base size.
                            val heightPx = max(4.dp.toPx() + measured.height, (1.24f * baseTextSize).sp.toPx())
                            Placeholder(
                                width = (measured.width + startPx + endPx + horizontalPaddingPx + 2.0f).toSp(),
                                height = heightPx.toSp(),
                                placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                            )
                        }
                        inlineContent[tagKey] = InlineTextContent(placeholder) {
                            val selected = activeDictCode == tagIndex
                            // The start and end pads are taken out again here, so the rounded chip
                            // fills only the width of the label plus the slack, with the label
                            // centred inside it.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(start = startPad.dp, end = endPad.dp)
                                    .clip(RoundedCornerShape(4.dp))
                                    .background(if (selected) paletteColor else Color.Transparent)
                                    .clickable { currentOnTagClick.value(segment) },
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = displayText,
                                    color = if (selected) highlightColor else tagColor,
                                    fontSize = tagFontSize,
                                    lineHeight = tagLineHeight,
                                    softWrap = false,
                                    maxLines = 1
                                )
                            }
                        }
                        // The placeholder is stored under tagKey, with the label as its alternate
                        // text in the string.
                        builder.appendInlineContent(tagKey, displayText)
                    }
                }
            }
            builder.toAnnotatedString() to inlineContent
        }
        // A line height of 1.68 times the base size stays above the minimum placeholder height of
        // 1.24 times, so chips fit inside normal lines.
        Text(
            text = annotatedString,
            modifier = Modifier.fillMaxWidth().testTag("cbolDictVerseText"),
            color = textColor,
            fontSize = baseTextSize.sp,
            fontFamily = fontFamily,
            lineHeight = (1.68f * baseTextSize).sp,
            inlineContent = inlineContent,
            style = TextStyle(
                localeList = PaintFactory.locale,
                platformStyle = PlatformTextStyle(includeFontPadding = false)
            )
        )
    }

    /**
     * Turns dictionary text into an AnnotatedString in which each recognised code becomes a
     * clickable link and the text between links goes through buildRichText. isOwOn is the
     * testament used when nothing else decides, and hanFallbackMap decides for codes without an H
     * or G prefix.
     */
    private fun buildXrefText(
        rawVal: String,
        fontFamily: FontFamily,
        textColor: Color,
        linkColor: Color,
        highlightColor: Color,
        currentCode: String,
        isOwOn: Boolean,
        hanFallbackMap: Map<String, Boolean>,
        setDictCode: (String, Boolean, Boolean) -> Unit
    ): AnnotatedString {
        // Word joiners are inserted before matching, so the match ranges below refer to this
        // cleaned string and not to rawVal.
        val clean = TextFormatter.insertWordJoiners(rawVal)
        val matches = CROSS_REF_REGEX.findAll(clean).toList()
        // Text without any match skips the builder and is returned in one buildRichText call.
        if (matches.isEmpty()) return AppUtils.buildRichText(clean, fontFamily, textColor, highlightColor, false)
        val linkStyles = TextLinkStyles(
            style = SpanStyle(
                color = linkColor,
                fontWeight = FontWeight.Medium,
                fontFamily = fontFamily,
                localeList = PaintFactory.locale,
                textDecoration = TextDecoration.Underline
            )
        )
        val builder = AnnotatedString.Builder()
        var lastEnd = 0
        for (match in matches) {
            // Exactly one of the two alternatives matches each time. The group that did not take
            // part is an empty string, so the code comes from whichever group matched.
            val rawCode = match.groupValues[1].ifEmpty { match.groupValues[2] }
            val cleanCode = CbolText.normalizeCode(rawCode)
            // A skipped match does not advance lastEnd, so its text is emitted as plain text in
            // the next gap or in the tail.
            if (cleanCode.isEmpty() || cleanCode == "00000") continue
            val matchText = match.value
            val digitIndex = matchText.indexOfFirst { it in '0'..'9' }
            // The prefix is the matched text before the first digit, in upper case. For example, a
            // bare "h1234" gives "H", which means Hebrew. When the prefix starts with neither
            // letter, hanFallbackMap decides, and when the code is not in the map, isOwOn decides.
            val prefix = if (digitIndex > 0) matchText.substring(0, digitIndex).uppercase() else ""
            val explicitHebrew: Boolean? = when {
                prefix.startsWith("H") -> true
                prefix.startsWith("G") -> false
                else -> hanFallbackMap[cleanCode]
            }
            val isHeb = explicitHebrew ?: isOwOn
            // A reference to the entry currently shown is left as plain text.
            if (cleanCode != currentCode || isHeb != isOwOn) {
                // The gap before the match is appended as rich text only when it is non-empty;
                // adjacent matches produce no empty runs.
                if (match.range.first > lastEnd) {
                    builder.append(
                        AppUtils.buildRichText(clean.substring(lastEnd, match.range.first), fontFamily, textColor, highlightColor, false)
                    )
                }
                val linkText = clean.substring(match.range.first, match.range.last + 1)
                // The link tag includes the code, and its style gives underlined, medium-weight
                // text in linkColor.
                val link = LinkAnnotation.Clickable("xref_$cleanCode", linkStyles) {
                    // The callback gets the resolved language and whether the other testament may
                    // be tried too: only when neither the prefix nor hanFallbackMap decided the
                    // language. The related-code chips pass the same pair.
                    SelectionNotifier(setDictCode, cleanCode, isHeb, explicitHebrew).notifySelected(it)
                }
                builder.withLink(link) {
                    append(linkText)
                }
                // lastEnd moves to just after the link, so the next gap starts there.
                lastEnd = match.range.last + 1
            }
        }
        // Whatever follows the last link, including any skipped matches, is appended as one
        // rich-text run.
        if (lastEnd < clean.length) {
            builder.append(AppUtils.buildRichText(clean.substring(lastEnd), fontFamily, textColor, highlightColor, false))
        }
        return builder.toAnnotatedString()
    }
}
