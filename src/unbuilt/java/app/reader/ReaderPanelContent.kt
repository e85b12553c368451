/*
 * Draws two pieces of the reader panel in Jetpack Compose: the previous / mark-read / next strip
 * that ends a chapter, and the voice and network settings part of a sheet. Both read MutableState
 * holders passed in by the caller and hand every tap to helper functions such as openChapter,
 * toggleChapterRead, selectRegion, redetectRegion and clearAiTtsCache. The composables themselves
 * only work out labels, colors and visibility from that state. The network section turns a
 * RegionSnapshot into a one-line summary plus per-source detail lines built by regionDetailLines.
 * Its extra controls appear only in auto mode or when an AI cache exists.
 */
package app.reader

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible.BibleDatabase
import app.bible.FeatureFlags
import app.bible.RegionSnapshot
import app.bible.RegionSource
import kotlinx.coroutines.CoroutineScope

/**
 * Runs as an item of a lazy list. The neighbour chapters and the read flag are recomputed only
 * when segment, chapter or the read stamp changes, so recomposition for other reasons does not
 * query BibleDatabase or FeatureFlags again.
 */
@Composable
internal fun LazyItemScope.renderChapterNav(
    colors: ReaderColors,
    segmentKey: MutableIntState,
    chapterKey: MutableIntState,
    context: Context,
    regionState: MutableIntState,
    cacheSizeState: MutableIntState,
    holder: MutableState<Boolean>,
) {
    val b = segmentKey.intValue
    val c = chapterKey.intValue
    // A null neighbour disables the matching click target and dims its icon and text to 35% alpha
    // of onSurface. It also keeps openChapter from ever being called with null.
    val p = remember(b, c) { BibleDatabase.previousChapter(b, c) }
    val n = remember(b, c) { BibleDatabase.nextChapter(b, c) }
    val readStamp = FeatureFlags.readVersion.value
    // 已读记录变化时（readStamp 递增）重新判断本章是否已读
    val isReadOrder = remember(b, c, readStamp) {
        // Read chapters are looked up by the string key segment:chapter, so segment 2, chapter 5
        // matches only the entry "2:5".
        FeatureFlags.readChapters().contains("$b:$c")
    }
    Spacer(Modifier.height(14.dp))
    HorizontalDivider(Modifier.padding(horizontal = 8.dp), thickness = 0.75.dp, color = colors.divider)
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            Modifier
                .clip(RoundedCornerShape(8.dp))
                .clickable(p != null) {
                    // openChapter gets the remembered neighbour together with the key, region and
                    // size states. The click is enabled only when p is non-null.
                    openChapter(p, segmentKey, chapterKey, regionState, cacheSizeState)
                }
                .padding(horizontal = 4.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                "上一章",
                Modifier.size(16.dp),
                tint = if (p != null) colors.textSecondary else colors.onSurface.copy(alpha = 0.35f),
            )
            Text(
                "上一章",
                color = if (p != null) colors.textSecondary else colors.onSurface.copy(alpha = 0.35f),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                style = compactTextStyle(13.sp),
            )
        }
        // A 999dp radius is more than half of the 28dp height, and Compose clamps corner sizes to
        // half the shorter side, so the seal always draws as a full pill.
        val sealShape = RoundedCornerShape(999.dp)
        Row(
            Modifier
                .height(28.dp)
                .testTag("chapterReadSealBtn")
                .clip(sealShape)
                .background(if (isReadOrder) colors.readSealBackground else colors.chipSelected, sealShape)
                .border(0.85.dp, if (isReadOrder) colors.readSealBorder else colors.outline, sealShape)
                .clickable {
                    // Tapping works in both directions. The seal's look follows isReadOrder, which
                    // is recomputed only when b, c or readStamp change, so a toggle shows here
                    // once the read stamp moves.
                    toggleChapterRead(context, segmentKey, chapterKey, cacheSizeState)
                }
                .padding(start = if (isReadOrder) 11.dp else 13.dp, end = 13.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (isReadOrder) {
                Icon(Icons.Filled.Check, null, Modifier.size(13.dp), tint = colors.textTertiary)
            }
            Text(
                if (isReadOrder) "本章已读" else "标为已读",
                color = if (isReadOrder) colors.textTertiary else colors.textSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                softWrap = false,
                maxLines = 1,
                style = compactTextStyle(12.sp),
            )
        }
        Row(
            Modifier
                .clip(RoundedCornerShape(8.dp))
                .clickable(n != null) {
                    openChapter(n, segmentKey, chapterKey, regionState, cacheSizeState)
                }
                .padding(horizontal = 4.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "下一章",
                color = if (n != null) colors.accent else colors.onSurface.copy(alpha = 0.35f),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                style = compactTextStyle(13.sp),
            )
            Icon(
                Icons.AutoMirrored.Filled.KeyboardArrowRight,
                "下一章",
                Modifier.size(16.dp),
                tint = if (n != null) colors.accent else colors.onSurface.copy(alpha = 0.35f),
            )
        }
    }
    // The trailing spacer is 128dp when holder is true and 82dp otherwise, so the space below the
    // strip depends on that flag.
    Spacer(Modifier.height(if (holder.value) 128.dp else 82.dp))
}

