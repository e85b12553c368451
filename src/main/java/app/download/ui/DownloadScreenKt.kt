/*
 * Builds the Compose screen for choosing a narration pack and a voice, and for managing pack
 * downloads. VoiceSelectionScreen gathers pack statistics from DownloadNarration, region state
 * from RegionDetector, and the selected pack and voice from AppSettings. It then lays out a
 * LazyColumn with one BookDownloadRow per visible pack, followed by gender-filtered VoiceRow
 * entries. Row callbacks call into DownloadNarration, PlayerController and FavoriteStore, and
 * report changes through incrementCount, which bumps the shared rv counter that keys the
 * statistics and voice reloads. Tapping a pack's manage button stores it in pendingVoice, which
 * opens ContentScreen as a per-volume dialog until it is dismissed.
 */
package app.download.ui

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.download.DownloadNarration
import app.narration.Pack
import app.narration.PackStats
import app.player.PlayerController
import app.optical.LocalColors as LocalBibleColors
import app.optical.SanctuaryTokens
import app.optical.accent
import app.optical.divider
import app.optical.outline
import app.optical.textPrimary
import app.optical.textSecondary
import app.optical.toColor
import app.ui.PageContainer
import app.ui.SelectionDot
import app.ui.TagChip
import app.optical.compactTextStyle
import app.bible.FavoriteStore
import app.bible.RegionDetector
import app.bible.AppSettings
import app.bible.VoiceProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * These labels are also the filter keys: the when in VoiceSelectionScreen matches the second and
 * third strings literally, and genderFilter starts at the first. Renaming one here without
 * changing that when makes its chip fall through to the unfiltered list.
 */
val voiceFilterOptions = listOf("全部", "女声", "男声")

// ─── 朗读包详情对话框 ───

@Composable
fun ContentScreen(pack: Pack, onBack: () -> Unit) {
    val context = LocalContext.current
    // Local counter that keeps the dialog recomposing. It is overwritten with progressVersion on
    // every emission and incremented after a delete or a VolumeList change.
    var refreshTick by remember { mutableStateOf(0) }
    val progressVersion by DownloadNarration.progressVersion.collectAsState()
    // The effect restarts whenever progressVersion emits a new value and copies that value in, so
    // download progress elsewhere refreshes this dialog.
    LaunchedEffect(progressVersion) {
        refreshTick = progressVersion
    }
    // 读取一次，使对话框随刷新计数重组
    refreshTick
    // Restarts whenever pack.id or progressVersion changes. It starts with an empty map, so
    // VolumeList first draws with no sizes until volumeSizes returns.
    val volumeSizes by produceState(initialValue = emptyMap<Int, Long>(), pack.id, progressVersion) {
        value = DownloadNarration.volumeSizes(pack.id)
    }
    val isMainCtx = LocalBibleColors.current
    // In a dark theme the dialog uses the primarySoft token; otherwise it uses the card
    // background.
    val bgColor = if (isMainCtx.isDark) isMainCtx.primarySoft.toColor() else isMainCtx.cardBg.toColor()

    // The confirm button only closes the dialog. The dismiss slot holds the destructive action,
    // which deletes every file of the pack and then closes through onBack.
    AlertDialog(
        onDismissRequest = onBack,
        confirmButton = {
            TextButton(onClick = onBack) { Text("关闭") }
        },
        dismissButton = {
            TextButton(onClick = {
                DownloadNarration.deletePack(context, pack.id)
                refreshTick++
                onBack()
            }) {
                Text("全部删除", color = isMainCtx.primarySoft.toColor())
            }
        },
        title = {
            Text(pack.name, color = isMainCtx.textPrimary, fontWeight = FontWeight.SemiBold)
        },
        text = {
            VolumeList(pack, isMainCtx, volumeSizes, context, onChanged = { refreshTick++ })
        },
        containerColor = bgColor
    )
}

// ─── 朗读包条目 ───

