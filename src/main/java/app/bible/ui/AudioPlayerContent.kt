/*
 * Builds the audio player tab from the shared player state. A local copy of PlayerController.state
 * drives the layout and is handed to the app.ui.player handler objects together with the shown
 * book and chapter. The chapter's verses and its download status are loaded by keyed remember and
 * produceState, the latter on Dispatchers.IO. Each dialog is opened by a remembered flag set in
 * the column and is composed after it. The dialogs either close by resetting that flag or pass it
 * to a handler.
 */
package app.bible.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.picker.StateSetter
import app.bible.AppSettings
import app.player.PlaybackState2
import app.player.PlayerController
import app.ui.player.StopPlaybackAction
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.bible.FavoriteStore
import app.bible.RegionDetector
import app.bible2.picker.BookChapterPicker
import app.download.DownloadNarration
import app.narration.PackStats
import app.ui.player.ConditionalAction
import app.ui.player.ListItemMapper
import app.ui.player.PlaybackAction
import app.ui.player.PresetLoader
import app.ui.player.StateDeltaAction
import app.ui.player.StateSyncAction
import app.ui.player.ChapterCachedCheck
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The 朗读 tab: the chapter title (tap: pick a chapter), the voice or narration pack (tap: 选择真人朗读版本
 * and the online voices), its progress (tap: the seek dialog), previous / play-pause / next chapter and
 * replay from the current verse, the speed menu (0.8× to 1.5×), the sleep timer (睡眠定时: minutes, or
 * -1 = stop after this chapter, through StateSetter case 2) and the chapter's verses (tap: jump there).
 * Written from the decompiled pieces in src/unbuilt/java/app/ui/player and SettingsSectionLambda kind 1;
 * the handlers are those pieces (app/ui/player).
 */
