/*
 * Builds a two-page study screen for one verse: a header bar steps between verses, a tab row
 * switches pages, an optional panel changes text size, and the body below shows the loaded data.
 * StudyScreen holds all the state: the current reference, the selected code with its Back history,
 * the font size and the pager. It hands that state to plain functions that change it, such as
 * selectTag, updateSelection and resetIfChanged. Three loads go through loadWithFallback, each
 * keyed on the reference or the lookup key plus one shared retry count, so raising that count
 * reloads all three. Back goes through one handler that the host registers, which closes the
 * dialog, then the font panel, then the code history, then the second page, before it dismisses.
 */
@file:JvmName("CbolStudyUiKt")

package app.eldalor

import android.os.Handler
import android.os.Looper
import app.bible.AppSettings
import app.bible.BibleDatabase
import app.bible.ui2.BibleUiUtils
import app.book.BookRepository
import app.book.CbolMetaInfo
import app.book.CbolMetaLoader
import app.book.CbolVerseParsing
import app.book.DictionaryItem
import app.book.MarkType
import app.book.MorphTag
import app.book.UntranslatedTag
import app.optical.LocalColors
import app.ui.AppSettings as FontSizeStore
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Draws a chevron arrow pointing left or right. */
@Composable
fun StyledBox(
    pointsLeft: Boolean,
    color: Color,
    modifier: Modifier = Modifier,
    width: Dp,
    height: Dp,
    strokeWidth: Dp
) {
    // The canvas is exactly width by height, and the three path points span its full box.
    Canvas(modifier.size(width, height)) {
        val stroke = strokeWidth.toPx()
        // Pointing left runs top-right, mid-left, bottom-right; pointing right mirrors this. For
        // example, a 5.5 by 9.5 dp box puts the tip at (0, 4.75) dp.
        val path = Path().apply {
            if (pointsLeft) {
                moveTo(size.width, 0f)
                lineTo(0f, size.height / 2f)
                lineTo(size.width, size.height)
            } else {
                moveTo(0f, 0f)
                lineTo(size.width, size.height / 2f)
                lineTo(0f, size.height)
            }
        }
        // Round caps and joins soften the tip and the two ends of the stroke.
        drawPath(path, color, style = Stroke(width = stroke, cap = StrokeCap.Round, join = StrokeJoin.Round))
    }
}

/**
 * Wraps StudyScreen in CbolTheme and passes the host's back-registration callback through, so the
 * host's Back goes to the screen's own handler.
 */
@Composable
fun WordDetailDialog(
    bookIndex: Int,
    chapter: Int,
    verse: Int,
    initialPage: Int,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    onRegisterBack: ((() -> Unit)?) -> Unit
) {
    CbolTheme {
        StudyScreen(
            bookIndex,
            chapter,
            verse,
            initialPage,
            onDismiss,
            onRegisterBack,
            modifier,
            contentModifier
        )
    }
}

