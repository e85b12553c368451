/*
 * Builds the voice-and-network settings card from the RegionSnapshot published by
 * RegionDetector.state. The region chips call selectRegion and the online-voice switch calls
 * setTtsShown. Both bump RegionDetector.probeCounter and clear probing, write their preferences,
 * then call refreshState, and the new snapshot reaches this card through collectAsState.
 * regionSummary and regionDetailLines turn the snapshot into the status text shown under the
 * chips.
 */
package app.backup

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible.AppSettings
import app.bible.BibleAssetLoader
import app.bible.RegionDetector
import app.bible.RegionSnapshot
import app.bible.RegionSource
import app.bible.ui.LabeledOptionItem
import app.optical.LocalColors
import app.optical.accent
import app.optical.outline
import app.optical.surface
import app.optical.textPrimary
import app.optical.textSecondary
import app.optical.toColor

// 音声与网络, the 我的 page's voice item (the decompiled TtsSettingsLambda kinds 0 and 1), with the
// network region and online-voice rows of the voice card (KeyboardActionHandler variant 2). The
// pack sizes and the AI cache row of that card stand in the storage item already.

@Composable
fun VoiceModeCard(context: Context) {
    val tokens = LocalColors.current
    // collectAsState recomposes the card each time RegionDetector publishes a new snapshot.
    val region = RegionDetector.state.collectAsState().value
    // The announce switch reads sp directly, which subscribes to nothing, so this read of
    // changeCounter is what refreshes it after notifyChanged.
    AppSettings.awaitLoaded()
    Column(Modifier.fillMaxWidth()) {
        TitledText("音声与网络")
        SanctuaryGroupCard {
            // The switch reads announce_chapter with a default of true and writes only when the
            // value differs. The label is chosen by senior mode.
            LabeledOptionItem(
                if (app.ui.AppSettings.isSeniorMode()) "每章先读书名和第几章（在线声音）" else "章节名语音提示（TTS）",
                AppSettings.sp.getBoolean("announce_chapter", true),
                subtitle = "从第 1 节开始新章时，用当前微软在线声音播报卷名和章号，首次合成需联网。真人录音自带章节片头，不受此开关控制。",
                testTag = "announceChapterSwitch",
            ) { on ->
                if (AppSettings.sp.getBoolean("announce_chapter", true) != on) {
                    AppSettings.sp.edit().putBoolean("announce_chapter", on).apply()
                    AppSettings.notifyChanged()
                }
            }
            Divider()
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 11.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("网络区域", Modifier.padding(end = 10.dp), color = tokens.textPrimary, style = MaterialTheme.typography.bodyMedium)
                // One shape is passed to clip, background and border, so the fill and the outline
                // share the same rounded edge.
                val track = RoundedCornerShape(10.dp)
                Row(
                    Modifier.clip(track).background(tokens.segTrackBg.toColor(), track)
                        .border(0.75.dp, tokens.outline, track).padding(2.5.dp),
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    // Each chip key is also the stored region_mode value, and a chip is selected
                    // when the snapshot's mode equals its key.
                    for ((key, label) in listOf("auto" to "自动", "cn" to "国内", "intl" to "国际")) {
                        val selected = region.mode == key
                        val chip = RoundedCornerShape(8.dp)
                        // Only the selected chip gets the soft fill and the outline, and the
                        // others stay transparent.
                        Box(
                            Modifier.testTag("regionChip_$key").clip(chip)
                                .background(if (selected) tokens.primarySoft.toColor() else Color.Transparent, chip)
                                .then(if (selected) Modifier.border(0.75.dp, tokens.outline, chip) else Modifier)
                                .clickable { selectRegion(context, key) }
                                .padding(horizontal = 12.dp, vertical = 6.dp),
                        ) {
                            Text(
                                label, color = if (selected) tokens.accent else tokens.textSecondary,
                                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                                style = MaterialTheme.typography.labelMedium,
                            )
                        }
                    }
                }
            }
            Column(Modifier.fillMaxWidth().background(tokens.surface.copy(alpha = 0.55f)).padding(horizontal = 16.dp, vertical = 10.dp)) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // The spinner shows only while a probe runs and disappears once detecting
                    // turns false.
                    if (region.detecting) {
                        CircularProgressIndicator(Modifier.size(13.dp), color = tokens.accent, strokeWidth = 1.8.dp)
                        Spacer(Modifier.width(6.dp))
                    }
                    Text(
                        regionSummary(region), Modifier.weight(1f).testTag("regionSummaryText"),
                        color = tokens.textSecondary, style = MaterialTheme.typography.bodySmall,
                    )
                    // Re-detection is offered in auto mode only, and not while a probe runs.
                    if (region.mode == "auto") {
                        // enabled is tied to detecting, so while a probe runs the button shows its
                        // in-progress label and cannot be pressed.
                        TextButton(
                            onClick = { BibleAssetLoader(context, 1).invoke() },
                            modifier = Modifier.testTag("regionRedetectBtn"),
                            enabled = !region.detecting,
                            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 2.dp),
                        ) {
                            Icon(Icons.Filled.Refresh, null, Modifier.size(14.dp), tint = tokens.goldAccent.toColor())
                            Spacer(Modifier.width(3.dp))
                            Text(
                                if (region.detecting) "检测中" else "重新检测", color = tokens.goldAccent.toColor(),
                                fontSize = 12.sp, fontWeight = FontWeight.Medium, maxLines = 1, softWrap = false,
                            )
                        }
                    }
                }
                // The Microsoft TTS line follows the TTS probe, any other line the Everest source; an unknown one counts as reachable.
                regionDetailLines(region).forEachIndexed { index, line ->
                    val reachable = (if (line.startsWith("微软 TTS")) region.ttsReachable else region.everestReachable) ?: true
                    // The first detail row gets 4 dp of top padding and each later row 2 dp.
                    Row(Modifier.fillMaxWidth().padding(top = if (index == 0) 4.dp else 2.dp), verticalAlignment = Alignment.CenterVertically) {
                        // A green dot means reachable or unknown, and a dim dot means the probe
                        // reported unreachable.
                        Box(Modifier.size(6.dp).clip(CircleShape).background(if (reachable) tokens.done.toColor() else tokens.inkDim.toColor()))
                        Spacer(Modifier.width(7.dp))
                        Text(line, Modifier.testTag("regionDetailLine_$index"), color = tokens.inkDim.toColor(), style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
            Divider()
            // A manual override is checked before the mode: override "on" in cn mode still shows
            // the manually-on hint.
            val hint = when {
                region.ttsOverride == "on" -> "（已手动开启，重启保持）"
                region.ttsOverride == "off" -> "（已手动关闭，重启保持）"
                region.mode == "auto" -> "（自动跟随网络实测）"
                else -> "（跟随所选区域）"
            }
            // 12.dp.toSp() fixes the suffix at 12 dp whatever the user's font scale is.
            LabeledOptionItem(
                "显示微软在线 TTS", region.ttsVisible, suffix = hint,
                suffixFontSize = with(LocalDensity.current) { 12.dp.toSp() }, testTag = "ttsVisibleSwitch",
            ) { on -> setTtsShown(on) }
        }
    }
}

