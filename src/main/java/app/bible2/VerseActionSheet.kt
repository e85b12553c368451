/*
 * Builds the sheet that opens for one verse, plus the buttons and cards it is made from.
 * VerseActionSheet reads the verse's marks from BookmarkStore, its annotation section and the
 * chapter note from AnnotationStore, and the comparison texts from BibleDatabase and
 * BibleDatabase2. It hands all of these, with its state holders, to annotationPanelItems inside
 * one LazyColumn. Note edits go through BookmarkStore, and then changed() bumps markVersion so the
 * marks are read again and the caller hears of it through onMarksChanged. Every card below draws
 * its frame with TitledSection, and the highlight colour names follow the order of the palettes.
 */
package app.bible2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible.AnnotationStore
import app.bible.BibleDatabase
import app.bible.BibleDatabase2
import app.bible.BookInfo
import app.bible.BookmarkStore
import app.bible.Mark
import app.bible.MarkType
import app.bible.PinyinIndex
import app.bible.Verse
import app.bible.VerseAnnotation
import app.bible.notes.ReaderTheme
import app.bible.ui.NoteEditorHost
import app.bible2.theme.border
import app.bible2.theme.highlight
import app.bible2.theme.softFill
import app.bible2.theme.textMuted
import app.eldalor.CbolEntryButtons
import app.eldalor.CbolStudyDialog
import app.optical.LocalColors
import app.optical.SanctuaryTokens
import app.optical.accent
import app.optical.isNightMode
import app.optical.surface
import app.optical.textPrimary
import app.optical.textSecondary
import app.ui.ToastHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Names of the six highlight colours, in the order of the highlight palettes. */
val highlightColorNames = listOf("荧光黄", "荧光绿", "荧光蓝", "荧光粉", "荧光紫", "荧光橙")