@Composable
fun StudyScreen(
    bookIndex: Int,
    chapter: Int,
    verse: Int,
    initialPage: Int,
    onDismiss: () -> Unit,
    onRegisterBack: ((() -> Unit)?) -> Unit,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier
) {
    val colors = LocalCbolColors.current
    val rootColor = if (colors.isDark) colors.darkBackground else colors.lightBackground
    val density = LocalDensity.current
    val followSystemScale = FontSizeStore.isSeniorMode()

    // These states start from the arguments and are recreated when the caller passes a new
    // reference; later verse stepping changes only these local copies.
    val bookState = remember(bookIndex, chapter, verse) { mutableIntStateOf(bookIndex) }
    val chapterState = remember(bookIndex, chapter, verse) { mutableIntStateOf(chapter) }
    val verseState = remember(bookIndex, chapter, verse) { mutableIntStateOf(verse) }

    // Only two pages exist, so any requested page is clamped: -1 opens page 0, and 5 opens page 1.
    val startPage = initialPage.coerceIn(0, 1)
    val pagerState = rememberPagerState(initialPage = startPage) { 2 }
    val scope = rememberCoroutineScope()
    // Holds the running page animation so a newer tab tap or a new reference can cancel it before
    // it finishes.
    val pageJob = remember { mutableStateOf<Job?>(null) }

    // Cancels any page animation still running, then jumps to the requested page without
    // animating, so a new reference always opens on the asked-for page.
    LaunchedEffect(bookIndex, chapter, verse, initialPage) {
        pageJob.value?.cancel()
        pagerState.scrollToPage(initialPage.coerceIn(0, 1))
    }

    val selectedIndex = remember(bookIndex, chapter, verse) { mutableStateOf<Int?>(null) }
    val selectedWord = remember(bookIndex, chapter, verse) { mutableStateOf<String?>(null) }
    val selectedIsOldTestament = remember(bookIndex, chapter, verse) { mutableStateOf<Boolean?>(null) }
    val wordsExpanded = remember(bookIndex, chapter, verse) { mutableStateOf(true) }
    val history = remember(bookIndex, chapter, verse) { mutableStateOf<List<CbolDictHistoryItem>>(emptyList()) }
    // The selected word of the parsing page, by its wid.
    val interlinear = remember(bookIndex, chapter, verse) { mutableStateOf<Int?>(null) }

    // Unlike the selection states, these are remembered without keys, so the panel fraction,
    // dialog and font-panel flags survive a change of reference.
    val panelFraction = remember { mutableFloatStateOf(0.38f) }
    val isDraggingPanel = remember { mutableStateOf(false) }
    val fontSizePending = remember { mutableStateOf(false) }
    val showMeta = remember { mutableStateOf(false) }
    val retryTick = remember { mutableIntStateOf(0) }

    // A stored size outside 13..26 is clamped first, so a stored 30 shows as 26 and 16.4 rounds to
    // 16.
    val storedFontSize = AppSettings.cbolFontSize.floatValue.coerceIn(13f, 26f)
    val fontSize = remember { mutableFloatStateOf(storedFontSize.roundToInt().coerceIn(13, 26).toFloat()) }
    LaunchedEffect(storedFontSize) {
        fontSize.floatValue = storedFontSize.roundToInt().coerceIn(13, 26).toFloat()
    }
    // Keeps the newest size readable from the dispose callback, which is set up only once.
    val latestFontSize = rememberUpdatedState(fontSize.floatValue)
    // Leaving composition saves whatever size is showing, even if the font panel was never
    // confirmed.
    DisposableEffect(Unit) {
        onDispose { saveFontSize(fontSize, latestFontSize.value) }
    }

    // With a system font scale above 1, part of it is added on top of the chosen size.
    val systemExtra = if (followSystemScale && density.fontScale > 1.001f) {
        ((density.fontScale - 1f) * 6f).coerceIn(0f, 4f)
    } else {
        0f
    }
    val effectiveFontSize = fontSize.floatValue + systemExtra
    // Capped means the chosen size plus the extra would pass 26. For example, fontScale 2.0 gives
    // extra min(6, 4) = 4, and size 24 gives 28, which is capped.
    val isCapped = followSystemScale && density.fontScale > 1.001f && effectiveFontSize > 26.01f
    // The result is divided by fontScale so that, once the system scale is applied, the text
    // renders at the capped size: 26 / 2.0 = 13 sp. At fontScale 1.3 with size 16, the extra is
    // 1.8 and the text is 17.8 / 1.3, about 13.7 sp.
    val textSize = if (followSystemScale && density.fontScale > 1.001f) {
        effectiveFontSize.coerceAtMost(26f) / density.fontScale
    } else {
        fontSize.floatValue
    }

    // Shows the current book's info, or the library info when there is no current book, until the
    // loaded value replaces it.
    val metaInfo = remember { mutableStateOf<CbolMetaInfo>(BookRepository.currentBook ?: BookRepository.libraryInfo) }
    LaunchedEffect(Unit) {
        // Reads cbol/meta.json after the first composition (once per process; later screens get
        // the cached value).
        metaInfo.value = withContext(Dispatchers.IO) { CbolMetaLoader().load() }
    }

    // A Triple compares by value, so loads restart only when book, chapter or verse really change.
    val reference = Triple(bookState.intValue, chapterState.intValue, verseState.intValue)
    val dictionary = loadWithFallback(
        reference,
        retryTick.intValue,
        "\u52a0\u8f7d\u539f\u6587\u5b57\u5178\u7ecf\u6587\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u6216\u5207\u6362\u5176\u4ed6\u7ecf\u8282\u3002"
    ) {
        wordCountFallback(bookState, chapterState, verseState)
    }
    val interlinearResult = loadWithFallback(
        reference,
        retryTick.intValue,
        "\u52a0\u8f7d\u539f\u6587\u9010\u53e5\u5bf9\u7167\u4e0e\u9010\u8bcd\u89e3\u6790\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002"
    ) {
        wordCountLoad(bookState, chapterState, verseState)
    }
    // The testament and expansion flags are part of the key, so changing either one, or the
    // selected word, starts a new lookup.
    val lookupKey = CbolDictQueryKey(
        bookState.intValue,
        selectedWord.value,
        selectedIsOldTestament.value,
        wordsExpanded.value
    )
    val wordDetail = loadWithFallback(
        lookupKey,
        retryTick.intValue,
        "\u67e5\u8003\u8bcd\u6761\u8be6\u60c5\u65f6\u53d1\u751f\u5f02\u5e38\uff0c\u8bf7\u70b9\u51fb\u91cd\u8bd5\u3002"
    ) {
        lookupWord(lookupKey)
    }

    // Once the dictionary for a new verse is ready, the still-selected word is found again in the
    // new list. If it is missing there, the index becomes null.
    LaunchedEffect(bookState.intValue, chapterState.intValue, verseState.intValue, dictionary) {
        val word = selectedWord.value
        if (word != null && dictionary is ReadyState<*>) {
            @Suppress("UNCHECKED_CAST")
            selectedIndex.value = findIndexOfLabel(dictionary.data as List<DictionaryItem>, word)
        }
    }
    LaunchedEffect(bookState.intValue, chapterState.intValue, verseState.intValue, interlinearResult) {
        // Once the parsing is loaded and no word is selected, its first word is.
        if (interlinearResult is ReadyState<*> && interlinear.value == null) {
            // Picks the first word's wid. With no parsing or no words it stays null, and the
            // effect runs again on the next result.
            interlinear.value = (interlinearResult.data as CbolVerseParsing?)?.words?.firstOrNull()?.wid
        }
    }

    // The checks run in a fixed order, so each press undoes only the innermost open thing. An open
    // font panel is confirmed and saved, not discarded.
    fun handleBack() {
        when {
            showMeta.value -> showMeta.value = false
            getFlag(fontSizePending) -> applyPendingFontSize(fontSizePending, fontSize)
            history.value.isNotEmpty() -> updateSelection(
                dictionary,
                history,
                selectedWord,
                selectedIsOldTestament,
                wordsExpanded,
                bookState,
                selectedIndex
            )
            pagerState.currentPage != 0 -> pagerState.requestScrollToPage(0)
            else -> onDismiss()
        }
    }

    // handleBack is a new closure on every composition; the updated state lets the once-registered
    // lambda always call the newest one.
    val backHandler = rememberUpdatedState(::handleBack)
    // Registers again only when the callback itself changes, and clears the registration with null
    // when the screen leaves.
    DisposableEffect(onRegisterBack) {
        onRegisterBack { backHandler.value() }
        onDispose { onRegisterBack(null) }
    }

    val title = BibleDatabase.getBookOrDefault(bookState.intValue).fullName + " " + chapterState.intValue + ":" + verseState.intValue
    val bookCount = BibleDatabase.books.size
    // bookCount is part of the key so both neighbours are computed again when the book list
    // changes size. A null neighbour disables its arrow.
    val previousVerse = remember(bookState.intValue, chapterState.intValue, verseState.intValue, bookCount) {
        BookRepository.stepVerse(bookState.intValue, chapterState.intValue, verseState.intValue, -1)
    }
    val nextVerse = remember(bookState.intValue, chapterState.intValue, verseState.intValue, bookCount) {
        BookRepository.stepVerse(bookState.intValue, chapterState.intValue, verseState.intValue, 1)
    }

    Box(
        modifier
            .then(Modifier.fillMaxSize())
            .background(rootColor, RectangleShape)
            .testTag("cbolStudyRoot")
    ) {
        BoxWithConstraints(
            Modifier.fillMaxSize().then(contentModifier).testTag("cbolStudySafeArea")
        ) {
            Column(Modifier.fillMaxSize()) {
                // The header's own back arrow calls onDismiss directly, skipping the steps
                // handleBack goes through.
                SettingItem(
                    title = title,
                    large = isCapped,
                    canGoPrevious = previousVerse != null,
                    canGoNext = nextVerse != null,
                    onBack = onDismiss,
                    onPrevious = {
                        previousVerse?.let { (book, chapterNumber, verseNumber) ->
                            resetIfChanged(
                                bookState, chapterState, verseState,
                                selectedIndex, selectedWord, selectedIsOldTestament,
                                wordsExpanded, history, interlinear,
                                book, chapterNumber, verseNumber
                            )
                        }
                    },
                    onNext = {
                        nextVerse?.let { (book, chapterNumber, verseNumber) ->
                            resetIfChanged(
                                bookState, chapterState, verseState,
                                selectedIndex, selectedWord, selectedIsOldTestament,
                                wordsExpanded, history, interlinear,
                                book, chapterNumber, verseNumber
                            )
                        }
                    },
                    onMore = { showMeta.value = true }
                )
                val tokens = LocalColors.current
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The two pages as tabs, the open one marked.
                    CbolEntryButtons(
                        pagerState.currentPage,
                        remember(scope, pagerState) { LaunchAction(scope, pageJob, pagerState, 1) },
                        remember(scope, pagerState) { LaunchAction(scope, pageJob, pagerState, 0) },
                        Modifier.weight(1f)
                    )
                    Spacer(Modifier.width(8.dp))
                    // Opens the font panel; pressed again, it keeps the size and closes the panel.
                    FontSampleButton(if (isCapped) 40.dp else 36.dp, fontSizePending.value, tokens, {
                        if (getFlag(fontSizePending)) applyPendingFontSize(fontSizePending, fontSize) else setFlag(fontSizePending, true)
                    }, isCapped).Content()
                }
                if (fontSizePending.value) {
                    Box(Modifier.padding(horizontal = 12.dp, vertical = 4.dp)) {
                        // The value callback takes any float, while the second callback takes an
                        // integer and clamps it into 13..26.
                        FontSizePanel(
                            RoundedCornerShape(14.dp), tokens, fontSize.floatValue,
                            { fontSize.floatValue = it },
                            { fontSize.floatValue = it.coerceIn(13, 26).toFloat() },
                            fontSize, fontSize.floatValue.roundToInt() == FontSizeDefaults.SIZE_SP,
                            LocalHapticFeedback.current, fontSize.floatValue.roundToInt(), isCapped
                        ).Content()
                    }
                }
                // ChapterClickAction is called with all the shared state, and its result is
                // invoked with this constraints scope.
                BoxWithConstraints(Modifier.weight(1f).fillMaxWidth()) {
                    ChapterClickAction(
                        pagerState, panelFraction, showMeta, fontSizePending, isDraggingPanel, density,
                        dictionary, textSize, selectedIndex, selectedWord, selectedIsOldTestament, wordsExpanded,
                        history, bookState, chapterState, verseState, interlinear, scope, interlinearResult,
                        metaInfo, pageJob, retryTick, wordDetail
                    )(this)
                }
            }
        }
    }

    // The dialog is drawn outside the layout tree above, so it shows over the whole screen;
    // dismissing it only clears the flag.
    if (showMeta.value) {
        BibleUiUtils.showMetaInfoDialog(metaInfo.value, { showMeta.value = false })
    }
}