@Composable
fun AudioPlayerContent(bottomPadding: PaddingValues) {
    // The copy starts at the current value so the first frame needs no emission, then
    // LaunchedEffect(Unit) keeps it updated for as long as this screen is composed; the same
    // MutableState is passed to the handlers below.
    val playback = remember { mutableStateOf(PlayerController.state.value) }
    LaunchedEffect(Unit) { PlayerController.state.collect { playback.value = it } }
    val state by playback
    val speedMenu = remember { mutableStateOf(false) }
    // Typed Any? because StateSetter takes a MutableState<Any?>; it is shown only while it equals
    // true, so any other value written to it hides the dialog.
    val sleepDialog = remember { mutableStateOf<Any?>(false) }
    val chapterPicker = remember { mutableStateOf(false) }
    val sourceDialog = remember { mutableStateOf(false) }
    val seekDialog = remember { mutableStateOf(false) }
    // Before a session: the chapter that play() starts from.
    val book = if (state.active) state.book else AppSettings.getPlayBook()
    // Book and chapter must come from the same source, or the title, verses and cache check would
    // mix a session chapter with the saved one.
    val chapter = if (state.active) state.chapter else AppSettings.getPlayChapter()
    // Loaded in composition, but only again when book or chapter changes.
    val verses = remember(book, chapter) { PlayerController.loadChapterVerses(book, chapter) }
    val packId = PlayerController.currentPack().id
    // statsTick is a produceState key, so a change to DownloadNarration.statsVersion reruns the
    // cache check for the same chapter.
    val statsTick = DownloadNarration.statsVersion.value
    val cached by produceState(false, packId, book, chapter, statsTick) {
        // Starts as false, so "已下载" stays hidden until the IO check finishes.
        value = withContext(Dispatchers.IO, ChapterCachedCheck(packId, book, chapter, null) as suspend CoroutineScope.() -> Boolean)
    }
    Column(
        Modifier.fillMaxSize().padding(bottomPadding).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(16.dp))
        // A PlaybackState2 with only book and chapter set is built just to produce the title.
        Text(
            PlaybackState2(book = book, chapter = chapter).title, Modifier.clickable { chapterPicker.value = true },
            fontSize = 24.sp, fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Serif
        )
        Row(Modifier.clickable { sourceDialog.value = true }, verticalAlignment = Alignment.CenterVertically) {
            Text(state.voiceName.ifBlank { "选择朗读版本" }, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // The downloaded tag appears only for media-player playback of a cached chapter.
            if (state.usesMediaPlayer && cached) Text("  已下载", color = MaterialTheme.colorScheme.primary, fontSize = 12.sp)
        }
        // An error wins over the buffering hint, which shows only during an active session.
        val hint = state.error ?: if (state.active && state.buffering) "缓冲中…" else null
        if (hint != null) Text(hint, color = MaterialTheme.colorScheme.error)
        Spacer(Modifier.height(16.dp))
        // Examples: position 30000 of duration 120000 gives 0.25; verse 5 of 20 segments gives
        // 0.25. Converting to Float avoids integer division, and 594 clamps the result to 0..1.
        val fraction = when {
            state.usesMediaPlayer && state.duration > 0 -> state.position.toFloat() / state.duration
            state.segmentCount > 0 -> state.verse.toFloat() / state.segmentCount
            else -> 0f
        }
        Column(Modifier.clickable { seekDialog.value = true }) {
            LinearProgressIndicator(progress = { fraction.coerceIn(0f, 1f) }, modifier = Modifier.fillMaxWidth())
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(if (state.active) "第${state.verse}节 / 共${state.segmentCount}节" else "未在播放")
                if (state.usesMediaPlayer && state.duration > 0) Text(clock(state.position) + " / " + clock(state.duration))
            }
        }
        Spacer(Modifier.height(16.dp))
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(24.dp)) {
            IconButton(onClick = { PlayerController.skipChapter(-1) }) {
                Icon(Icons.Filled.SkipPrevious, contentDescription = "上一章")
            }
            // Play/pause and replay share StateSyncAction with the book and chapter of this
            // composition; only the last argument differs.
            FilledIconButton(onClick = handler(StateSyncAction(book, chapter, playback, 0)), modifier = Modifier.size(64.dp)) {
                Icon(
                    if (state.isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                    contentDescription = if (state.isPlaying) "暂停" else "播放"
                )
            }
            IconButton(onClick = { PlayerController.skipChapter(1) }) {
                Icon(Icons.Filled.SkipNext, contentDescription = "下一章")
            }
            IconButton(onClick = handler(StateSyncAction(book, chapter, playback, 1))) {
                Icon(Icons.Filled.Replay, contentDescription = "从本节重播")
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Column {
                TextButton(onClick = { speedMenu.value = true }) { Text("语速 " + speedLabel(state.speed)) }
                DropdownMenu(expanded = speedMenu.value, onDismissRequest = { speedMenu.value = false }) {
                    // Highlighting compares floats exactly, so a saved speed outside this list
                    // marks no item.
                    for (speed in listOf(0.8f, 0.9f, 1.0f, 1.2f, 1.5f)) {
                        DropdownMenuItem(
                            text = {
                                Text(
                                    speedLabel(speed),
                                    color = if (speed == state.speed) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
                                )
                            },
                            onClick = StopPlaybackAction(speed, speedMenu)
                        )
                    }
                }
            }
            TextButton(onClick = { sleepDialog.value = true }) {
                Text(
                    when {
                        // These branches read the values SleepTimerDialog writes: positive
                        // minutes, -1 for the chapter end; 0 and anything else show the bare
                        // label.
                        state.carriedValue > 0 -> "睡眠定时 ${state.carriedValue}分钟"
                        state.carriedValue == -1 -> "睡眠定时 本章结束"
                        else -> "睡眠定时"
                    }
                )
            }
        }
        // weight(1f) gives the list the height left under the fixed controls, so only the verses
        // scroll.
        LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
            // verseSn must be unique within a chapter, since LazyColumn throws on duplicate keys.
            items(verses, key = { it.verseSn }) { verse ->
                val current = state.active && verse.verseSn == state.verse
                // The current verse is marked only during an active session, so the saved start
                // verse is not highlighted.
                Text(
                    "${verse.verseSn} ${verse.text}",
                    Modifier.fillMaxWidth().clickable(onClick = handler(ConditionalAction(verse, book, chapter, playback))).padding(vertical = 6.dp),
                    color = if (current) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
                )
            }
        }
    }
    // The dialogs come after the Column and each opens its own window, so their order here does
    // not affect layout.
    if (sleepDialog.value == true) SleepTimerDialog(sleepDialog)
    if (chapterPicker.value) {
        // StateDeltaAction is cast to the picker's (Int, Int) selection callback; the dismiss
        // lambda only clears the flag.
        @Suppress("UNCHECKED_CAST")
        BookChapterPicker(book, chapter, { chapterPicker.value = false }, StateDeltaAction(chapterPicker, 0) as (Int, Int) -> Unit, emptyMap())
    }
    // verses.size is the upper bound for verse seeking.
    if (seekDialog.value) SeekDialog(state, book, chapter, verses.size, playback, seekDialog)
    if (sourceDialog.value) SourceDialog(state, sourceDialog)
}

