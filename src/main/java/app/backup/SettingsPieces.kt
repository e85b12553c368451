package app.backup

import app.optical.accent
import app.optical.background
import app.optical.divider
import app.optical.textPrimary
import app.optical.textSecondary
import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible.AppSettings
import app.bible.BookmarkStore
import app.bible.settings.AdjustTarget
import app.bible.ui.LabeledOptionItem
import app.bible.ui.SliderSettingRow
import app.optical.LocalColors
import app.optical.SanctuaryTokens
import app.optical.SectionCard
import app.optical.toColor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

// The small pieces the 我的 page's files name and no file holds, written from their callers.

/** The reading setting a slider edits (the files call it TypesetSlider, BackupStatus, FontSize). */
typealias TypesetSlider = AdjustTarget
typealias BackupStatus = AdjustTarget
typealias FontSize = AdjustTarget

/** The list builder BackupSettingsPanel calls. */
internal val backupSettingsItems = ::ListeningHomeContent

// Token roles in Compose colours, read from the SanctuaryTokens fields.
internal val SanctuaryTokens.pillBackground: Color get() = cardBg.toColor()
internal val SanctuaryTokens.pillBorder: Color get() = cardBorder.toColor()
internal val SanctuaryTokens.primaryContainer: Color get() = primarySoft.toColor()

/** Extra sections (the records shortcut) show in senior mode, which offers direct access to the marks. */
fun showExtraSections(): Boolean = app.ui.AppSettings.isSeniorMode()

/** A card holding a group of rows. */
@Composable
fun SanctuaryGroupCard(content: @Composable ColumnScope.() -> Unit) = SectionCard(content = content)