/**
 * A region chip: stores region_mode and rebuilds the state; a manual choice of the online voices
 * goes back to following the region. Auto probes again at once.
 */
private fun selectRegion(context: Context, key: String) {
    // Any key other than cn or intl is treated as auto.
    val mode = if (key == "cn" || key == "intl") key else "auto"
    val app = context.applicationContext
    // The application context is stored, so the detector never holds the calling screen's context.
    RegionDetector.appContext = app
    // A probe still running would publish over the choice: drop its result.
    RegionDetector.probeCounter.incrementAndGet()
    RegionDetector.probing.set(false)
    // region_mode is written and notified only when it actually changes.
    if ((AppSettings.sp.getString("region_mode", "auto") ?: "auto") != mode) {
        AppSettings.sp.edit().putString("region_mode", mode).apply()
        AppSettings.notifyChanged()
    }
    // Resetting the override to auto makes online-voice visibility follow the region again after
    // any region tap.
    AppSettings.setTtsOverride("auto")
    // refreshState runs after both writes, so the rebuilt snapshot carries the new mode and the
    // cleared override together.
    RegionDetector.refreshState()
    // Only auto starts a new probe. For cn and intl the stored choice alone decides.
    if (mode == "auto") RegionDetector.startProbe(app, true)
}

/** The online-voice switch: a manual on/off (tts_override) that outlives restarts and detection. */
private fun setTtsShown(on: Boolean) {
    RegionDetector.probeCounter.incrementAndGet()
    RegionDetector.probing.set(false)
    AppSettings.setTtsOverride(if (on) "on" else "off")
    // setTtsOverride and setShowTts notify only on change, but show_tts_set is written as true on
    // every call.
    AppSettings.setShowTts(on)
    AppSettings.sp.edit().putBoolean("show_tts_set", true).apply()
    RegionDetector.refreshState()
}

/**
 * The order of the branches matters: detecting comes first whatever the mode, then the two manual
 * modes, and auto describes the detected network.
 */
private fun regionSummary(s: RegionSnapshot): String = when {
    s.detecting -> "正在检测网络区域与朗读源连通性…"
    s.mode == "cn" -> "手动指定：国内网络（隐藏珠峰 48kHz；国语/粤语朗读包不受影响）"
    s.mode == "intl" -> "手动指定：国际网络（显示珠峰 48kHz 与微软在线 TTS）"
    else -> {
        // A detected region of cn wins over the proxy-split flag, which only refines the
        // international label.
        val network = if (s.detectedRegion == "cn") "国内网络" else if (s.isProxySplit) "国际网络（已识别代理分流）" else "国际网络"
        when {
            // The offline cases come before the source checks, so offline with OFFLINE_FALLBACK
            // reads as the system default, not as a timeout.
            s.isOffline && s.source == RegionSource.CACHED -> "当前无网络，暂沿用上次识别：$network"
            s.isOffline -> "当前无网络，暂按系统默认：$network"
            s.source == RegionSource.OFFLINE_FALLBACK -> "探测超时，暂按系统默认：$network"
            s.source == RegionSource.CACHED -> "自动识别（缓存）：$network"
            else -> "自动识别：$network"
        }
    }
}

/** In auto mode after a probe: the exit country with the Everest source, then the Microsoft TTS. */
private fun regionDetailLines(s: RegionSnapshot): List<String> {
    // Manual modes and running probes show no detail lines.
    if (s.mode != "auto" || s.detecting) return emptyList()
    // For example, reach(true, 85) gives "可达 85ms", reach(true, null) gives "可达" and reach(false,
    // 85) gives "不可达".
    fun reach(ok: Boolean, ms: Long?) = if (ok) "可达" + (ms?.let { " ${it}ms" } ?: "") else "不可达"
    val lines = ArrayList<String>()
    // listOfNotNull drops unknown parts, and when both country and everest result are unknown the
    // first line is left out.
    val first = listOfNotNull(s.ipCountry?.let { "出口 $it" }, s.everestReachable?.let { "珠峰源" + reach(it, s.everestLatencyMs) })
    if (first.isNotEmpty()) lines.add(first.joinToString(" · "))
    // The TTS line appears only once the TTS probe result is known.
    s.ttsReachable?.let { lines.add("微软 TTS " + reach(it, s.ttsLatencyMs)) }
    return lines
}