/**
 * The seek dialog: narration seeks by position, the online voice by verse. Dragging the track moves the
 * value (StateDeltaAction); 跳转 seeks while playing, otherwise starts the chapter there (PlaybackAction).
 */
@Composable
private fun SeekDialog(
    state: PlaybackState2, book: Int, chapter: Int, maxVerse: Int,
    playback: MutableState<PlaybackState2>, open: MutableState<Boolean>
) {
    // Narration with an unknown duration (0) falls back to seeking by verse.
    val byPosition = state.usesMediaPlayer && state.duration > 0
    // Remembered without keys, so the start value is taken when the dialog opens and later
    // playback updates do not move it.
    val slider = remember { mutableFloatStateOf(if (byPosition) state.position.toFloat() else state.verse.toFloat()) }
    val low = if (byPosition) 0f else 1f
    // Ranges are 0..duration in milliseconds, or 1..verse count.
    val high = if (byPosition) state.duration.toFloat() else maxVerse.toFloat()
    // Kept at least 1 so the pixel-to-value scaling below never divides by zero.
    val width = remember { mutableIntStateOf(1) }
    val drag = remember(slider) { StateDeltaAction(slider, 1) }
    // maxOf guards coerceIn, which throws when min exceeds max; an empty chapter gives high 0 and
    // low 1.
    val value = slider.floatValue.coerceIn(low, maxOf(low, high))
    AlertDialog(
        onDismissRequest = { open.value = false },
        title = { Text("跳转", fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Serif) },
        text = {
            Column {
                Text(if (byPosition) clock(value.toInt()) + " / " + clock(state.duration) else "第${value.roundToInt()}节")
                Box(
                    Modifier.fillMaxWidth().height(36.dp).testTag("seekTrack").onSizeChanged { width.intValue = maxOf(1, it.width) }
                        .pointerInput(high) {
                            // Pixels become units of the range: with 120000 ms over 600 px, a 10
                            // px drag moves 2000 ms. The pointerInput key restarts the detector
                            // when high changes.
                            detectHorizontalDragGestures { change, delta -> drag(change, delta * (high - low) / width.intValue) }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // When the range is empty the bar shows 0 instead of dividing by zero.
                    LinearProgressIndicator(
                        progress = { if (high > low) (value - low) / (high - low) else 0f },
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        },
        confirmButton = {
            TextButton(onClick = handler(PlaybackAction(true, byPosition, book, chapter, state.verse, maxVerse, slider, playback, open))) {
                // The confirm handler gets the original verse and the slider, so it can compare
                // the chosen value with where playback was.
                Text("跳转")
            }
        },
        dismissButton = { TextButton(onClick = { open.value = false }) { Text("取消") } }
    )
}

/**
 * 选择真人朗读版本 (each pack with its stats, PresetLoader, and its 下载全本 progress), then the online
 * voices (favourites first, keyed fav_ by ListItemMapper): a choice sets the play source and the pack or voice.
 */
@Composable
private fun SourceDialog(state: PlaybackState2, open: MutableState<Boolean>) {
    val context = LocalContext.current
    val statsTick = DownloadNarration.statsVersion.value
    @Suppress("UNCHECKED_CAST")
    val stats by produceState(emptyMap<String, PackStats>(), statsTick) {
        value = withContext(Dispatchers.IO, PresetLoader(2, null) as suspend CoroutineScope.() -> Map<String, PackStats>)
    }
    val full by DownloadNarration.fullDownload.collectAsState()
    // The favourites state is read only as a key, so voices are re-read when it changes.
    val favVer = FavoriteStore.favoritesState.value
    val voices = remember(favVer) { FavoriteStore.getVoiceProfiles() }
    val favourites = remember(voices) { voices.filter { it.favorite } }
    // The whole online section is left out when the region state hides TTS.
    val online = RegionDetector.state.collectAsState().value.ttsVisible
    // Only a source equal to "narration" counts; every other value is treated as online voice for
    // the selected marks.
    val narration = PlayerController.currentPlaySource() == "narration"
    Dialog(onDismissRequest = { open.value = false }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(Modifier.fillMaxSize()) {
            LazyColumn(Modifier.padding(16.dp)) {
                item { Text("选择真人朗读版本", fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Serif, fontSize = 18.sp) }
                items(DownloadNarration.packs, key = { it.id }) { pack ->
                    val packStats = stats[pack.id]
                    SourceRow(
                        pack.name,
                        if (packStats == null) "" else "已下载 ${packStats.booksReady} 卷 · ${packStats.sizeBytes / (1024 * 1024)}MB",
                        narration && pack.id == PlayerController.currentPack().id
                    ) {
                        // The dialog closes first; the source is switched only when it is not
                        // already narration.
                        open.value = false
                        DownloadNarration.selectPack(context, pack.id)
                        if (!narration) PlayerController.setPlaySource("narration")
                    }
                    val run = full
                    // A full-download run is matched to its pack by name, not id, and shown only
                    // while unfinished.
                    if (run != null && !run.finished && run.packName == pack.name) {
                        // coerceAtLeast(1) keeps a run with 0 total books from dividing by zero.
                        LinearProgressIndicator(progress = { run.doneBooks.toFloat() / run.totalBooks.coerceAtLeast(1) }, Modifier.fillMaxWidth())
                    }
                }
                if (online) {
                    item { Text("在线声音", Modifier.padding(top = 16.dp), fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Serif, fontSize = 18.sp) }
                    // A favourite voice appears in both lists, so the variant passed to
                    // ListItemMapper must keep their keys apart.
                    for ((list, variant) in listOf(favourites to 0, voices to 1)) {
                        @Suppress("UNCHECKED_CAST")
                        items(list.size, key = ListItemMapper(list, variant) as (Int) -> Any) { index ->
                            val voice = list[index]
                            SourceRow(
                                voice.name, if (variant == 0) "收藏" else "微软在线 · ${voice.locale}",
                                !narration && voice.id == AppSettings.getVoiceId()
                            ) {
                                // The voice is selected before the source is set to "ai".
                                open.value = false
                                PlayerController.selectVoice(voice.id)
                                PlayerController.setPlaySource("ai")
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Selection shows as semibold primary text; the detail line is skipped when empty.
 */
@Composable
private fun SourceRow(name: String, detail: String, selected: Boolean, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp)) {
        Text(
            name, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
        )
        if (detail.isNotEmpty()) Text(detail, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
    }
}

/** 睡眠定时: each choice goes through StateSetter case 2, which schedules BackgroundTask(3) and closes the dialog. */
@Composable
private fun SleepTimerDialog(open: MutableState<Any?>) {
    // One setter per open holder; every choice goes through it with a minute count.
    val set = remember(open) { StateSetter(open, 2) }
    AlertDialog(
        onDismissRequest = { open.value = false },
        title = { Text("睡眠定时", fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Serif) },
        text = {
            Column {
                // Positive minutes here match the "分钟" label branch; -1 and 0 below match the
                // chapter-end and bare-label branches.
                for (minutes in listOf(15, 30, 45, 60)) {
                    TextButton(onClick = { set(minutes) }) { Text("${minutes}分钟") }
                }
                TextButton(onClick = { set(-1) }) { Text("本章结束后停止") }
                TextButton(onClick = { set(0) }) { Text("关闭定时") }
            }
        },
        confirmButton = { TextButton(onClick = { open.value = false }) { Text("取消") } }
    )
}

/** The app/ui/player handlers are raw Java Function0s that return Unit. */
@Suppress("UNCHECKED_CAST")
private fun handler(action: Function0<*>) = action as () -> Unit

/** 1.5 shows as "1.5×" and 1.0 as "1.0×". */
private fun speedLabel(speed: Float): String = "$speed×"

/**
 * Example: 125000 ms gives 2 minutes and 125 % 60 = 5 seconds, "2:05"; minutes are not wrapped
 * into hours, so 3700000 ms shows "61:40".
 */
private fun clock(ms: Int): String = "%d:%02d".format(ms / 60000, ms / 1000 % 60)