/**
 * A tag tapped in the verse opens its code in the entry below it. The current code is pushed
 * before it is replaced, so Back can restore it; the first selection pushes nothing. The tag's
 * testament is the book's.
 */
fun selectTag(
    item: DictionaryItem,
    selectedIndex: MutableState<Int?>,
    selectedWord: MutableState<String?>,
    selectedIsOldTestament: MutableState<Boolean?>,
    wordsExpanded: MutableState<Boolean>,
    history: MutableState<List<CbolDictHistoryItem>>
) {
    // Mark items open nothing and leave the selection and history untouched. Both tag kinds give
    // their index and padded code.
    val (index, label) = when (item) {
        is UntranslatedTag -> item.index to item.paddedCode
        is MorphTag -> item.index to item.paddedCode
        is MarkType -> return
    }
    // The current code is pushed with its testament and expansion flag even when it equals the new
    // code, so tapping the same tag twice leaves two equal history entries.
    val current = selectedWord.value
    if (current != null) {
        history.value = history.value + CbolDictHistoryItem(current, selectedIsOldTestament.value, wordsExpanded.value)
    }
    selectedIndex.value = index
    selectedWord.value = label
    // Null means the lookup is not tied to a testament; wordsExpanded keeps its current value.
    selectedIsOldTestament.value = null
}