/** Section title with an optional caption. */
@Composable
fun TitledText(title: String, subtitle: String? = null) {
    val tokens = LocalColors.current
    Row(Modifier.fillMaxWidth().padding(start = 4.dp, end = 4.dp, bottom = 8.dp), verticalAlignment = Alignment.Bottom) {
        Text(title, color = tokens.textPrimary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
        if (subtitle != null) {
            Text("  $subtitle", color = tokens.textSecondary, style = MaterialTheme.typography.labelSmall)
        }
    }
}

/** Hairline between rows of a group card. */
@Composable
fun Divider() = HorizontalDivider(Modifier.padding(horizontal = 16.dp), 0.75.dp, LocalColors.current.hairline.toColor())

@Composable
fun HomeDivider() = Spacer(Modifier.height(2.dp))

@Composable
fun HomeSpacer() = Spacer(Modifier.height(2.dp))

/** The typography slider row: SliderSettingRow under the names SettingsPanel uses. */
@Composable
fun FontSlider(
    title: String,
    value: Float,
    valueLabel: String,
    defaultValue: Float,
    range: ClosedFloatingPointRange<Float>,
    steps: Int,
    isExpanded: Boolean,
    expandKey: Int,
    wheelStep: Float = 0f,
    fineSteps: Int = 0,
    onExpand: () -> Unit,
    onValueChange: (Float) -> Unit,
    onRelease: () -> Unit,
) = SliderSettingRow(
    title, value, valueLabel, defaultValue, range, steps, isExpanded, expandKey, tickCount = fineSteps,
    onInteractionActive = onExpand, onValueChange = onValueChange, onValueChangeFinished = onRelease,
)

/**
 * Saves a released slider value (font size, line spacing or margin) and lets the floating preview
 * fade 420 ms later (startClearTimer's work). settingState holds the pending clear timer.
 */
fun CoroutineScope.applyReadingSectionStyle(
    target: TypesetSlider,
    value: Float,
    settingState: MutableState<Any?>,
    selected: MutableState<TypesetSlider?>,
) {
    when (target) {
        TypesetSlider.FONT_SIZE -> {
            app.ui.AppSettings.fontScaleState.floatValue = value
            AppSettings.setFontSize(value)
        }
        TypesetSlider.LINE_SPACING -> AppSettings.setLineSpacing((value * 10f).roundToInt() / 10f)
        TypesetSlider.MARGIN -> AppSettings.setReadMarginDp(value.roundToInt())
    }
    // onExpand also writes the slider into settingState, so only a Job found there is cancelled.
    (settingState.value as? Job)?.cancel()
    settingState.value = launch { clearStatusAction(selected) }
}

/** Stores the line spacing whenever its state settles on a new value. */
suspend fun watchLineSpacing(state: MutableFloatState) {
    snapshotFlow { state.floatValue }.collect { AppSettings.setLineSpacing(it) }
}

/** The reading-preference switches (senior mode, pinyin, serif, verse numbers, CKJV, daily verse, search history). */
@Composable
fun ColumnScope.SettingsContent(fontSizeState: MutableFloatState, refreshCounter: MutableIntState) {
    refreshCounter.intValue
    val senior = app.ui.AppSettings.isSeniorMode()
    LabeledOptionItem(
        if (senior) "长辈模式（字更大·界面更简单）" else "长辈模式", senior,
        subtitle = if (senior) null else "大字体与精简界面，直达书签与每日提醒", testTag = "seniorModeSwitch",
    ) { on ->
        AppSettings.setSeniorMode(on)
        // Senior mode raises the font to at least 22; turning it off never lowers it.
        if (on && AppSettings.getFontSize() < 22f) AppSettings.setFontSize(22f)
        fontSizeState.floatValue = AppSettings.getFontSize()
        app.ui.AppSettings.fontScaleState.floatValue = AppSettings.getFontSize()
        app.ui.AppSettings.seniorModeState.value = on
        refreshCounter.intValue++
    }
    Divider()
    LabeledOptionItem("默认开启拼音标注", AppSettings.isPinyin(), testTag = "pinyinSwitch") { AppSettings.setPinyin(it) }
    if (!senior) {
        Divider()
        LabeledOptionItem("宋体（衬线）显示经文", AppSettings.isSerif(), testTag = "serifSwitch") { AppSettings.setSerif(it) }
        Divider()
        LabeledOptionItem("显示节号", AppSettings.isVerseNumbers(), testTag = "verseNumbersSwitch") { AppSettings.setVerseNumbers(it) }
        Divider()
        LabeledOptionItem("默认开启钦定本（CKJV）中英对照", AppSettings.isCompareKjv(), testTag = "compareKjvSwitch") { AppSettings.setCompareKjv(it) }
        Divider()
        LabeledOptionItem("显示每日金句卡", AppSettings.isDailyVerse(), testTag = "dailyVerseSwitch") { AppSettings.setDailyProm(it) }
        Divider()
        LabeledOptionItem("显示搜索历史记录", AppSettings.isSearchHistoryOn(), testTag = "searchHistorySwitch") { value ->
            if (AppSettings.sp.getBoolean("search_history_on", true) != value) {
                AppSettings.sp.edit().putBoolean("search_history_on", value).apply()
                AppSettings.notifyChanged()
            }
        }
    }
}

/** Storage: the audio cache and the narration packs' sizes, and the clear-cache button. */
@Composable
fun SettingsContent(cacheCounter: MutableIntState, context: Context, scope: CoroutineScope) {
    val tokens = LocalColors.current
    val cacheSize = remember { androidx.compose.runtime.mutableStateOf(-1L) }
    val appSize = remember { androidx.compose.runtime.mutableStateOf(-1L) }
    LaunchedEffect(cacheCounter.intValue) { cacheSizeLoader(cacheSize) }
    LaunchedEffect(cacheCounter.intValue) { appSizeLoader(appSize) }
    fun mb(v: Long) = if (v < 0) "计算中" else "$v MB"
    Column(Modifier.fillMaxWidth()) {
        TitledText("存储空间")
        SanctuaryGroupCard {
            Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 8.dp, top = 6.dp, bottom = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text("朗读缓存 " + mb(cacheSize.value), color = tokens.textPrimary, style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.testTag("cacheSize"))
                    Text("朗读包 " + mb(appSize.value), color = tokens.textSecondary, style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.testTag("appSize"))
                }
                TextButton(onClick = { scope.launch { CacheClearer(context, cacheCounter) } }, modifier = Modifier.testTag("clearCacheBtn")) {
                    Text("清空", color = tokens.primary.toColor(), fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}

/** 数据备份与恢复: the export and restore rows. */
@Composable
fun BackupSection(exportLauncher: ActivityResultLauncher<String>, importLauncher: ActivityResultLauncher<Array<String>>) {
    val tokens = LocalColors.current
    Column(Modifier.fillMaxWidth()) {
        TitledText("数据备份与恢复")
        SanctuaryGroupCard {
            BackupRow("导出本地备份", "一键导出全部书签、笔记、高亮、已读章节与读经计划", "backupExportBtn", tokens) {
                FileLauncherAction(exportLauncher, 0).invoke()
            }
            Divider()
            BackupRow("恢复备份", "换机或重装后从本地备份文件完整还原", "backupImportBtn", tokens) {
                FileLauncherAction(importLauncher, 1).invoke()
            }
        }
    }
}

@Composable
private fun BackupRow(title: String, subtitle: String, tag: String, tokens: SanctuaryTokens, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().testTag(tag).clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 13.dp)) {
        Text(title, color = tokens.textPrimary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyLarge)
        Spacer(Modifier.height(2.dp))
        Text(subtitle, color = tokens.textSecondary, style = MaterialTheme.typography.bodySmall)
    }
}

/** The records shortcut: opens the bookmarks and notes list. */
@Composable
fun ShortcutEntry(onOpen: () -> Unit) {
    BookmarkStore.state.value
    val tokens = LocalColors.current
    Column(Modifier.fillMaxWidth()) {
        TitledText("我的记录与提醒")
        SanctuaryGroupCard { SanctuaryGroupCardContent(onOpen, tokens, BookmarkStore.getAll().size) }
    }
}

@Composable
fun RestoreDialogTitle() = Text("从备份文件恢复数据？")

@Composable
fun RestoreDialogText() = Text("将用备份文件中的书签、笔记、高亮、已读章节、读经计划、听读统计与设置替换本机现有数据。")

@Composable
fun RestoreCancelButton(pendingRestoreUri: MutableState<android.net.Uri?>) =
    TextButton(onClick = { pendingRestoreUri.value = null }) { Text("取消") }

/** The confirm button of the restore dialog: closes it and restores from the picked file. */
@Composable
fun BackupRestoreContent(
    pendingRestoreUri: MutableState<android.net.Uri?>,
    fontSizeState: MutableFloatState,
    lineSpacingState: MutableFloatState,
    readMarginDpState: MutableFloatState,
    restoreRefreshTrigger: MutableIntState,
    context: Context,
    fileUri: android.net.Uri,
    scope: CoroutineScope,
) = TextButton(onClick = {
    pendingRestoreUri.value = null
    scope.launch { restoreBackupAction(context, fileUri, fontSizeState, lineSpacingState, readMarginDpState, restoreRefreshTrigger) }
}) { Text("确认恢复", fontSize = 15.sp) }
