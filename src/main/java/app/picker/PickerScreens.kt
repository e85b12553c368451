/*
 * Shows the marks list: bookmarks, notes and highlights read from BookmarkStore, each type under a
 * header with its count. Tapping a row hands the mark to onOpen through ValueChangeAction. The
 * per-row delete icon and the delete-all button lead to a confirmation dialog, which is drawn
 * after the list whenever the pending state holds marks. Confirming calls DeleteAnnotationsAction
 * with those marks. The system back gesture and the top-left arrow both call onBack.
 */
package app.picker

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.bible.BibleDatabase
import app.bible.BookmarkStore
import app.bible.Mark
import app.bible.MarkType
import app.bible.ui.getArrowBackIcon
import app.optical.LocalColors
import app.optical.toColor

/**
 * The bookmarks-and-notes list (the older graph's "marks" route), written plainly from the
 * decompiled pieces (PlanListContent, PickerRowContent, TabItemContent, ConfirmDialogContent,
 * DeleteSummaryContent): groups 书签, 笔记, 高亮; a tap opens the verse; deleting asks first.
 */
object PickerScreens {
    @Composable
    fun showList(onBack: () -> Unit, onOpen: (Int, Int, Int) -> Unit) {
        // The value read here is discarded; the line only reads the store's state during
        // composition, which makes a snapshot-backed state recompose this list when it changes.
        BookmarkStore.state.value
        val tokens = LocalColors.current
        val context = LocalContext.current
        // Marks waiting for confirmation; null means no dialog is shown.
        val pending = remember { mutableStateOf<List<Mark>?>(null) }
        // These three states are kept across recompositions only so they can be handed to
        // DeleteAnnotationsAction when a deletion is confirmed.
        val selection = remember { mutableStateOf<Any?>(emptyList<Mark>()) }
        val actionMode = remember { mutableStateOf(false) }
        val selected = remember { mutableStateListOf<Any>() }
        // Groups are rebuilt on every composition in a fixed order: 书签, 笔记, 高亮. The flattened list
        // keeps that order, so delete-all offers every mark of all three types.
        val groups = listOf("书签" to MarkType.BOOKMARK, "笔记" to MarkType.NOTE, "高亮" to MarkType.HIGHLIGHT)
            .map { (label, type) -> label to BookmarkStore.getByType(type) }
        val all = groups.flatMap { it.second }
        BackHandler(onBack = onBack)
        Column(Modifier.fillMaxSize().background(tokens.canvasBg.toColor())) {
            Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { Icon(getArrowBackIcon(), "返回", tint = tokens.ink.toColor()) }
                Text("书签与笔记", Modifier.weight(1f), color = tokens.ink.toColor(), fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium)
                if (all.isNotEmpty()) {
                    // This only fills pending; nothing is removed until the dialog is confirmed.
                    TextButton(onClick = { pending.value = all }, modifier = Modifier.testTag("deleteAllMarks")) { Text("全部删除") }
                }
            }
            if (all.isEmpty()) {
                Text("在经文处长按即可添加", Modifier.padding(24.dp), color = tokens.inkMuted.toColor())
            }
            LazyColumn(Modifier.fillMaxSize()) {
                for ((label, marks) in groups) {
                    // Empty groups get neither a header nor rows, so an empty store shows only the
                    // hint above.
                    if (marks.isEmpty()) continue
                    item(key = "header_$label") {
                        Text("$label · ${marks.size}", Modifier.padding(start = 16.dp, top = 12.dp, bottom = 4.dp),
                            color = tokens.inkMuted.toColor(), fontWeight = FontWeight.SemiBold)
                    }
                    // Row keys come from Mark.key(); LazyColumn needs every key in the list to be
                    // unique, header keys included.
                    items(marks, key = { it.key() }) { m ->
                        Row(Modifier.fillMaxWidth().clickable(onClick = ValueChangeAction(onOpen, m, 0))
                            .padding(start = 16.dp, top = 8.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text("${BibleDatabase.getBookOrDefault(m.bookSn).fullName} ${m.chapter}:${m.verse}",
                                    color = tokens.primary.toColor(), fontWeight = FontWeight.SemiBold)
                                Text(m.text, color = tokens.ink.toColor(), maxLines = 2, overflow = TextOverflow.Ellipsis)
                                // A note line appears only when the note has visible characters.
                                if (m.note.isNotBlank()) Text(m.note, color = tokens.inkMuted.toColor(), maxLines = 2)
                            }
                            IconButton(onClick = StateUpdateAction(m, pending, 0), modifier = Modifier.testTag("deleteMark_" + m.key())) {
                                Icon(Icons.Filled.Delete, "删除", tint = tokens.inkMuted.toColor())
                            }
                        }
                    }
                }
            }
        }
        // The dialog is composed after the list and returns early when nothing is pending. Because
        // it reads pending at this point, items is the list that was set by the tap.
        val items = pending.value ?: return
        // one is the mark when exactly one mark is pending, otherwise null. The flags are 1 only
        // for a single bookmark or a single highlight, so deleting several marks always passes 0
        // and 0.
        val one = items.singleOrNull()
        val isBookmark = if (one?.type == MarkType.BOOKMARK) 1 else 0
        val isHighlight = if (one?.type == MarkType.HIGHLIGHT) 1 else 0
        // The title asks "删除选中的 N 项？" for two or more marks; a single note, highlight or bookmark
        // each gets its own question. The confirm label follows the same split: 取消书签, 取消高亮, or 删除.
        // pending is cleared before DeleteAnnotationsAction runs, so the dialog closes whatever
        // the deletion does.
        AlertDialog(
            onDismissRequest = { pending.value = null },
            title = {
                Text(if (items.size > 1) "删除选中的 ${items.size} 项？" else if (one?.type == MarkType.NOTE) "删除这条笔记？"
                    else if (isHighlight == 1) "取消这条高亮？" else "取消这个书签？")
            },
            text = {
                DeleteSummaryContent(items, items.count { it.type == MarkType.NOTE },
                    items.count { it.type == MarkType.BOOKMARK }, items.count { it.type == MarkType.HIGHLIGHT })
            },
            confirmButton = {
                TextButton(onClick = {
                    pending.value = null
                    DeleteAnnotationsAction(items, context, isBookmark, isHighlight, selection, actionMode, selected).invoke()
                }) { Text(if (one != null && isBookmark == 1) "取消书签" else if (isHighlight == 1) "取消高亮" else "删除") }
            },
            dismissButton = { TextButton(onClick = { pending.value = null }) { Text("再想想") } },
        )
    }
}