/**
 * Does nothing unless the panel is open. Otherwise it saves the shown size and closes the panel,
 * in that order.
 */
fun applyPendingFontSize(
    pending: MutableState<Boolean>,
    fontSize: MutableFloatState
) {
    if (getFlag(pending)) {
        saveFontSize(fontSize, fontSize.floatValue)
        pending.value = false
    }
}

/**
 * Rounds and clamps first, so 17.6 becomes 18 and 30 becomes 26, and the live state always ends up
 * holding a whole size.
 */
fun saveFontSize(
    fontSize: MutableFloatState,
    value: Float
) {
    val rounded = value.roundToInt().coerceIn(13, 26).toFloat()
    fontSize.floatValue = rounded
    // Writes only when the clamped stored value differs. For example, stored 30 reads as 26, so
    // saving 26 writes nothing.
    if (abs(AppSettings.sp.getFloat("cbol_font_size", 16f).coerceIn(13f, 26f) - rounded) > 0.001f) {
        val clamped = rounded.coerceIn(13f, 26f)
        val stored = AppSettings.sp.getFloat("cbol_font_size", 16f)
        val state = AppSettings.cbolFontSize
        if (stored != clamped || state.floatValue != clamped) {
            AppSettings.sp.edit().putFloat("cbol_font_size", clamped).apply()
            // If the main looper can't be obtained, the value is assigned directly on the current
            // thread.
            val mainLooper = runCatching { Looper.getMainLooper() }.getOrNull()
            // Snapshot state is updated on the main thread.
            if (mainLooper != null && Looper.myLooper() != mainLooper) {
                Handler(mainLooper).post { state.value = clamped }
            } else {
                state.value = clamped
            }
        }
    }
}

