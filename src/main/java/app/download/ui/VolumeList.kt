package app.download.ui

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.bible.BibleDatabase
import app.bible.VoiceProfile
import app.download.DownloadNarration
import app.narration.DownloadError
import app.narration.DownloadState
import app.narration.DownloadingState
import app.narration.IdleState
import app.narration.NarrationDownloader
import app.narration.Pack
import app.optical.SanctuaryTokens
import app.optical.accent
import app.optical.textSecondary
import app.optical.toColor
import app.player.AudioWorker
import app.player.PlayerController
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The volumes of a pack (按卷管理): 「下载全本」, then a row per book with its state (下载中 x/y,
 * 已下载 ✓, the error, 已下 n/m 章) and its button: a spinner that stops the download, 删除 for a
 * downloaded book, 下载 otherwise. [volumeSizes] holds the chapters on disk per book. Written from
 * app/bible2/PackItemContent (kind 1) and app/picker/ReaderAction (case 6), which stay out.
 */
@Composable
fun VolumeList(pack: Pack, colors: SanctuaryTokens, volumeSizes: Map<Int, Long>, ctx: Context, onChanged: () -> Unit) {
    Column {
        TextButton(onClick = { DownloadNarration.startFullDownload(ctx, pack, onChanged) }) { Text("下载全本") }
        LazyColumn(Modifier.width(400.dp)) {
            items(BibleDatabase.books, key = { it.sn }) { book ->
                val downloaded = volumeSizes[book.sn]?.toInt() ?: 0
                // A book's flow is registered idle the first time its row shows.
                val state = NarrationDownloader.chapterStateFlows
                    .getOrPut(pack.id + ":" + book.sn) { MutableStateFlow<DownloadState>(IdleState) }
                    .collectAsState().value
                val complete = downloaded >= book.chapterCount
                Row(
                    Modifier.fillMaxWidth().testTag("volume" + book.sn).padding(horizontal = 4.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(Modifier.weight(1f)) {
                        Text("${book.fullName}（${book.chapterCount}章）", style = MaterialTheme.typography.bodyMedium)
                        // An active download shows its progress even for a complete book; an error
                        // shows only while the book is incomplete.
                        Text(
                            when {
                                state is DownloadingState -> "下载中 ${state.done}/${state.total}"
                                complete -> "已下载 ✓"
                                state is DownloadError -> state.message
                                downloaded > 0 -> "已下 $downloaded/${book.chapterCount} 章"
                                else -> ""
                            },
                            color = when {
                                complete -> colors.accent
                                state is DownloadError -> colors.danger.toColor()
                                else -> colors.textSecondary
                            },
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    Spacer(Modifier.width(14.dp))
                    when {
                        state is DownloadingState -> Box(
                            Modifier.width(64.dp).height(40.dp).clickable { DownloadNarration.stopFullDownload(ctx) },
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(Modifier.size(26.dp), strokeWidth = 3.dp)
                        }
                        complete -> TextButton(onClick = { DownloadNarration.deleteBook(pack, book.sn) }) { Text("删除") }
                        else -> TextButton(onClick = { DownloadNarration.downloadBook(pack, book.sn) }) { Text("下载") }
                    }
                }
            }
        }
    }
}

/**
 * 试听: synthesizes and plays the voice's sample (AudioWorker mode 2) after pausing 朗读; a tap on
 * the voice being previewed stops it. Written from app/picker/ReaderAction case 7.
 */
fun previewVoice(profile: VoiceProfile, state: MutableState<String?>, context: Context) {
    if (state.value == profile.id) {
        AudioTrackController.releaseTrack()
        state.value = null
        return
    }
    state.value = profile.id
    val callback = PostOnMainThreadAction(profile, state, context)
    // Releasing the old sample bumps the count; the new count is this sample's number.
    AudioTrackController.releaseTrack()
    val generation = AudioTrackController.releaseCount.get()
    if (PlayerController.state.value.isPlaying) PlayerController.pause()
    @Suppress("UNCHECKED_CAST")
    thread(name = "voice-sample-$generation", isDaemon = true, block = AudioWorker(generation, callback as (Boolean, Boolean) -> Unit, profile))
}