/**
 * The sheet a verse tap opens: the marks, read-aloud, copy and share actions ([NoteActionsItem]),
 * then the annotations, pinyin and note tabs ([annotationPanelItems]); the note editor opens over it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VerseActionSheet(
    book: Int,
    chapter: Int,
    verse: Verse,
    useKjv: Boolean,
    onDismiss: () -> Unit,
    onMarksChanged: () -> Unit,
    onPlay: () -> Unit,
    onNavigate: (Int, Int, Int) -> Unit,
    onShare: () -> Unit,
) {
    val context = LocalContext.current
    val colors = LocalColors.current
    val dark = isNightMode()
    // A counter used only as a key of the marks lookup below. changed() increments it after a note
    // is saved or removed, so the lookup runs again after an edit made in this sheet.
    val markVersion = remember { mutableIntStateOf(0) }
    val selectedTab = remember { mutableIntStateOf(0) }
    val noteEditorVisible = remember { mutableStateOf(false) }
    val noteDeleteAsked = remember { mutableStateOf(false) }
    val panelVisible = remember { mutableStateOf(false) }
    val panelIndex = remember { mutableIntStateOf(0) }
    val chapterNoteExpanded = remember { mutableStateOf(false) }
    // Recomputed when markVersion or BookmarkStore.state.value changes. The chapter's marks are
    // grouped by verse and only this verse's list is kept, or an empty list when the verse has no
    // marks.
    val marks = remember(markVersion.intValue, BookmarkStore.state.value) {
        BookmarkStore.groupBookmarksByVerse(book, chapter)[verse.verseSn].orEmpty()
    }
    // Only the first mark of each type is used. Any further mark of the same type on this verse is
    // not shown here.
    val bookmark = marks.firstOrNull { it.type == MarkType.BOOKMARK }
    val highlight = marks.firstOrNull { it.type == MarkType.HIGHLIGHT }
    val note = marks.firstOrNull { it.type == MarkType.NOTE }
    // A highlight mark's color field is an index into this palette, and the palette depends on
    // night mode.
    val palette = if (dark) darkHighlightColors else lightHighlightColors
    val bookInfo = BibleDatabase.getBookOrDefault(book)
    val title = "${bookInfo.fullName} $chapter:${verse.verseSn}"
    val theme = readerTheme(colors)
    // The narrowest annotation section that holds the verse, and the chapter's note.
    val section = remember(book, chapter, verse.verseSn) {
        // Example: for sections 1–5 and 3–4, verse 3 lies in both, and minByOrNull picks 3–4
        // because its span of 1 is the smaller one. On a tie the first section wins, and section
        // is null when no section covers the verse.
        AnnotationStore.getReferences(book)[chapter].orEmpty()
            .filter { verse.verseSn in it.fromVerse..it.toVerse }
            .minByOrNull { it.toVerse - it.fromVerse }
            ?.let { VerseAnnotation(it.text, it.fromVerse, it.toVerse, it.sectionTitle) }
    }
    // Chapter notes are keyed as "book:chapter", for example "1:3". The value is null when the
    // chapter has no note.
    val chapterNote = remember(book, chapter) { AnnotationStore.getNotes(book)["$book:$chapter"] }
    // ckjvText and kjvText start as null and are filled in by the effect below. kjvLoaded is set
    // once that load returns, so that a null afterwards means there is no text rather than that
    // the text is still loading.
    val ckjvText = remember { mutableStateOf<String?>(null) }
    val kjvText = remember { mutableStateOf<String?>(null) }
    val kjvLoaded = remember { mutableStateOf(false) }
    // Read only when useKjv is set. It is loaded during composition and remembered for each verse
    // and version; otherwise it is null.
    val cuvText = remember(book, chapter, verse.verseSn, useKjv) {
        if (useKjv) BibleDatabase.loadVerseText(book, chapter, verse.verseSn) else null
    }
    // Runs again for each new verse. Both lookups run on the IO dispatcher and turn blank texts
    // into null, and kjvLoaded is set only after withContext has returned.
    LaunchedEffect(book, chapter, verse.verseSn) {
        withContext(Dispatchers.IO) {
            ckjvText.value = BibleDatabase2.getVerseText(book, chapter, verse.verseSn)?.takeUnless { it.isBlank() }
            kjvText.value = BibleDatabase2.loadChapter(book, chapter)[verse.verseSn]?.takeUnless { it.isBlank() }
        }
        kjvLoaded.value = true
    }
    // Bumps markVersion first, so this sheet reads its marks again, then notifies the caller.
    val changed = { markVersion.intValue += 1; onMarksChanged() }

    ModalBottomSheet(onDismiss) {
        LazyColumn(Modifier.padding(horizontal = 16.dp).testTag("verseActionSheet")) {
            annotationPanelItems(
                section, verse, book, chapter, chapterNote, useKjv, cuvText, colors,
                {
                    // The highlight colour is the mark's palette entry. An index past the end of
                    // the palette falls back to palette[0], and the value is null when the verse
                    // has no highlight.
                    NoteActionsItem(
                        note, theme, title, bookmark, highlight?.let { palette.getOrElse(it.color) { palette[0] } }, verse, dark,
                        book, chapter, onPlay, context, onShare, onMarksChanged, highlight, markVersion, selectedTab,
                        noteEditorVisible, palette, panelVisible, panelIndex,
                    )
                },
                selectedTab,
                { NoteSection(note?.takeUnless { it.note.isBlank() }, colors, noteEditorVisible, noteDeleteAsked) },
                chapterNoteExpanded, onNavigate, bookInfo, ckjvText, kjvText, kjvLoaded,
            )
        }
    }

    // panelVisible and panelIndex are passed into NoteActionsItem. While the flag is true, the
    // study dialog is shown at panelIndex, and closing the dialog clears the flag.
    if (panelVisible.value) {
        CbolStudyDialog(book, chapter, verse.verseSn, panelIndex.intValue) { panelVisible.value = false }
    }
    // The editor opens with the current note, or with an empty string. Cancelling only closes it.
    // Saving closes it, stores or removes the note, then calls changed().
    if (noteEditorVisible.value) {
        NoteEditorHost(title, verse.text, note?.note.orEmpty(), { noteEditorVisible.value = false }) { text ->
            noteEditorVisible.value = false
            // An empty note is not kept: saving one removes the verse's note.
            if (text.isBlank()) {
                BookmarkStore.remove(book, chapter, verse.verseSn, MarkType.NOTE)
            } else {
                // The note is stored trimmed, together with the verse's text.
                BookmarkStore.addBookmark(Mark(MarkType.NOTE, book, chapter, verse.verseSn, verse.text, text.trim()))
            }
            changed()
        }
    }
    // A delete request is carried out in an effect. When noteDeleteAsked turns true, the effect
    // removes the note, clears the flag and calls changed(). Clearing the flag takes the effect
    // out of composition, so each request runs it exactly once.
    if (noteDeleteAsked.value) {
        LaunchedEffect(Unit) {
            BookmarkStore.remove(book, chapter, verse.verseSn, MarkType.NOTE)
            noteDeleteAsked.value = false
            changed()
        }
    }
}

/**
 * Maps the sanctuary tokens to ReaderTheme by position. The eighth argument is the accent colour
 * at 40% alpha.
 */
