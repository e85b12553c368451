/*
 * Shows the search screen, driven entirely by the query text. While the query is blank, the screen
 * shows history chips; otherwise it shows a status line and the hits. An effect keyed on the query
 * and the version runs SearchDebounceCoroutine with the trimmed query, and that coroutine writes
 * results and searching. Tapping a hit hides the keyboard, records the query when history is on,
 * passes it to SearchHighlight and calls onPick. highlighted draws each match inside a hit in bold
 * accent.
 */
package app.bible2.panels

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Clear
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.AssistChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible.AppSettings
import app.bible.SearchHistory
import app.bible.SearchResult
import app.bible2.DelayedActionJob
import app.bible2.SearchDebounceCoroutine
import app.bible2.util.SearchHighlight
import app.optical.LocalColors
import app.optical.accent
import app.optical.textPrimary
import app.optical.textSecondary

/**
 * The read screen's search: a query field, the search history while it is empty, and the hits
 * of [SearchDebounceCoroutine] in the shown version ([useKjv]: CKJV, else CUV). Opening a hit
 * records the query and marks it in the text.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SearchPanel(useKjv: Boolean, onPick: (Int, Int, Int) -> Unit) {
    val colors = LocalColors.current
    val query = remember { mutableStateOf("") }
    val results = remember { mutableStateOf<List<Any?>>(emptyList()) }
    val searching = remember { mutableStateOf(false) }
    // History is read once, when the panel is first composed.
    val history = remember { mutableStateOf(SearchHistory.getHistory()) }
    val focus = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    // Runs once, on first composition, and hands the field's focus requester to DelayedActionJob.
    LaunchedEffect(Unit) {
        DelayedActionJob(true, focus).invoke(this)
    }
    // Each edit changes query.value, which cancels the running effect and starts a new one, so
    // only the latest query's search keeps running. The key is the untrimmed text, so adding a
    // trailing space also starts a new run.
    LaunchedEffect(query.value, useKjv) {
        SearchDebounceCoroutine(query.value.trim(), results, searching, useKjv).invoke(this)
    }
    Column(Modifier.fillMaxSize()) {
        OutlinedTextField(
            query.value,
            { query.value = it },
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp).focusRequester(focus).testTag("searchField"),
            singleLine = true,
            placeholder = { Text("搜索经文") },
            leadingIcon = { Icon(Icons.Rounded.Search, null) },
            trailingIcon = {
                if (query.value.isNotEmpty()) {
                    IconButton({ query.value = "" }) { Icon(Icons.Rounded.Clear, "清空搜索词") }
                }
            },
        )
        // A query of only spaces counts as blank. return@Column skips the result list.
        if (query.value.isBlank()) {
            if (AppSettings.isSearchHistoryOn() && history.value.isNotEmpty()) {
                Text("搜索历史", Modifier.padding(horizontal = 16.dp, vertical = 6.dp), color = colors.textSecondary, fontSize = 12.sp)
                FlowRow(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    for (entry in history.value) {
                        // Tapping a chip fills the field, and that starts a search through the
                        // effect above.
                        AssistChip({ query.value = entry }, { Text(entry) })
                    }
                }
            }
            return@Column
        }
        // results holds Any?, and only SearchResult entries are kept for display.
        val hits = results.value.filterIsInstance<SearchResult>()
        // Shows "搜索中…" while searching is true; otherwise it shows the hit count.
        Text(
            if (searching.value) "搜索中…" else "共 ${hits.size} 条结果",
            Modifier.padding(horizontal = 16.dp, vertical = 4.dp).testTag("searchCount"),
            color = colors.textSecondary,
            fontSize = 12.sp,
        )
        LazyColumn(Modifier.fillMaxSize()) {
            items(hits) { hit ->
                Column(
                    Modifier.fillMaxWidth().clickable {
                        keyboard?.hide()
                        // The query is trimmed here too, so history and SearchHighlight get the
                        // same text that was searched.
                        val text = query.value.trim()
                        if (AppSettings.isSearchHistoryOn()) SearchHistory.add(text)
                        SearchHighlight.show(text)
                        onPick(hit.bookSn, hit.chapter, hit.verse)
                    }.padding(horizontal = 16.dp, vertical = 8.dp),
                ) {
                    Text("${hit.bookName} ${hit.chapter}:${hit.verse}", color = colors.accent, fontSize = 12.sp, fontWeight = FontWeight.Medium)
                    Text(highlighted(hit.text, query.value.trim(), colors.accent), color = colors.textPrimary, fontSize = 15.sp)
                }
                HorizontalDivider()
            }
        }
    }
}

/**
 * A case-insensitive scan that does not overlap matches. For "Abcab" with needle "ab", the matches
 * are at 0 and 3, giving bold "Ab", plain "c" and bold "ab". An empty needle skips the loop and
 * appends the whole text unstyled.
 */
private fun highlighted(text: String, needle: String, color: androidx.compose.ui.graphics.Color) = buildAnnotatedString {
    var from = 0
    while (needle.isNotEmpty()) {
        val index = text.indexOf(needle, from, ignoreCase = true)
        if (index < 0) break
        append(text.substring(from, index))
        withStyle(SpanStyle(color = color, fontWeight = FontWeight.Bold)) { append(text.substring(index, index + needle.length)) }
        from = index + needle.length
    }
    append(text.substring(from))
}
