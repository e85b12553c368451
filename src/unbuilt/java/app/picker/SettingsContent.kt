/*
 * Renders several settings and picker fragments as Function3 objects that a Compose host calls
 * with a Composer and a changed-flags integer. invoke skips the group or runs Content, which
 * switches on kind. Content reads theme and handler through casts that depend on that kind: colour
 * tokens, click callbacks, lists or state holders. Several branches build child composables
 * through rememberComposableLambda or through remembered handler objects, and pass theme and
 * handler on to them. The switch rows read AppSettings and SeniorMode directly during composition,
 * not from the fields.
 */
package app.picker

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible.AppSettings
import app.bible.DetectionState
import app.optical.LocalColors
import app.optical.OptionList
import app.optical.SanctuaryTokens
import app.optical.SettingsDivider
import app.optical.TitleWithSubtitle
import app.optical.textStyle
import app.screens.AppSettingsSwitchHandler
import app.screens.BackupSectionContent
import app.screens.ListSectionContent
import app.screens.SeniorMode
import app.screens.StateBoundContent
import app.ui.ButtonContents
import app.ui.SettingsScreenContent
import app.ui.TitledSection
import app.widgets.SwitchRow

/**
 * kind selects the branch in Content. theme and handler are untyped, so a caller must pass the
 * types that branch casts to, or the cast throws during composition. For example, kind 0 needs
 * SanctuaryTokens and a () -> Unit, and kind 2 needs a List and a MutableState holding a Set.
 */