@Composable
fun BookDownloadRow(
    pack: Pack,
    stats: PackStats,
    selected: Boolean,
    onManage: () -> Unit,
    onChanged: () -> Unit,
) {
    val mainCtx = LocalBibleColors.current
    val context = LocalContext.current
    val sizeBytes = stats.sizeBytes
    // Integer division by 1,048,576 truncates. For example, 5,500,000 bytes shows as 5 MB, and
    // anything under one MiB shows as 0. The value is the pack's current size on disk, not what
    // remains to fetch.
    val dlRemainingMB = sizeBytes / (1024 * 1024)
    // There is a single full-download state shared by every row, and it is null when no job has
    // been reported. Each row checks packName to decide whether the job is its own.
    val progressStates by DownloadNarration.fullDownload.collectAsState()
    val volumes = stats.booksReady
    // The code treats 66 or more ready books as complete. This hides the partial bar and switches
    // the status line to the finished label.
    val isFullyDownloaded = volumes >= 66
    // 「全部删除」确认对话框是否显示
    var expanded by remember { mutableStateOf(false) }

    // Strips every full-width parenthesised part and trims the rest, so "Name（note）" displays as
    // "Name". The result is cached per pack.name.
    val netDisplayName = remember(pack.name) { pack.name.replace(Regex("（[^）]*）"), "").trim() }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (selected) mainCtx.primary.toColor().copy(alpha = 0.36f) else Color.Transparent,
                RectangleShape
            )
            .clickable {
                // A pack with no ready books can be selected only if it is perChapter. Otherwise
                // the tap just shows a toast and the selection does not change.
                if (volumes == 0 && !pack.perChapter) {
                    Toast.makeText(context, "$netDisplayName 需先下载", Toast.LENGTH_SHORT).show()
                } else {
                    // After selecting, onChanged runs. In VoiceSelectionScreen that pauses
                    // playback and bumps rv, which reloads the statistics.
                    DownloadNarration.selectPack(context, pack.id)
                    onChanged()
                }
            }
            .padding(horizontal = 14.dp, vertical = 12.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = netDisplayName,
                    color = mainCtx.textPrimary,
                    fontSize = 15.5.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily.Serif
                )
                Spacer(Modifier.height(2.dp))
                Text(
                    text = pack.desc,
                    color = mainCtx.textSecondary,
                    fontSize = 12.5.sp,
                    lineHeight = 18.sp
                )
                Spacer(Modifier.height(7.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (pack.langLabel.isNotBlank()) {
                        TagChip(pack.langLabel)
                    }
                    if (pack.sizeNote.isNotBlank()) {
                        TagChip(pack.sizeNote)
                    }
                }
            }
            Spacer(Modifier.width(10.dp))
            SelectionDot(selected, Modifier.padding(top = 2.dp))
        }

        val active = progressStates
        // The running job is matched to this row by pack.name, not by id. A finished job does not
        // count as downloading.
        val isDownloading = active != null && active.packName == pack.name && !active.finished
        // The static partial bar appears only when no live download is running for this pack. The
        // two bars therefore never show at once, and a complete pack shows neither.
        if (!isDownloading && volumes > 0 && !isFullyDownloaded) {
            Spacer(Modifier.height(9.dp))
            // Ready books over 66, capped to 0..1. For example, 33 ready books fills half the
            // track.
            val fraction = (volumes / 66f).coerceIn(0f, 1f)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(3.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(mainCtx.divider, RectangleShape)
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(fraction)
                        .height(3.dp)
                        .clip(RoundedCornerShape(3.dp))
                        .background(mainCtx.accent)
                )
            }
        }

        // This block covers only this pack's job. A running job shows a live bar and a stop
        // control. A finished job shows its last label only if that label is non-blank and the
        // pack is not complete.
        if (active != null && active.packName == pack.name) {
            val message = active.currentLabel
            if (!active.finished) {
                Spacer(Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        // Guards against totalBooks being 0, which would divide by zero; the bar
                        // then shows empty. For example, 10 done of 40 gives 0.25.
                        LinearProgressIndicator(
                            progress = { if (active.totalBooks > 0) active.doneBooks.toFloat() / active.totalBooks else 0f },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(3.5.dp)
                                .clip(RoundedCornerShape(3.dp)),
                            color = mainCtx.highlight,
                            trackColor = mainCtx.textSecondary,
                            strokeCap = StrokeCap.Butt,
                            gapSize = 0.dp,
                            drawStopIndicator = {}
                        )
                        Spacer(Modifier.height(4.dp))
                        Text(
                            text = "全本下载中 ${active.doneBooks}/${active.totalBooks} 卷 · $message",
                            color = mainCtx.highlight,
                            fontSize = 12.sp
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = "停止",
                        modifier = Modifier
                            .clip(RoundedCornerShape(7.dp))
                            .clickable {
                                // Stops the shared full download and then reports the change, so
                                // the parent reloads the statistics and pauses playback.
                                DownloadNarration.stopFullDownload(context)
                                onChanged()
                            }
                            .padding(horizontal = 8.dp, vertical = 5.dp),
                        color = mainCtx.primarySoft.toColor(),
                        fontSize = 12.5.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            } else if (message.isNotBlank() && !isFullyDownloaded) {
                Spacer(Modifier.height(6.dp))
                Text(
                    text = active.currentLabel,
                    color = mainCtx.primarySoft.toColor(),
                    fontSize = 12.sp
                )
            }
        }

        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The status line has three cases: complete with total size, partial with a count out
            // of 66 and size, or nothing ready, where the wording depends on perChapter.
            if (isFullyDownloaded) {
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        Icons.Filled.CheckCircle,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = mainCtx.success
                    )
                    Spacer(Modifier.width(5.dp))
                    Text(
                        text = "全本已完成（${dlRemainingMB}MB）",
                        color = mainCtx.success,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            } else if (volumes > 0) {
                Text(
                    text = "已下 $volumes/66 卷（${dlRemainingMB}MB）",
                    modifier = Modifier.weight(1f),
                    color = mainCtx.accent,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            } else {
                Text(
                    text = if (pack.perChapter) "未下载，支持在线直听" else "整卷离线，需先下载",
                    modifier = Modifier.weight(1f),
                    color = mainCtx.textMuted,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            Spacer(Modifier.width(8.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Unavailable packs get no manage button. For other packs the label switches from
                // download to manage once any book is ready.
                if (!pack.unavailable) {
                    val shape = RoundedCornerShape(8.dp)
                    Box(
                        modifier = Modifier
                            .height(28.dp)
                            .clip(shape)
                            .background(mainCtx.primary.toColor(), shape)
                            .border(0.8.dp, mainCtx.divider, shape)
                            .clickable(onClick = onManage)
                            .padding(horizontal = 10.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = if (volumes > 0) "按卷管理" else "按卷下载",
                            color = mainCtx.highlight,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            maxLines = 1,
                            style = compactTextStyle(12.sp)
                        )
                    }
                }
                // Also shown when no books are ready but bytes exist, so a pack holding only cache
                // can still be cleared. The dialog text below picks its wording by the same
                // volumes check.
                if (volumes > 0 || sizeBytes > 0L) {
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .clickable { expanded = true }
                            .padding(horizontal = 6.dp, vertical = 5.dp)
                    ) {
                        Text(
                            text = "全部删除",
                            color = mainCtx.primarySoft.toColor(),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }
        }
    }

    // The confirmation dialog sits outside the row's Column, driven by expanded. Confirming
    // deletes the pack, closes the dialog, shows a toast and reports the change to the parent.
    if (expanded) {
        AlertDialog(
            onDismissRequest = { expanded = false },
            confirmButton = {
                TextButton(onClick = {
                    DownloadNarration.deletePack(context, pack.id)
                    expanded = false
                    Toast.makeText(context, "$netDisplayName 已删除", Toast.LENGTH_SHORT).show()
                    onChanged()
                }) {
                    Text("删除", color = mainCtx.primarySoft.toColor())
                }
            },
            dismissButton = {
                TextButton(onClick = { expanded = false }) { Text("取消") }
            },
            title = { Text("全部删除") },
            text = {
                Text(
                    if (volumes > 0) "将删除 $netDisplayName 已下载的 $volumes 卷（${dlRemainingMB}MB）"
                    else "将删除 $netDisplayName 的缓存（${dlRemainingMB}MB）"
                )
            }
        )
    }
}

// ─── 声音条目 ───

@Composable
fun VoiceRow(
    voice: VoiceProfile,
    selected: Boolean,
    previewing: Boolean,
    onClick: () -> Unit,
    onPreview: () -> Unit,
    onFavorite: () -> Unit,
) {
    val mainCtx = LocalBibleColors.current
    // The whole row selects the voice. The star and play boxes have their own clickable modifiers,
    // so taps on them go to onFavorite and onPreview instead of onClick.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (selected) mainCtx.primary.toColor().copy(alpha = 0.36f) else Color.Transparent,
                RectangleShape
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SelectionDot(selected)
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = voice.name,
                color = mainCtx.textPrimary,
                fontSize = 14.5.sp,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Spacer(Modifier.height(2.dp))
            // The subtitle is a fixed source label followed by the voice's locale.
            Text(
                text = "微软在线 · ${voice.locale}",
                color = mainCtx.textSecondary,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        Spacer(Modifier.width(6.dp))
        Box(
            modifier = Modifier
                .size(34.dp)
                .clip(CircleShape)
                .clickable(onClick = onFavorite),
            contentAlignment = Alignment.Center
        ) {
            // A filled star with the highlight tint marks a favourite. An outlined star with the
            // secondary tint marks a voice that is not a favourite.
            Icon(
                if (voice.favorite) Icons.Filled.Star else Icons.Filled.StarBorder,
                contentDescription = "收藏",
                modifier = Modifier.size(19.dp),
                tint = if (voice.favorite) mainCtx.highlight else mainCtx.textSecondary
            )
        }
        Spacer(Modifier.width(4.dp))
        // While previewing, the button swaps its background and border colours and shows a spinner
        // in place of the play icon. It stays clickable either way.
        Box(
            modifier = Modifier
                .size(34.dp)
                .clip(CircleShape)
                .background(if (previewing) mainCtx.textMuted else mainCtx.divider, CircleShape)
                .border(0.85.dp, if (!previewing) mainCtx.outline else mainCtx.textMuted, CircleShape)
                .clickable(onClick = onPreview),
            contentAlignment = Alignment.Center
        ) {
            if (previewing) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = mainCtx.progressTint,
                    strokeWidth = 2.dp
                )
            } else {
                Icon(
                    Icons.Filled.PlayArrow,
                    contentDescription = "试听",
                    modifier = Modifier.size(18.dp),
                    tint = mainCtx.textMuted
                )
            }
        }
    }
}

@Composable
fun VoiceSelectionPage() {
    // Wraps the screen in the shared PageContainer so it can be used as a standalone page.
    PageContainer {
        VoiceSelectionScreen()
    }
}

// ─── 声音选择页 ───

@Composable
fun VoiceSelectionScreen() {
    val colors = LocalBibleColors.current
    val context = LocalContext.current

    AppSettings.changeCounter.value
    val favVer = FavoriteStore.favoritesState.value
    // Holds the id of the voice whose preview is running, or null when none is. The previewVoice
    // function receives this state object together with the voice.
    val previewVoice = remember { mutableStateOf<String?>(null) }

    // 声音筛选状态
    val genderFilter = remember { mutableStateOf("全部") }
    // Holds the Pack whose per-volume dialog is open; null means no dialog.
    val pendingVoice = remember { mutableStateOf<Pack?>(null) }
    // Change counter. It is bumped by row callbacks through incrementCount and by download
    // progress, and it keys both the voice list and the statistics producer.
    val rv = remember { mutableIntStateOf(0) }
    // Voice profiles are cached across recompositions and fetched again only when the favourites
    // value or rv changes.
    val voices = remember(favVer, rv.intValue) {
        FavoriteStore.getVoiceProfiles()
    }

    // 下载状态
    val downloadValue by DownloadNarration.progressVersion.collectAsState()
    val regionStateObj = RegionDetector.state.collectAsState()
    val progressTick = DownloadNarration.statsVersion.value
    // Used as the selected voice id, compared with each VoiceRow's voice.id.
    val ttsOverrideVal = AppSettings.voiceIdState.value
    // Used as the selected pack id, compared with each pack.id to mark the chosen BookDownloadRow.
    val ipCountryVal = AppSettings.narrationPackState.value

    // Computed synchronously on every composition so the first frame already has real numbers. The
    // producer below then recomputes them on the IO dispatcher whenever progressTick,
    // downloadValue or rv changes.
    val initialStats = DownloadNarration.packs.associate { it.id to DownloadNarration.packStats(it.id) }
    val statsMap: Map<String, PackStats> by produceState(initialStats, progressTick, downloadValue, rv.intValue) {
        value = withContext(Dispatchers.IO) {
            DownloadNarration.packs.associate { it.id to DownloadNarration.packStats(it.id) }
        }
    }
    // A pack with id "everest" counts as downloaded if it has any ready book, any partial volume
    // or any bytes on disk. This keeps the pack listed even when the region state would hide it.
    val hasEverestDownloaded = remember(statsMap) {
        statsMap["everest"]?.let { it.booksReady > 0 || it.partialVolumes.isNotEmpty() || it.sizeBytes > 0L } == true
    }
    // Sum of every pack's bytes, truncated to whole MiB. For example, 700,000 plus 836,000 bytes
    // is 1,536,000 bytes, which shows as 1 MB.
    val remainingMB = remember(statsMap) { statsMap.values.sumOf { it.sizeBytes } / (1024 * 1024) }

    LaunchedEffect(downloadValue) {
        // Each positive progress value bumps rv, which also reloads the voice list as well as the
        // statistics. A value of zero is skipped.
        if (downloadValue > 0) rv.intValue++
    }

    // Leaving the screen releases the preview track, which stops a preview from outliving the page.
    DisposableEffect(Unit) { AudioDisposable() }

    rv.intValue

    // 算出可见的包列表——缓存过滤结果
    val showEverest = regionStateObj.value.showEverest || hasEverestDownloaded
    // The filtered list is rebuilt only when showEverest flips.
    val visiblePacks = remember(showEverest) {
        DownloadNarration.packs.filter { showEverest || it.id != "everest" }
    }

    // When the region state reports offline, the filter chips and the whole voice list are left
    // out, and only the pack rows remain.
    val isDetecting = regionStateObj.value.isOffline

    // 缓存性别过滤结果，避免每次 recompose 重算
    val filteredVoices = remember(voices, genderFilter.value) {
        when (genderFilter.value) {
            "女声" -> voices.filter { it.gender == "f" }
            "男声" -> voices.filter { it.gender == "m" }
            else -> voices
        }
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.cardBg.toColor()),
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 92.dp)
    ) {
        item {
            Text(
                text = "已下载 ${remainingMB}MB",
                modifier = Modifier.padding(vertical = 8.dp),
                color = colors.textSecondary,
                fontSize = 12.sp
            )
        }
        // Rows are keyed by pack id. If statsMap has no entry for a pack yet, that pack's
        // statistics are read synchronously as a fallback.
        items(visiblePacks, key = { it.id }) { pack ->
            BookDownloadRow(
                pack = pack,
                stats = statsMap[pack.id] ?: DownloadNarration.packStats(pack.id),
                selected = pack.id == ipCountryVal,
                onManage = { pendingVoice.value = pack },
                onChanged = { incrementCount(rv) }
            )
        }
        if (!isDetecting) {
            item {
                Row(
                    modifier = Modifier.padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Each chip is selected when its label equals the current filter. Tapping it
                    // stores the label, which re-keys filteredVoices.
                    voiceFilterOptions.forEach { option ->
                        FilterChip(
                            selected = genderFilter.value == option,
                            onClick = { genderFilter.value = option },
                            label = { Text(option) }
                        )
                    }
                }
            }
            // The voice id is the item key. LazyColumn rejects duplicate keys, so two profiles with
            // the same id would fail here.
            items(filteredVoices, key = { it.id }) { voice ->
                VoiceRow(
                    voice = voice,
                    selected = voice.id == ttsOverrideVal,
                    previewing = previewVoice.value == voice.id,
                    onClick = { PlayerController.selectVoice(voice.id) },
                    onPreview = { previewVoice(voice, previewVoice, context) },
                    onFavorite = { FavoriteStore.toggle(context, voice.id) }
                )
            }
        }
    }

    // 朗读包详情对话框
    pendingVoice.value?.let { pack ->
        ContentScreen(
            pack = pack,
            onBack = { pendingVoice.value = null }
        )
    }
}

/**
 * Every change reported by a pack row (selecting, stopping or deleting) pauses the player first
 * and then bumps the counter. That bump restarts the statistics producer and the voice reload.
 */
fun incrementCount(state: MutableIntState) {
    PlayerController.pause()
    state.intValue += 1
}

// Colour roles of this screen that app.optical does not name, by the token each one takes.
private val SanctuaryTokens.highlight: Color get() = goldAccent.toColor()
/**
 * Used for the completion icon and the finished label in BookDownloadRow.
 */
private val SanctuaryTokens.success: Color get() = done.toColor()
/**
 * Used for the no-download status text, the preview icon tint, and the preview button's colours
 * while a preview runs.
 */
private val SanctuaryTokens.textMuted: Color get() = inkDim.toColor()
/**
 * Tints the spinner shown in the preview button while a preview runs.
 */
private val SanctuaryTokens.progressTint: Color get() = primary.toColor()