fun setFlag(
    state: MutableState<Boolean>,
    value: Boolean
) {
    state.value = value
}

fun getFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Cancels the running page animation before starting the new one, so two quick taps never animate
 * at once. Pages outside 0..1 are clamped, so 5 goes to page 1.
 */
fun restartJob(
    scope: CoroutineScope,
    currentJob: MutableState<Job?>,
    pagerState: PagerState,
    page: Int
) {
    val target = page.coerceIn(0, 1)
    val job = currentJob.value
    if (job != null) {
        job.cancel()
    }
    currentJob.value = scope.launch {
        pagerState.animateScrollToPage(target)
    }
}

/**
 * Pops the newest history entry and restores its code, testament and expansion flag. With empty
 * history it changes nothing.
 */
fun updateSelection(
    result: CbolLoadState,
    history: MutableState<List<CbolDictHistoryItem>>,
    selectedWord: MutableState<String?>,
    selectedIsOldTestament: MutableState<Boolean?>,
    wordsExpanded: MutableState<Boolean>,
    bookState: MutableIntState,
    selectedIndex: MutableState<Int?>
) {
    val lastEntry = history.value.lastOrNull() ?: return
    val currentList = history.value
    // Drops only the last entry: a list of 3 becomes its first 2.
    history.value = currentList.take((currentList.size - 1).coerceAtLeast(0))

    val label = lastEntry.code
    selectedWord.value = label

    val isOldTestament = lastEntry.isOtOverride
    selectedIsOldTestament.value = isOldTestament

    setFlag(wordsExpanded, lastEntry.allowCrossTestamentFallback)

    @Suppress("UNCHECKED_CAST")
    val items = (result as? ReadyState<*>)?.data as List<DictionaryItem>?
    val listToSearch = items ?: emptyList()

    // Books 1..39 are the Old Testament.
    selectedIndex.value = if (isOldTestament == null || isOldTestament == (bookState.intValue <= 39)) {
        findIndexOfLabel(listToSearch, label)
    } else {
        null
    }
}