class SettingsContent(
    val kind: Int,
    val theme: Any?,
    val handler: Any?,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Builds the kind 3 instance, taking the list first and the tokens second, and stores them as
     * handler and theme in the primary constructor's order.
     */
    constructor(handler: List<*>, theme: SanctuaryTokens) : this(3, theme, handler)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as Composer
        val changed = (p3 as Number).toInt()
        // 0x11 keeps bits 0 and 4. Changed 16 gives 16 and allows skipping, while 17 or 0 does
        // not, so Content runs again.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val content: @Composable () -> Unit = { Content() }
            // Compose compiles a composable lambda to a (Composer, Int) -> Unit function.
            @Suppress("UNCHECKED_CAST")
            (content as (Composer, Int) -> Unit).invoke(composer, 0)
        }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun Content() {
        when (kind) {
            0 -> {
                val colors = theme as SanctuaryTokens
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(
                        text = "开启读经旅程",
                        color = colors.ink,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.Serif,
                    )
                    Spacer(
                        modifier = Modifier.height(6.dp)
                    )
                    Text(
                        text = "把全本 1189 章按顺序分配到每一天，配合真人或在线朗读，按自己的节奏从容读完一遍圣经。",
                        color = colors.inkMuted,
                        fontSize = 13.5.sp,
                        lineHeight = 21.sp,
                    )
                    Spacer(
                        modifier = Modifier.height(14.dp)
                    )
                    val shape = RoundedCornerShape(12.dp)
                    // clip comes before background and clickable, so the fill and the press
                    // indication stay inside the rounded shape. padding comes after clickable, so
                    // the 12.dp vertical band is part of the tap area.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(shape)
                            .background(colors.goldAccent, shape)
                            .clickable(onClick = handler as () -> Unit)
                            .padding(vertical = 12.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = "选择读经节奏",
                            color = colors.onGoldAccent,
                            fontSize = 14.5.sp,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }
            }
            1 -> {
                // remember has no keys, so the AppSettingsSwitchHandler built from the first theme
                // and handler is kept for as long as this branch stays in composition, even if the
                // fields change.
                val switchHandler: () -> Unit = remember {
                    AppSettingsSwitchHandler(7, theme, handler)
                }
                Button(
                    onClick = switchHandler,
                    modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                    shape = RoundedCornerShape(14.dp),
                    content = ButtonContents.itemButton,
                )
            }
            2 -> {
                // Only sizes are compared. A selected set of 5 against a list of 5 shows the
                // deselect-all label, and 4 against 5 shows select-all. Reading value during
                // composition updates the label when the set is replaced.
                val isAllSelected = (handler as MutableState<Set<*>>).value.size == (theme as List<*>).size
                Text(
                    text = if (isAllSelected) "取消全选" else "全选",
                )
            }
            3 -> {
                // rememberComposableLambda keeps one lambda instance for this call site under the
                // given key. ListSectionContent receives the handler list and the tokens in that
                // order.
                TitledSection(
                    title = "经文夹注（和合本）",
                    content = rememberComposableLambda(
                        -931443833,
                        true,
                        ListSectionContent(4, handler as List<*>, theme as SanctuaryTokens)
                    ) as @Composable () -> Unit,
                )
            }
            4 -> {
                // SeniorMode.isEnabled() is read three times in this branch. When it is true, the
                // title is the longer variant, the subtitle is null, and the block of five
                // switches further down is left out.
                val seniorTitle = if (SeniorMode.isEnabled()) "长辈模式（字更大·界面更简单）" else "长辈模式"
                val supporting = if (SeniorMode.isEnabled()) null else "大字体与精简界面，直达书签与每日提醒"
                val seniorOn = SeniorMode.isEnabled()
                // PickerActions receives theme and handler and is remembered without keys, so its
                // first instance serves every later toggle.
                val onSeniorModeChange: (Boolean) -> Unit = remember { PickerActions(7, theme, handler) }
                SwitchRow(
                    title = seniorTitle,
                    checked = seniorOn,
                    subtitle = supporting,
                    testTag = "seniorModeSwitch",
                    onCheckedChange = onSeniorModeChange,
                )
                SettingsDivider()
                // The pinyin row shows in both modes. Each row reads its current value from
                // AppSettings at composition and gets a SettingsScreenContent callback that is
                // remembered once.
                val pinyinOn = AppSettings.isPinyin()
                val onPinyinChange: (Boolean) -> Unit = remember { SettingsScreenContent(22) }
                SwitchRow(
                    title = "默认开启拼音标注",
                    checked = pinyinOn,
                    testTag = "pinyinSwitch",
                    onCheckedChange = onPinyinChange,
                )
                // The serif, verse number, KJV comparison, daily verse and search history rows
                // appear only outside senior mode. Each has its own leading divider, so hiding the
                // rows removes their dividers too.
                if (!SeniorMode.isEnabled()) {
                    SettingsDivider()
                    val serifOn = AppSettings.isSerif()
                    val onSerifChange: (Boolean) -> Unit = remember { SettingsScreenContent(23) }
                    SwitchRow(
                        title = "宋体（衬线）显示经文",
                        checked = serifOn,
                        testTag = "serifSwitch",
                        onCheckedChange = onSerifChange,
                    )
                    SettingsDivider()
                    val verseNumbersOn = AppSettings.isVerseNumbers()
                    val onVerseNumbersChange: (Boolean) -> Unit = remember { SettingsScreenContent(24) }
                    SwitchRow(
                        title = "显示节号",
                        checked = verseNumbersOn,
                        testTag = "verseNumbersSwitch",
                        onCheckedChange = onVerseNumbersChange,
                    )
                    SettingsDivider()
                    val compareKjvOn = AppSettings.isCompareKjv()
                    val onCompareKjvChange: (Boolean) -> Unit = remember { SettingsScreenContent(25) }
                    SwitchRow(
                        title = "默认开启钦定本（CKJV）中英对照",
                        checked = compareKjvOn,
                        testTag = "compareKjvSwitch",
                        onCheckedChange = onCompareKjvChange,
                    )
                    SettingsDivider()
                    val dailyVerseOn = AppSettings.isDailyVerse()
                    val onDailyVerseChange: (Boolean) -> Unit = remember { SettingsScreenContent(26) }
                    SwitchRow(
                        title = "显示每日金句卡",
                        checked = dailyVerseOn,
                        testTag = "dailyVerseSwitch",
                        onCheckedChange = onDailyVerseChange,
                    )
                    SettingsDivider()
                    val searchHistoryOn = AppSettings.isSearchHistoryOn()
                    val onSearchHistoryChange: (Boolean) -> Unit = remember { SettingsScreenContent(27) }
                    SwitchRow(
                        title = "显示搜索历史记录",
                        checked = searchHistoryOn,
                        testTag = "searchHistorySwitch",
                        onCheckedChange = onSearchHistoryChange,
                    )
                }
            }
            5 -> {
                // Kind 5 emits an icon, a spacer and a label with no container of its own, so they
                // are laid out by whichever layout calls this content.
                val colors = theme as SanctuaryTokens
                Icon(
                    imageVector = Icons.Filled.Refresh,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = colors.goldAccent,
                )
                Spacer(
                    modifier = Modifier.width(3.dp)
                )
                // handler must be a State of DetectionState. While isChecking is true the label
                // shows the checking text, and reading value here recomposes the label when the
                // detection state changes.
                val isDetecting = (handler as State<DetectionState>).value.isChecking
                Text(
                    text = if (isDetecting) "检测中" else "重新检测",
                    color = colors.goldAccent,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    softWrap = false,
                    maxLines = 1,
                    style = textStyle(12.sp),
                )
            }
            6 -> {
                // Kind 6 takes its colours from LocalColors instead of theme and passes them to
                // BackupSectionContent along with theme and handler.
                val colors = LocalColors.current
                Column(modifier = Modifier.fillMaxWidth()) {
                    TitleWithSubtitle(
                        title = "数据备份与恢复",
                    )
                    OptionList(
                        content = rememberComposableLambda(
                            1503002310,
                            true,
                            BackupSectionContent(theme, handler, colors, 7)
                        ) as @Composable () -> Unit,
                    )
                }
            }
            else -> {
                // The else branch covers kind 7 and any other value. handler must be a
                // MutableState, which StateBoundContent receives for the trailing slot, while
                // theme supplies the muted colour for the note below.
                TitleWithSubtitle(
                    title = "微软在线 TTS 音色",
                    trailing = rememberComposableLambda(
                        -1736843321,
                        true,
                        StateBoundContent(handler as MutableState<*>, 10)
                    ) as @Composable () -> Unit,
                )
                Text(
                    text = "免下载、逐节高亮；国际网络稳定可用，国内部分网络不稳时请用真人朗读包",
                    modifier = Modifier.padding(start = 6.dp, end = 6.dp, bottom = 8.dp),
                    color = (theme as SanctuaryTokens).inkMuted,
                    fontSize = 12.sp,
                    lineHeight = 17.sp,
                )
            }
        }
    }
}