private fun readerTheme(colors: SanctuaryTokens) = ReaderTheme(
    colors.textPrimary, colors.textSecondary, colors.border, colors.highlight, colors.softFill, colors.accent,
    colors.surface, colors.accent.copy(alpha = 0.4f), colors.textMuted, colors.isDark,
)

/** The verse's text in a card, with its number. */
@Composable
fun VersePreview(verse: Verse, darkMode: Boolean, theme: ReaderTheme, bookIndex: Int, chapter: Int) {
    // The verse number is followed by the text, and blank text is shown as "–".
    Row(Modifier.padding(12.dp)) {
        Text("${verse.verseSn}", Modifier.padding(end = 6.dp), color = theme.textSecondary, fontSize = 14.sp)
        Text(verse.text.ifBlank { "–" }, color = theme.textPrimary, fontSize = 16.sp, lineHeight = 25.sp, fontFamily = FontFamily.Serif)
    }
}

/** A rounded action button: an icon over its label. */
@Composable
fun ActionButton(
    icon: ImageVector,
    label: String,
    modifier: Modifier,
    background: Color = Color.Transparent,
    borderColor: Color = Color.Transparent,
    content: Color = LocalColors.current.textSecondary,
    onClick: () -> Unit,
) {
    // clip comes before clickable so the ripple stays inside the rounded shape. The padding comes
    // after clickable, so the whole padded area responds to touch.
    val shape = RoundedCornerShape(12.dp)
    Column(
        modifier.clip(shape).background(background, shape).border(0.85.dp, borderColor, shape)
            .clickable(onClick = onClick).padding(vertical = 9.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(icon, null, Modifier.size(18.dp), content)
        Text(label, color = content, fontSize = 12.sp)
    }
}

/** Copies the verse's text with its reference, e.g. "起初，神创造天地。（创世记 1:1）". */
class CopyVerseAction(
    private val context: Context,
    private val title: String,
    private val verse: Verse,
    private val darkMode: Boolean,
) : () -> Unit {
    override fun invoke() {
        // The punctuation is normalised, then the title is appended in full-width parentheses. The
        // title also serves as the clip's label.
        val text = TextFormatter.normalizePunctuation(verse.text) + "（" + title + "）"
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(title, text))
        ToastHelper.showToast(context, "已复制", false)
    }
}

/** A row of tabs; tabs in [dotted] carry a dot (the note tab when the verse has a note). */
@Composable
fun TabSelector(labels: List<String>, selected: Int, onSelect: (Int) -> Unit, modifier: Modifier?, dotted: Set<Int>) {
    val colors = LocalColors.current
    // A null modifier falls back to full width. Every tab has weight 1, so all tabs get equal
    // width, and a tab whose index is in dotted has " ·" added after its label.
    Row(modifier ?: Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        labels.forEachIndexed { index, label ->
            val on = index == selected
            Text(
                if (index in dotted) "$label ·" else label,
                Modifier.weight(1f).clip(RoundedCornerShape(10.dp))
                    .background(if (on) colors.highlight else Color.Transparent)
                    .clickable { onSelect(index) }.padding(vertical = 7.dp),
                color = if (on) colors.accent else colors.textSecondary,
                fontSize = 13.sp,
                fontWeight = if (on) FontWeight.SemiBold else FontWeight.Normal,
                textAlign = androidx.compose.ui.text.style.TextAlign.Center,
            )
        }
    }
}

/** The CBOL study buttons (原文字典, 原文解析); [index] marks the page the study is open on. */
@Composable
fun IndexedPanel(onDict: () -> Unit, onParse: () -> Unit, modifier: Modifier?, index: Int?) =
    CbolEntryButtons(index, onDict, onParse, modifier ?: Modifier)

// ── The annotation tab's cards ──

