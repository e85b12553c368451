/*
 * Draws the action sheet for one verse inside a lazy list: a title row with badges for marks
 * already on the verse, a preview card, two rows of three equal-width buttons, highlight colour
 * swatches, a tab strip and the study-panel buttons. Mark data arrives as nullable parameters.
 * Every control that changes marks hands bookIndex, chapter, verse, onMarksChanged and the shared
 * markVersion counter to an action object. The state holders selectedTab, noteEditorVisible,
 * panelVisible and panelIndex belong to the caller, and this composable only writes them from
 * click callbacks.
 */
package app.bible2

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.rounded.Bookmark
import androidx.compose.material.icons.rounded.BorderColor
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.EditNote
import androidx.compose.material.icons.rounded.Image
import androidx.compose.material.icons.rounded.VolumeUp
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import app.bible.Mark as VerseMark
import app.bible.Verse
import app.bible.notes.ReaderTheme
import app.bible2.theme.MarkBadge as MarkTag
import app.optical.SectionCard

/**
 * Reads note, bookmark and highlight as given and never reloads them itself, so badges, labels and
 * swatch selection change only when the caller passes new marks.
 */
@Composable
fun LazyItemScope.NoteActionsItem(
    note: VerseMark?,
    theme: ReaderTheme,
    title: String,
    bookmark: VerseMark?,
    highlightColor: Color?,
    verse: Verse,
    darkMode: Boolean,
    bookIndex: Int,
    chapter: Int,
    onReadAloud: () -> Unit,
    context: Context,
    onShareImage: () -> Unit,
    onMarksChanged: () -> Unit,
    highlight: VerseMark?,
    markVersion: MutableIntState,
    selectedTab: MutableIntState,
    noteEditorVisible: MutableState<Boolean>,
    highlightColors: List<Color>,
    panelVisible: MutableState<Boolean>,
    panelIndex: MutableIntState
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // Title with the marks already set on this verse
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(title, color = theme.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Serif)
            Row(
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Badges appear in a fixed order (bookmark, highlight, note), each only when its
                // mark is present.
                if (bookmark != null) {
                    MarkTag(Icons.Rounded.Bookmark, "书签", theme.bookmarkBackground, theme.textPrimary)
                }
                // The highlight badge is driven by highlightColor rather than highlight, uses that
                // colour as its background, and is the only badge given a theme border.
                if (highlightColor != null) {
                    MarkTag(Icons.Rounded.BorderColor, "高亮", highlightColor, theme.textSecondary, borderColor = theme.border)
                }
                // A note mark with null or blank text gets no badge. For example, a note whose
                // text is only spaces shows nothing here, yet the note button below still switches
                // to its existing-note colours and label.
                if (note != null) {
                    val text = note.note
                    if (text != null && !text.isBlank()) {
                        MarkTag(Icons.Rounded.EditNote, "笔记", theme.noteBackground, theme.noteContent)
                    }
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        SectionCard(shape = RoundedCornerShape(14.dp)) {
            VersePreview(verse, darkMode, theme, bookIndex, chapter)
        }
        Spacer(Modifier.height(11.dp))
        // Each button takes Modifier.weight(1f), so the three share the row width equally whatever
        // their label length.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            ActionButton(Icons.Rounded.VolumeUp, "朗读", Modifier.weight(1f), onClick = onReadAloud)
            // The copy action is rebuilt only when context, title, verse or darkMode changes;
            // otherwise the same CopyVerseAction instance is reused across recompositions.
            ActionButton(
                Icons.Rounded.ContentCopy,
                "复制",
                Modifier.weight(1f),
                onClick = remember(context, title, verse, darkMode) { CopyVerseAction(context, title, verse, darkMode) }
            )
            ActionButton(
                Icons.Rounded.Image,
                "分享图片",
                Modifier.weight(1f),
                onClick = remember(onShareImage, context, verse, darkMode, title) {
                    // The remembered value is onShareImage itself, so clicks go straight to the
                    // caller's lambda; the keys only decide when the stored reference is replaced.
                    onShareImage
                }
            )
        }
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Bookmark presence switches icon, label and all three colours together, and the
            // bookmarked state reuses the bookmark badge's background and primary text colour.
            ActionButton(
                if (bookmark != null) Icons.Rounded.Bookmark else Icons.Outlined.BookmarkBorder,
                if (bookmark != null) "已加书签" else "加书签",
                Modifier.weight(1f),
                if (bookmark != null) theme.bookmarkBackground else theme.buttonBackground,
                if (bookmark != null) Color.Transparent else theme.border,
                if (bookmark != null) theme.textPrimary else theme.textSecondary,
                remember(bookmark, bookIndex, chapter, verse, onMarksChanged) {
                    // Bookmark and highlight toggles share ToggleBookmarkAction and differ only in
                    // the mark passed and the final argument (0 here, 1 below). markVersion is not
                    // a remember key, so the action keeps the first markVersion object.
                    ToggleBookmarkAction(bookmark, bookIndex, chapter, verse, onMarksChanged, markVersion, 0)
                }
            )
            // The label is chosen from highlight but the background from highlightColor; a null
            // highlightColor falls back to the plain button background.
            ActionButton(
                Icons.Rounded.BorderColor,
                if (highlight != null) "已高亮" else "高亮",
                Modifier.weight(1f),
                highlightColor ?: theme.buttonBackground,
                theme.border,
                theme.textSecondary,
                remember(highlight, bookIndex, chapter, verse, onMarksChanged) {
                    ToggleBookmarkAction(highlight, bookIndex, chapter, verse, onMarksChanged, markVersion, 1)
                }
            )
            // Only the presence of a note is checked here, not its text, unlike the badge and tab
            // marker. The click just sets noteEditorVisible, through a lambda remembered without
            // keys that keeps the first state object.
            ActionButton(
                Icons.Rounded.EditNote,
                if (note != null) "改笔记" else "写笔记",
                Modifier.weight(1f),
                if (note != null) theme.noteBackground else theme.buttonBackground,
                if (note != null) theme.noteBorder else theme.border,
                if (note != null) theme.noteContent else theme.textSecondary,
                remember { { noteEditorVisible.value = true } }
            )
        }
        // Highlight colour swatches; the selected one is larger and shows a check mark
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 11.dp, bottom = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(11.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The swatch position doubles as the stored colour value. For example, highlight.color
            // 2 selects the third swatch, drawn at 34 dp with a 2 dp primary border, while the
            // others stay at 30 dp with a 0.9 dp theme border.
            highlightColors.forEachIndexed { index, color ->
                val selected = highlight != null && highlight.color == index
                // The accessibility name falls back to a generic label when highlightColorNames
                // has fewer entries than highlightColors.
                val name = highlightColorNames.getOrElse(index) { "高亮色" }
                // semantics(false) leaves descendants unmerged and gives accessibility services
                // the name and selected flag, since the swatch shows no text.
                Box(
                    modifier = Modifier
                        .size((if (selected) 34 else 30).dp)
                        .clip(CircleShape)
                        .background(color, CircleShape)
                        .border(
                            if (selected) 2.dp else 0.9f.dp,
                            if (selected) theme.textPrimary else theme.border,
                            CircleShape
                        )
                        .semantics(false) { contentDescription = name; this.selected = selected }
                        .clickable(
                            onClick = remember(selected, bookIndex, chapter, verse, index, onMarksChanged) {
                                // Each click passes both the swatch's selected flag and its index,
                                // so one action type serves a tap on the current colour and a tap
                                // on a new one.
                                HighlightAction(selected, bookIndex, chapter, verse, index, onMarksChanged, markVersion)
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The check tint follows theme.isDark, not the swatch colour beneath it.
                    if (selected) {
                        Icon(
                            Icons.Rounded.Check,
                            null,
                            Modifier.size(17.dp),
                            tint = if (theme.isDark) Color.White else Color.Black
                        )
                    }
                }
            }
            // Removes the current highlight
            if (highlight != null) {
                // Present only while a highlight exists, so a highlighted verse shows one more
                // circle than highlightColors has entries.
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .clip(CircleShape)
                        .background(theme.buttonBackground, CircleShape)
                        .border(0.85f.dp, theme.border, CircleShape)
                        .semantics(false) { contentDescription = "清除高亮" }
                        .clickable(
                            onClick = remember(bookIndex, chapter, verse, onMarksChanged) {
                                // Clearing passes selected as true with index 0, the same flag a
                                // tap on the already selected swatch sends. highlight is not a
                                // key, so this action is rebuilt only when the verse position or
                                // callback changes.
                                HighlightAction(true, bookIndex, chapter, verse, 0, onMarksChanged, markVersion)
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Rounded.Close, null, Modifier.size(14.dp), tint = theme.iconTint)
                }
            }
        }
        // Read once so the tab marker applies the same null-or-blank rule as the note badge.
        val noteText = note?.note
        // Tab 2 is the third label, and setOf(2) marks it whenever the note has non-blank text.
        // The selection callback is remembered without keys and writes straight into the caller's
        // selectedTab.
        TabSelector(
            listOf("注释解析", "拼音", "笔记"),
            selectedTab.intValue,
            remember { { tab: Int -> selectedTab.intValue = tab } },
            null,
            if (note != null && noteText != null && !noteText.isBlank()) setOf(2) else emptySet()
        )
        Spacer(Modifier.height(8.dp))
        // The CBOL study buttons open the study screen on its dictionary (0) or parsing (1)
        // page. While the study is closed, `IndexedPanel` receives null rather than the last
        // `panelIndex`, so no button is marked.
        val shownIndex = if (panelVisible.value) panelIndex.intValue else null
        // Both actions are remembered without keys and keep the first `panelIndex` and
        // `panelVisible` objects. They differ only in the page they open.
        IndexedPanel(
            remember { { panelIndex.intValue = 0; panelVisible.value = true } },
            remember { { panelIndex.intValue = 1; panelVisible.value = true } },
            null,
            shownIndex
        )
        Spacer(Modifier.height(12.dp))
    }
}