/**
 * Same screen as WordDetailDialog with the default modifiers, but Back registration is ignored, so
 * only the header buttons navigate.
 */
@Composable
fun ConfirmDialog(
    bookIndex: Int,
    chapter: Int,
    verse: Int,
    initialPage: Int,
    onDismiss: () -> Unit
) {
    CbolTheme {
        StudyScreen(
            bookIndex,
            chapter,
            verse,
            initialPage,
            onDismiss,
            onRegisterBack = {}
        )
    }
}

/**
 * Header row: a back button, the previous arrow, the centred title, the next arrow and a more
 * button. Large mode enlarges the bar, the buttons and the title.
 */
@Composable
fun SettingItem(
    title: String,
    large: Boolean,
    canGoPrevious: Boolean,
    canGoNext: Boolean,
    onBack: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onMore: () -> Unit
) {
    val colors = LocalCbolColors.current
    val density = LocalDensity.current
    val fontScale = density.fontScale.coerceAtLeast(1f)
    val textStyle = LocalTextStyle.current
    val textMeasurer = rememberTextMeasurer()
    val buttonSize = if (large) 40.dp else 34.dp
    val buttonShape = CircleShape
    // The scaled title is capped at 20 and then divided back. At fontScale 1.5 this gives
    // min(22.5, 20) / 1.5, about 13.3 sp, which renders as 20; at 1.2 it gives 18 / 1.2 = 15 sp.
    val titleSize = if (large) ((15f * fontScale).coerceAtMost(20f) / fontScale).sp else 14.sp
    val arrowWidth = if (large) 40.dp else 36.dp

    BoxWithConstraints(
        Modifier.fillMaxWidth().height(if (large) 56.dp else 52.dp),
        contentAlignment = Alignment.Center
    ) {
        val titleStyle = textStyle.copy(fontSize = titleSize, color = colors.ink)
        // The title is measured against the whole bar's width, not the weighted slot it is drawn
        // in, so Ellipsis is chosen only when the title alone is wider than the bar. Otherwise it
        // is clipped.
        val overflows = textMeasurer.measure(title, titleStyle, maxLines = 1).size.width > constraints.maxWidth
        Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier.size(buttonSize).clip(buttonShape).clickable(onClick = onBack),
                contentAlignment = Alignment.Center
            ) {
                StyledBox(
                    pointsLeft = true,
                    color = colors.ink,
                    width = if (large) 6.5.dp else 5.5.dp,
                    height = if (large) 11.dp else 9.5.dp,
                    strokeWidth = 1.65.dp
                )
            }
            OptionChip(
                pointsLeft = true,
                enabled = canGoPrevious,
                large = large,
                width = arrowWidth,
                tag = "cbolStudyPrevious",
                description = "Previous verse",
                onClick = onPrevious
            )
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                style = titleStyle,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = if (overflows) TextOverflow.Ellipsis else TextOverflow.Clip
            )
            OptionChip(
                pointsLeft = false,
                enabled = canGoNext,
                large = large,
                width = arrowWidth,
                tag = "cbolStudyNext",
                description = "Next verse",
                onClick = onNext
            )
            Box(
                Modifier.size(buttonSize).clip(buttonShape).clickable(onClick = onMore),
                contentAlignment = Alignment.Center
            ) {
                Text(text = "\u2026", style = titleStyle)
            }
        }
    }
}

