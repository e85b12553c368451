package cbol.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible.BibleDatabase
import app.bible.ReminderCallback
import app.bible.ui.AppUtils
import app.bible2.PaintFactory
import app.bible2.TextFormatter
import app.book.CbolAlignedClause
import app.book.CbolVerseParsing
import app.book.ParseWord
import app.eldalor.CbolLoadState
import app.eldalor.ClickAction
import app.eldalor.ErrorState
import app.eldalor.Loading
import app.eldalor.LocalCbolColors
import app.eldalor.ReadyState
import app.eldalor.VerseItemContent
import app.eldalor.WordChipFlowLambda
import app.eldalor.WordChipItemLambda
import app.eldalor.WordChipsItemContent
import app.eldalor.scrollToTop
import app.eldalor.scrollToWord
import app.optical.LocalColors
import java.io.ByteArrayOutputStream
import org.tukaani.xz.XZInputStream

/**
 * Reads an xz-compressed asset whole and returns its decompressed bytes. [maxSize] is the size the
 * data is expected to stay within; it only sizes the buffer, larger data still reads in full.
 */
fun Context.readXzAsset(path: String, maxSize: Int): ByteArray =
    XZInputStream(assets.open(path).buffered(16384)).use { input ->
        ByteArrayOutputStream(maxSize).also { out -> input.copyTo(out, 8192) }.toByteArray()
    }

/** The CBOL parsing page's panes (原文解析): the verse's clauses above, its word cards below. */
object ParsingComposables {

    /**
     * The clauses of the verse, each a Chinese line over its tappable original words, or all
     * words as chips when the verse has no clauses; loading, error and empty cards otherwise.
     */
    @Composable
    fun ParsingTopContent(
        book: Int,
        chapter: Int,
        verse: Int,
        state: CbolLoadState,
        selectedWid: Int?,
        textSize: Float,
        onSelect: (Int) -> Unit,
        onNavigate: (Int, Int, Int) -> Unit,
        onSwitchToDict: () -> Unit,
        modifier: Modifier,
        onRetry: (() -> Unit)?,
    ) {
        val colors = LocalCbolColors.current
        val tokens = LocalColors.current
        val highlight = AppUtils.highlightColor(colors.isDark)
        val fontFamily = AppUtils.verseFontFamily()
        val listState = rememberLazyListState()
        LaunchedEffect(book, chapter, verse) { scrollToTop(listState) }
        LazyColumn(modifier.fillMaxSize(), listState, PaddingValues(horizontal = 16.dp, vertical = 10.dp)) {
            when (state) {
                is Loading -> item { Text("正在加载原文解析…", color = colors.secondaryText, fontSize = 14.sp) }
                is ErrorState -> item {
                    AppUtils.InfoCard(
                        "原文解析加载失败", state.message, Modifier.testTag("cbolParseErrorCard"),
                        if (onRetry != null) "重新加载" else null, "cbolParseRetryBtn", onRetry,
                    )
                }
                is ReadyState<*> -> {
                    val parsing = state.data as CbolVerseParsing?
                    if (parsing == null) item {
                        // As on the dictionary page: a verse printed with another leads there.
                        val target = remember(book, chapter, verse) {
                            AppUtils.resolveEmptyVerse(BibleDatabase.loadVerses(book, chapter), verse).targetVerse
                        }
                        AppUtils.InfoCard(
                            "本节暂无原文解析",
                            "离线解析库中没有本节的逐句对照与逐词解析，可查阅「CBOL原文字典」。",
                            Modifier.testTag("cbolParseEmptyCard"),
                            if (target != null) "前往第 $target 节" else "切换 CBOL 原文字典",
                            "cbolParseEmptyActionBtn",
                        ) { if (target != null) onNavigate(book, chapter, target) else onSwitchToDict() }
                    } else if (parsing.clauses.isNotEmpty()) {
                        items(parsing.clauses.size) {
                            VerseItemContent(
                                it, parsing.clauses, parsing, selectedWid, textSize, fontFamily, tokens,
                                colors.accentBackground, highlight, colors.primaryText, onSelect,
                            )
                        }
                    } else item {
                        WordChipsItemContent(parsing, selectedWid, textSize, colors.accentBackground, highlight, colors.primaryText, onSelect)(this)
                    }
                }
            }
        }
    }

    /** One card per word of the verse, scrolled to the selected word. */
    @Composable
    fun ParsingContent(
        state: CbolLoadState,
        selectedWid: Int?,
        textSize: Float,
        onSelect: (Int) -> Unit,
        onOpenCode: (String) -> Unit,
        modifier: Modifier,
        onRetry: (() -> Unit)?,
    ) {
        val colors = LocalCbolColors.current
        val tokens = LocalColors.current
        val parsing = (state as? ReadyState<*>)?.data as CbolVerseParsing?
        val listState = rememberLazyListState()
        LaunchedEffect(selectedWid, parsing) { scrollToWord(selectedWid, parsing, listState) }
        LazyColumn(modifier.fillMaxSize().testTag("cbolParseWordList"), listState, PaddingValues(horizontal = 16.dp, vertical = 8.dp)) {
            if (parsing != null) {
                items(parsing.words.size) {
                    WordChipItemLambda(
                        parsing.words, parsing, selectedWid, textSize, 10f, AppUtils.verseFontFamily(), colors.accent,
                        onSelect, onOpenCode, tokens,
                    )(this, it)
                }
            } else if (state is ErrorState && onRetry != null) item {
                Text("重新加载", Modifier.clickable(onClick = onRetry), color = colors.accent, fontSize = 14.sp)
            }
        }
    }