/**
 * Builds its rows top to bottom: the voice pack size, the region selector, the region status
 * block, the TTS visibility switch, and an optional AI cache row. Every value comes from the
 * passed states, so changes made by the helpers appear on the next recomposition.
 */
@Composable
internal fun ColumnScope.SheetVoiceHint(
    colors: ReaderColors,
    cacheSizeState: MutableState<Long>,
    context: Context,
    regionState: MutableState<RegionSnapshot>,
    aiCacheSizeState: MutableState<Long>,
    scope: CoroutineScope,
    cacheVersionState: MutableIntState,
) {
    val mb by cacheSizeState
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f)) {
            Text("真人朗读语音", color = colors.textPrimary, style = MaterialTheme.typography.bodyMedium)
            Text("在「声音」页按书卷下载或管理", color = colors.textSecondary, style = MaterialTheme.typography.bodySmall)
        }
        // A negative size means the count is not ready and shows a placeholder. Zero and above
        // show as whole megabytes, for example 0 shows "0MB".
        Text(
            if (mb >= 0L) "${mb}MB" else "统计中…",
            color = colors.accent,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily.Monospace,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
    PanelDivider()
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 11.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            "网络区域",
            Modifier.padding(end = 10.dp),
            color = colors.textPrimary,
            style = MaterialTheme.typography.bodyMedium,
        )
        val selectorShape = RoundedCornerShape(10.dp)
        Row(
            Modifier
                .clip(selectorShape)
                .background(colors.selectorBackground, selectorShape)
                .border(0.75.dp, colors.outline, selectorShape)
                .padding(2.5.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // Each chip pairs a stored mode code with its label. A chip is selected only when the
            // snapshot's mode equals its code exactly, so an unknown mode leaves all three
            // unselected.
            for ((code, label) in listOf("auto" to "自动", "cn" to "国内", "intl" to "国际")) {
                val selected = regionState.value.mode == code
                val chipShape = RoundedCornerShape(8.dp)
                // Only the selected chip gets the filled background and border. Tapping any chip,
                // the selected one included, calls selectRegion with its code.
                Box(
                    Modifier
                        .testTag("regionChip_$code")
                        .clip(chipShape)
                        .background(if (selected) colors.chipSelected else Color.Transparent, chipShape)
                        .then(if (selected) Modifier.border(0.75.dp, colors.outline, chipShape) else Modifier)
                        .clickable { selectRegion(context, code) }
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        label,
                        color = if (selected) colors.accent else colors.textSecondary,
                        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
        }
    }
    Column(
        Modifier
            .fillMaxWidth()
            .background(colors.surface.copy(alpha = 0.55f))
            .padding(horizontal = 16.dp, vertical = 10.dp),
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            if (regionState.value.detecting) {
                CircularProgressIndicator(Modifier.size(13.dp), color = colors.accent, strokeWidth = 1.8.dp)
                Spacer(Modifier.width(6.dp))
            }
            val snapshot = regionState.value
            // Detecting takes priority over everything. Otherwise cn and intl are the manual
            // modes, and any other mode string, not only auto, falls into the auto wording.
            val summary = if (snapshot.detecting) {
                "正在检测网络区域与朗读源连通性…"
            } else {
                when (snapshot.mode) {
                    "cn" -> "手动指定：国内网络（隐藏珠峰 48kHz；国语/粤语朗读包不受影响）"
                    "intl" -> "手动指定：国际网络（显示珠峰 48kHz 与微软在线 TTS）"
                    else -> {
                        // A detectedRegion of cn wins over proxySplit, so the proxy split is
                        // mentioned only for a non-cn result.
                        val network = if (snapshot.detectedRegion == "cn") {
                            "国内网络"
                        } else if (snapshot.proxySplit) {
                            "国际网络（已识别代理分流）"
                        } else {
                            "国际网络"
                        }
                        when {
                            // Order matters here because offline is tested before the source. An
                            // offline snapshot with a CACHED source says it reuses the last
                            // detection, and an offline one with OFFLINE_FALLBACK gets the plain
                            // offline wording rather than the timeout wording.
                            snapshot.offline && snapshot.source == RegionSource.CACHED -> "当前无网络，暂沿用上次识别：$network"
                            snapshot.offline -> "当前无网络，暂按系统默认：$network"
                            snapshot.source == RegionSource.OFFLINE_FALLBACK -> "探测超时，暂按系统默认：$network"
                            snapshot.source == RegionSource.CACHED -> "自动识别（缓存）：$network"
                            else -> "自动识别：$network"
                        }
                    }
                }
            }
            Text(
                summary,
                Modifier.weight(1f).testTag("regionSummaryText"),
                color = colors.textSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
            // Re-detection is offered only in auto mode and is disabled while a detection runs, so
            // no second probe can be started from here until detecting clears.
            if (regionState.value.mode == "auto") {
                TextButton(
                    onClick = { redetectRegion(context) },
                    modifier = Modifier.testTag("regionRedetectBtn"),
                    enabled = !regionState.value.detecting,
                    contentPadding = PaddingValues(start = 8.dp, top = 2.dp, end = 8.dp, bottom = 2.dp),
                ) {
                    RegionRedetectLabel(colors, regionState)
                }
            }
        }
        // Detail lines exist only for auto, non-detecting snapshots, so this loop draws nothing in
        // the manual modes or during detection.
        regionDetailLines(regionState.value).forEachIndexed { index, line ->
            // 有珠峰行时第一行对应珠峰源，其余行对应微软 TTS；未知时按可达显示
            val reachable = if (index == 0 && (regionState.value.exitLabel != null || regionState.value.zhufengReachable != null)) {
                regionState.value.zhufengReachable ?: true
            } else {
                regionState.value.msTtsReachable ?: true
            }
            Row(
                Modifier.fillMaxWidth().padding(top = if (index == 0) 4.dp else 2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The 6dp dot uses the success color when the source is reachable or unknown, and
                // the tertiary text color when it is unreachable.
                Box(
                    Modifier
                        .size(6.dp)
                        .clip(CircleShape)
                        .background(if (reachable) colors.success else colors.textTertiary),
                )
                Spacer(Modifier.width(7.dp))
                Text(
                    line,
                    Modifier.testTag("regionDetailLine_$index"),
                    color = colors.textTertiary,
                    fontWeight = FontWeight.Normal,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
    PanelDivider()
    // toSp divides by the font scale, so the subtitle keeps a 12dp drawn size whatever the system
    // font scale is.
    val subtitleSize = with(LocalDensity.current) { 12.dp.toSp() }
    val ttsOverride = regionState.value.ttsOverride
    // A manual override of on or off takes precedence over the region mode. Any other override
    // value falls back to the hint based on the mode.
    val ttsHint = if (ttsOverride == "on") {
        "（已手动开启，重启保持）"
    } else if (ttsOverride == "off") {
        "（已手动关闭，重启保持）"
    } else if (regionState.value.mode == "auto") {
        "（自动跟随网络实测）"
    } else {
        "（跟随所选区域）"
    }
    // The switch shows ttsVisible and passes the new checked value straight to setMsTtsVisible. It
    // keeps no local state, so it changes only when the snapshot does.
    SettingSwitchRow(
        title = "显示微软在线 TTS",
        checked = regionState.value.ttsVisible,
        subtitle = ttsHint,
        subtitleSize = subtitleSize,
        testTag = "ttsVisibleSwitch",
        onCheckedChange = { setMsTtsVisible(it) },
    )
    // The AI cache row appears only for a positive size, so a size of zero hides both the row and
    // its divider.
    if (aiCacheSizeState.value > 0L) {
        PanelDivider()
        Row(
            Modifier.fillMaxWidth().padding(start = 16.dp, top = 4.dp, end = 8.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text("AI 朗读缓存", color = colors.textPrimary, style = MaterialTheme.typography.bodyMedium)
                Text(
                    "已占用 ${aiCacheSizeState.value}MB",
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // clearAiTtsCache receives the caller's coroutine scope and cacheVersionState rather
            // than doing the work inside the click lambda.
            TextButton(onClick = { clearAiTtsCache(scope, context, cacheVersionState) }) {
                ClearAiCacheLabel(colors)
            }
        }
    }
}

/** 自动模式下各朗读源的连通性明细，每项一行；手动模式或检测中为空 */
private fun regionDetailLines(snap: RegionSnapshot): List<String> {
    // Either condition alone returns nothing, so even an auto snapshot yields no lines while
    // detecting is true.
    if (snap.mode != "auto" || snap.detecting) return emptyList()
    val lines = ArrayList<String>()
    // The Zhufeng line is built from optional parts joined with " · ". With exit label X and an
    // unreachable source it reads "出口 X · 珠峰源不可达".
    val zhufengParts = ArrayList<String>()
    snap.exitLabel?.let { zhufengParts.add("出口 $it") }
    // Latency is added only when the source is reachable and a latency is known. An unreachable
    // source drops it even if zhufengLatencyMs is set.
    snap.zhufengReachable?.let { reachable ->
        val latency = snap.zhufengLatencyMs?.let { " " + formatLatency(it) } ?: ""
        zhufengParts.add("珠峰源" + if (reachable) "可达$latency" else "不可达")
    }
    // With no exit label and unknown reachability, the Zhufeng line is left out entirely.
    if (zhufengParts.isNotEmpty()) {
        lines.add(zhufengParts.joinToString(" · "))
    }
    // The Microsoft TTS line is added only when its reachability is known, and it comes after the
    // Zhufeng line when both exist.
    snap.msTtsReachable?.let { reachable ->
        val latency = snap.msTtsLatencyMs?.let { " " + formatLatency(it) } ?: ""
        lines.add("微软 TTS " + if (reachable) "可达$latency" else "不可达")
    }
    return lines
}