/** Full-height arrow button used to step between verses. */
@Composable
fun OptionChip(
    pointsLeft: Boolean,
    enabled: Boolean,
    large: Boolean,
    width: Dp,
    tag: String,
    description: String,
    onClick: () -> Unit
) {
    val colors = LocalCbolColors.current
    val interactionSource = remember { MutableInteractionSource() }
    val pressedState = interactionSource.collectIsPressedAsState()
    // A disabled chip never shows as pressed, even while the touch is down.
    val isPressed = enabled && pressedState.value
    val chipColor = if (isPressed) colors.pressed else Color.Transparent
    // Disabled arrows are drawn at 24% alpha, and pressed ones in the accent colour. The pressed
    // background stands in for the ripple that indication = null turns off.
    val arrowColor = if (!enabled) colors.ink.copy(alpha = 0.24f) else if (isPressed) colors.accent else colors.ink

    // The 2 dp of padding sits on the side the arrow points to, moving the drawing slightly away
    // from that edge.
    Box(
        Modifier
            .width(width)
            .fillMaxHeight()
            .background(chipColor, RectangleShape)
            .testTag(tag)
            .semantics { contentDescription = description }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                role = Role.Button,
                onClick = onClick
            )
            .padding(
                start = if (pointsLeft) 2.dp else 0.dp,
                end = if (pointsLeft) 0.dp else 2.dp
            ),
        contentAlignment = Alignment.Center
    ) {
        StyledBox(
            pointsLeft,
            arrowColor,
            width = if (large) 6.5.dp else 5.5.dp,
            height = if (large) 11.dp else 9.5.dp,
            strokeWidth = 1.65.dp
        )
    }
}

/**
 * Moves to another reference and clears everything that belongs to the old verse: the selection,
 * the testament, the history and the parsing word. Expansion goes back to true.
 */
fun resetIfChanged(
    bookState: MutableIntState,
    chapterState: MutableIntState,
    verseState: MutableIntState,
    selectedIndex: MutableState<Int?>,
    selectedWord: MutableState<String?>,
    selectedIsOldTestament: MutableState<Boolean?>,
    wordsExpanded: MutableState<Boolean>,
    history: MutableState<List<CbolDictHistoryItem>>,
    interlinear: MutableState<Int?>,
    bookIndex: Int,
    chapter: Int,
    verse: Int
) {
    // Stepping to the same reference is a no-op, so the selection and history survive.
    if (bookIndex != bookState.intValue || chapter != chapterState.intValue || verse != verseState.intValue) {
        selectedIndex.value = null
        selectedWord.value = null
        selectedIsOldTestament.value = null
        setFlag(wordsExpanded, true)
        history.value = emptyList()
        interlinear.value = null
        bookState.intValue = bookIndex
        chapterState.intValue = chapter
        verseState.intValue = verse
    }
}

/** Index of the entry with the given label; falls back to a matching tag's count. */
fun findIndexOfLabel(
    items: List<DictionaryItem>,
    label: String
): Int? {
    // An untranslated entry wins over a morph tag with the same code. If neither matches, or the
    // list is empty, the result is null.
    val entry = items.firstOrNull { it is UntranslatedTag && it.paddedCode == label } as? UntranslatedTag
    if (entry != null) return entry.index

    val tag = items.firstOrNull { it is MorphTag && it.paddedCode == label } as? MorphTag
    return tag?.index
}

/** Loads data for [key]; stale results for an older key or retry count read as [Loading]. */
@Composable
fun loadWithFallback(
    key: Any?,
    retryTick: Int,
    errorMessage: String,
    loader: suspend () -> Any?
): CbolLoadState {
    // The retry count is part of the request, so a new count reloads even when the key is the
    // same.
    val request = Pair(key, retryTick)
    val initial: CbolLoadState = Loading
    // produceState restarts its producer whenever the request changes, and each result is stored
    // together with the request that made it.
    val state = produceState<Pair<Pair<Any?, Int>, CbolLoadState>>(Pair(request, initial), request) {
        value = Pair(
            request,
            try {
                ReadyState(loader())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ErrorState(errorMessage)
            }
        )
    }
    // While a new request is still loading, produceState still holds the result of the previous
    // key or retry count. Returning Loading unless the stored request matches keeps an old
    // verse's data from showing for the new one.
    return if (state.value.first == request) state.value.second else initial
}