@Composable
private fun TitledSection(title: String, theme: SanctuaryTokens, content: @Composable ColumnScope.() -> Unit) {
    // The clip and background sit before the inner padding, so the content is drawn inside the
    // bordered card.
    Column(
        Modifier.fillMaxWidth().padding(vertical = 5.dp).clip(RoundedCornerShape(12.dp))
            .background(theme.surface).border(0.75.dp, theme.border, RoundedCornerShape(12.dp)).padding(12.dp),
    ) {
        Text(title, color = theme.accent, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        content()
    }
}

/**
 * Body text of a card. italic is set only by the KJV card.
 */
@Composable
private fun CardText(text: String, theme: SanctuaryTokens, italic: Boolean = false) =
    Text(text, Modifier.padding(top = 4.dp), color = theme.textPrimary, fontSize = 14.5.sp, lineHeight = 22.sp,
        fontStyle = if (italic) FontStyle.Italic else FontStyle.Normal)

/**
 * The section title is drawn only when it is non-null.
 */
@Composable
fun VerseDetailCard(title: String, section: VerseAnnotation, theme: SanctuaryTokens) = TitledSection(title, theme) {
    section.sectionTitle?.let { Text(it, color = theme.textPrimary, fontWeight = FontWeight.SemiBold, fontSize = 14.5.sp) }
    CardText(section.text, theme)
}

@Composable
fun FootnotesCard(footnotes: List<String>, theme: SanctuaryTokens) = TitledSection("经文脚注", theme) {
    footnotes.forEach { CardText(it, theme) }
}

@Composable
fun ChapterSummaryCard(theme: SanctuaryTokens, summary: String) = TitledSection("章节摘要", theme) { CardText(summary, theme) }

@Composable
fun ChapterNoteCard(expanded: androidx.compose.runtime.MutableState<Boolean>, section: VerseAnnotation?, theme: SanctuaryTokens, note: String) =
    TitledSection("章节说明", theme) {
        // With a section shown above, the chapter note starts folded to three lines.
        val folded = section != null && !expanded.value
        // A tap flips expanded. With no section above, the note is never folded, although a tap
        // still flips the state. Int.MAX_VALUE means no line limit.
        Text(note, Modifier.padding(top = 4.dp).clickable { expanded.value = !expanded.value }, color = theme.textPrimary,
            fontSize = 14.5.sp, lineHeight = 22.sp, maxLines = if (folded) 3 else Int.MAX_VALUE)
    }

@Composable
fun SelectedNoteCard(theme: SanctuaryTokens, note: String) = TitledSection("精选注释", theme) { CardText(note, theme) }

@Composable
fun CrossReferencesCard(refs: List<String>, theme: SanctuaryTokens, onOpen: (Int, Int, Int) -> Unit) = TitledSection("经文参照", theme) {
    refs.forEach { ref ->
        val target = AnnotationStore.parseReference(ref)
        val label = target?.let { (b, c, v) -> "${BibleDatabase.getBookOrDefault(b).fullName} $c:$v" } ?: ref
        Text(label, Modifier.padding(top = 4.dp).clickable(enabled = target != null) { target?.let { onOpen(it.first, it.second, it.third) } },
            color = theme.accent, fontSize = 14.5.sp)
    }
}

@Composable
fun BookIntroCard(book: BookInfo, theme: SanctuaryTokens, intro: String) = TitledSection("${book.fullName} · 书卷导读", theme) { CardText(intro, theme) }

@Composable
fun CkjvCompareCard(text: String, theme: SanctuaryTokens) = TitledSection("钦定本（CKJV）", theme) { CardText(text, theme) }

@Composable
fun CuvCompareCard(text: String, theme: SanctuaryTokens) = TitledSection("和合本（CUV）", theme) { CardText(text, theme) }

@Composable
fun KjvEnglishCard(text: String, theme: SanctuaryTokens) = TitledSection("KJV", theme) { CardText(text, theme, italic = true) }

/**
 * The hint wording depends on which version is shown.
 */
@Composable
fun KjvLoadingHint(isCkjv: Boolean, theme: SanctuaryTokens) =
    Text(if (isCkjv) "正在载入和合本与英文对照…" else "正在载入译本对照…", Modifier.padding(vertical = 6.dp), color = theme.textSecondary, fontSize = 12.sp)

@Composable
fun NoAnnotationHint(theme: SanctuaryTokens) =
    Text("本节暂无注解", Modifier.padding(vertical = 10.dp), color = theme.textSecondary, fontSize = 13.sp)

/** The verse's characters with their pinyin, in the pinyin of the shown version. */
@Composable
fun PinyinTab(verse: Verse, isCkjv: Boolean, book: Int, chapter: Int, theme: SanctuaryTokens) {
    // Remembered for each verse, version and book. The book's full name is passed to the annotator
    // along with the normalised text.
    val readings = remember(verse, isCkjv, book) {
        PinyinIndex.annotate(TextFormatter.normalizePunctuation(verse.text), BibleDatabase.getBookOrDefault(book).fullName, isCkjv)
    }
    TitledSection("拼音", theme) {
        // Entries with an empty second element have no reading and are dropped. The remaining
        // readings are joined with spaces.
        CardText(readings.filter { it.second.isNotEmpty() }.joinToString(" ") { it.second }, theme)
    }
}
