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

/**
 * The 朗读 tab: the session's chapter title and voice, its progress (verse, and time for
 * narration), previous / play-pause / next chapter, the speed menu (0.8× to 1.5×) and the sleep
 * timer (睡眠定时: minutes, or -1 = stop after this chapter, through StateSetter case 2).
 * Written from the decompiled pieces in src/unbuilt/java/app/ui/player and SettingsSectionLambda kind 1.
 */
@Composable
fun AudioPlayerContent(bottomPadding: PaddingValues) {
    val state by PlayerController.state.collectAsState()
    val speedMenu = remember { mutableStateOf(false) }
    val sleepDialog = remember { mutableStateOf<Any?>(false) }
    Column(
        Modifier.fillMaxSize().padding(bottomPadding).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(32.dp))
        // Before a session: the chapter that play() starts from.
        val title = if (state.active) state.title
            else PlaybackState2(book = AppSettings.getPlayBook(), chapter = AppSettings.getPlayChapter()).title
        Text(title, fontSize = 24.sp, fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Serif)
        Text(state.voiceName, color = MaterialTheme.colorScheme.onSurfaceVariant)
        val hint = state.error ?: if (state.active && state.buffering) "缓冲中…" else null
        if (hint != null) Text(hint, color = MaterialTheme.colorScheme.error)
        Spacer(Modifier.height(24.dp))
        val fraction = when {
            state.usesMediaPlayer && state.duration > 0 -> state.position.toFloat() / state.duration
            state.segmentCount > 0 -> state.verse.toFloat() / state.segmentCount
            else -> 0f
        }
        LinearProgressIndicator(progress = { fraction.coerceIn(0f, 1f) }, modifier = Modifier.fillMaxWidth())
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(if (state.active) "第${state.verse}节 / 共${state.segmentCount}节" else "未在播放")
            if (state.usesMediaPlayer && state.duration > 0) Text(clock(state.position) + " / " + clock(state.duration))
        }
        Spacer(Modifier.height(24.dp))
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(24.dp)) {
            IconButton(onClick = { PlayerController.skipChapter(-1) }) {
                Icon(Icons.Filled.SkipPrevious, contentDescription = "上一章")
            }
            FilledIconButton(onClick = { PlayerController.toggle() }, modifier = Modifier.size(64.dp)) {
                Icon(
                    if (state.isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                    contentDescription = if (state.isPlaying) "暂停" else "播放"
                )
            }
            IconButton(onClick = { PlayerController.skipChapter(1) }) {
                Icon(Icons.Filled.SkipNext, contentDescription = "下一章")
            }
        }
        Spacer(Modifier.height(16.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Column {
                TextButton(onClick = { speedMenu.value = true }) { Text("语速 " + speedLabel(state.speed)) }
                DropdownMenu(expanded = speedMenu.value, onDismissRequest = { speedMenu.value = false }) {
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
                        state.carriedValue > 0 -> "睡眠定时 ${state.carriedValue}分钟"
                        state.carriedValue == -1 -> "睡眠定时 本章结束"
                        else -> "睡眠定时"
                    }
                )
            }
        }
    }
    if (sleepDialog.value == true) SleepTimerDialog(sleepDialog)
}

/** 睡眠定时: each choice goes through StateSetter case 2, which schedules BackgroundTask(3) and closes the dialog. */
@Composable
private fun SleepTimerDialog(open: MutableState<Any?>) {
    val set = remember(open) { StateSetter(open, 2) }
    AlertDialog(
        onDismissRequest = { open.value = false },
        title = { Text("睡眠定时", fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Serif) },
        text = {
            Column {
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

/** 1.5 shows as "1.5×" and 1.0 as "1.0×". */
private fun speedLabel(speed: Float): String = "$speed×"

private fun clock(ms: Int): String = "%d:%02d".format(ms / 60000, ms / 1000 % 60)
