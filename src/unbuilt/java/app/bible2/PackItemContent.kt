/*
 * Draws one lazy-list row, picked by kind: either a search-result verse row or a download row for
 * one book of a narration pack. The index selects the entry from items. The Any?-typed fields mean
 * different things per kind. For kind 0, progress is the query String, and pack and context are
 * only handed to the click handler. Otherwise, progress is a State holding a map of downloaded
 * chapter counts keyed by book id, pack is a Pack and context is an Android Context. The shared
 * actions state is passed to every click handler.
 */
package app.bible2

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.bible.AppSettings
import app.bible.AppSettingsBook
import app.bible.BibleItem
import app.download.ui.BookClickAction
import app.narration.DownloadState
import app.narration.DownloadingState
import app.narration.DownloadError
import app.narration.IdleState
import app.narration.NarrationDownloader
import app.narration.Pack
import app.optical.SanctuaryTokens
import app.settings.SettingsComposables
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.jvm.functions.Function4

/**
 * Lazy 列表的項目內容：kind 0 為經文項目，其他為語音包書卷的下載列。
 */
class PackItemContent(
    val items: List<*>,
    val pack: Any?,
    val progress: Any?,
    val context: Any?,
    val colors: SanctuaryTokens,
    val actions: MutableState<*>,
    val kind: Int
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, flags: Int) {
        val content: @Composable () -> Unit = { when (kind) {
            // Items must match the kind: BibleItem for kind 0, AppSettingsBook otherwise, or the
            // cast throws.
            0 -> ScriptureItem(items[index] as BibleItem)
            else -> NarrationItem(items[index] as AppSettingsBook, pack as Pack, colors, actions)
        } }
        // Compose compiles a composable lambda to a (Composer, Int) -> Unit function.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, 0)
    }

    @Composable
    private fun ScriptureItem(item: BibleItem) {
        val query = progress as String
        // The handler is rebuilt only when pack, query, context or item changes. Actions is not
        // one of the keys.
        val onClick = remember(pack, query, context, item) {
            SearchResultClick(pack, query, context, item, actions)
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(vertical = 10.dp)
        ) {
            val bookName = item.book
            // For example, book "John", chapter 3, verse 16 gives "John 3:16".
            val chapterLabel = "${bookName} ${item.chapter}:${item.verse}"
            Text(
                text = chapterLabel,
                color = colors.accent,
                style = MaterialTheme.typography.labelMedium
            )
            val text = BibleUiUtils.formatVerseText(item.text)
            // 以 query 標示命中文字，最多兩行
            HighlightedText(
                text = text,
                fontSize = MaterialTheme.typography.bodyMedium.fontSize,
                lineHeight = MaterialTheme.typography.bodyMedium.lineHeight,
                color = colors.textPrimary,
                serif = AppSettings.isSerifFont(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                query = query,
                highlightBackground = colors.highlight.copy(alpha = 0.28f),
                highlightColor = colors.highlight
            )
        }
        // Emitted as a sibling after the Column, so a divider sits below every result.
        HorizontalDivider(color = colors.divider)
    }

    @Composable
    private fun NarrationItem(entry: AppSettingsBook, pack: Pack, colors: SanctuaryTokens, actions: MutableState<*>) {
        // A book id missing from the map yields null, which becomes 0.
        val downloaded = ((progress as State<*>).value as Map<*, *>)[entry.id] as Int? ?: 0
        val packId = pack.id
        // The key is packId and book id joined by a colon. getOrPut puts an IdleState flow into
        // the shared map the first time a pair is seen, so there is always a flow to collect and
        // later lookups with that key get the same flow.
        val state = NarrationDownloader.stateFlows
            .getOrPut(packId + ":" + entry.id) { MutableStateFlow<DownloadState>(IdleState) }
            .collectAsState()
        // For example, 50 of 50 chapters counts as complete. A chapterCount of 0 makes the book
        // complete even with nothing downloaded.
        val complete = downloaded >= entry.chapterCount
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 6.dp)
                .padding(end = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                val displayName = "${entry.name}（${entry.chapterCount}章）"
                Text(text = displayName, style = MaterialTheme.typography.bodyMedium)
                val downloadState = state.value
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The order of branches sets priority: an active download beats complete,
                    // complete beats an error, and an error beats a partial count. With 12 of 50
                    // chapters downloaded and no download running, the text is the partial count
                    // 12/50. With no chapters and an idle state it is empty.
                    val progressText = when {
                        downloadState is DownloadingState -> "下载中 ${downloadState.completed}/${downloadState.total}"
                        complete -> "已下载 ✓"
                        downloadState is DownloadError -> downloadState.message
                        downloaded > 0 -> "已下 $downloaded/${entry.chapterCount} 章"
                        else -> ""
                    }
                    // Complete is checked first, so a finished book shows the accent colour even
                    // when its flow holds a DownloadError.
                    val statusColor = when {
                        complete -> colors.accent
                        downloadState is DownloadError -> colors.error
                        else -> colors.textSecondary
                    }
                    Text(
                        text = progressText,
                        modifier = Modifier.weight(1f, fill = false),
                        color = statusColor,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            Spacer(Modifier.width(14.dp))
            // This cast runs only for narration rows; a non-Context value throws here.
            val androidContext = context as Context
            // The trailing control follows the same state as the status text. A spinner shows
            // while downloading, the completed button once all chapters are present, and otherwise
            // a button carrying the downloaded count.
            when {
                state.value is DownloadingState -> {
                    Box(
                        modifier = Modifier
                            .width(64.dp)
                            .height(40.dp)
                            .clickable(onClick = remember(androidContext) {
                                ContextClickAction(2, androidContext, actions)
                            }),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(modifier = Modifier.size(26.dp), strokeWidth = 3.dp)
                    }
                }
                complete -> {
                    TextButton(
                        onClick = remember(pack, entry) { DownloadedBookClick(pack, entry, actions) },
                        content = SettingsComposables.completedButtonContent
                    )
                }
                else -> {
                    TextButton(
                        onClick = remember(androidContext, pack, entry) {
                            // Rebuilt whenever the context, pack or entry changes. Actions is
                            // passed in but is not a key.
                            BookClickAction(androidContext, pack, entry, actions, 3)
                        },
                        content = CountButtonContent(downloaded, 1)
                    )
                }
            }
        }
    }
}