    /** All [words] as chips in one flow. */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun ParsingBody(
        words: List<ParseWord>,
        isOldTestament: Boolean,
        selectedWid: Int?,
        textSize: Float,
        selectedColor: Color,
        selectedTextColor: Color,
        textColor: Color,
        onClick: (Int) -> Unit,
    ) {
        CompositionLocalProvider(LocalLayoutDirection provides if (isOldTestament) LayoutDirection.Rtl else LayoutDirection.Ltr) {
            FlowRow(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalArrangement = Arrangement.spacedBy(5.dp),
            ) {
                WordChipFlowLambda(words, selectedWid, selectedColor, onClick, textSize, selectedTextColor, textColor, originalLocale(isOldTestament), 1)(this)
            }
        }
    }

    /** One Chinese clause over the original words it aligns with. */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun ClauseRow(
        clause: CbolAlignedClause,
        isOldTestament: Boolean,
        selectedWid: Int?,
        textSize: Float,
        fontFamily: FontFamily,
        chineseColor: Color,
        selectedColor: Color,
        selectedTextColor: Color,
        textColor: Color,
        onClick: (Int) -> Unit,
    ) {
        Column(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
            if (clause.chineseText.isNotBlank()) {
                Text(
                    clause.chineseText, color = chineseColor, fontSize = (0.94f * textSize).sp,
                    lineHeight = (1.48f * textSize).sp, fontFamily = fontFamily,
                )
            }
            CompositionLocalProvider(LocalLayoutDirection provides if (isOldTestament) LayoutDirection.Rtl else LayoutDirection.Ltr) {
                FlowRow(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(if (isOldTestament) 4.dp else 5.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    WordChipFlowLambda(clause, selectedWid, selectedColor, onClick, textSize, selectedTextColor, textColor, originalLocale(isOldTestament), 0)(this)
                }
            }
        }
    }

    /**
     * One word's card: the word and its Strong's code (which opens the dictionary entry), then
     * its morphology, origin, gloss and remark.
     */
    @Composable
    fun ParseCard(
        word: ParseWord,
        isOldTestament: Boolean,
        selected: Boolean,
        textSize: Float,
        padding: Float,
        fontFamily: FontFamily,
        accent: Color,
        onClick: () -> Unit,
        onOpenCode: (String) -> Unit,
    ) {
        val colors = LocalCbolColors.current
        val ink = colors.primaryText
        val highlight = AppUtils.highlightColor(colors.isDark)
        val locale = originalLocale(isOldTestament)
        Column(
            Modifier.fillMaxWidth().background(if (selected) colors.accentBackground else Color.Transparent)
                .testTag("cbolParseCard_${word.wid}").clickable(onClick = onClick)
                .padding(horizontal = 4.dp, vertical = padding.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    word.word, Modifier.weight(1f, fill = false), ink, (1.15f * textSize).sp, fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.Default, lineHeight = (1.45f * textSize).sp, style = TextStyle(localeList = locale),
                )
                if (word.strongCode.isNotEmpty()) {
                    Text(
                        word.strongCode,
                        Modifier.padding(start = 8.dp).clip(RoundedCornerShape(6.dp)).background(colors.cardBackground)
                            .semantics { ReminderCallback(6, word)(this) }
                            .clickable(onClick = ClickAction(onOpenCode, word, 0))
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        accent, 12.sp,
                    )
                }
            }
            if (word.analysis.isNotBlank()) {
                Text(
                    TextFormatter.insertWordJoiners(word.analysis), color = ink, fontSize = (0.94f * textSize).sp,
                    fontFamily = fontFamily, lineHeight = (1.48f * textSize).sp, style = TextStyle(localeList = PaintFactory.locale),
                )
            }
            if (word.origin.isNotBlank()) {
                Text(
                    word.origin, color = ink, fontSize = (1.02f * textSize).sp, fontFamily = FontFamily.Default,
                    lineHeight = (1.45f * textSize).sp, style = TextStyle(localeList = locale),
                )
            }
            for (text in listOf(word.originGloss, word.remark)) if (text.isNotBlank()) {
                Text(
                    AppUtils.buildRichText(text, fontFamily, ink, highlight),
                    fontSize = (0.94f * textSize).sp, lineHeight = (1.48f * textSize).sp,
                )
            }
        }
    }

    private fun originalLocale(isOldTestament: Boolean) = LocaleList(if (isOldTestament) "he" else "el")
}
