/*
 * Renders one lazy-list item with theme chips, a card of typesetting sliders and a card of reading
 * preferences. Slider values live in holders owned by the caller: dragging writes them live, and
 * release launches applyReadingSectionStyle in the given scope. Font size also gets a debounced
 * save while dragging. In senior mode the labels change, the font-size default is 22 instead of
 * 19, and only the font-size slider is shown.
 */
package app.backup

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import app.backdrop.LocalDialogState
import app.bible.ui.ThemeChip
import app.optical.DarkModeHelper
import app.ui.AppSettings

/**
 * sliderState is a counter, not a position: each onExpand increments it and every slider gets it
 * as expandKey. Expanding writes the slider's TypesetSlider into settingState and selectedSetting,
 * and a slider is expanded while selectedSetting equals it.
 */
@Composable
fun LazyItemScope.SettingsPanel(
    scope: CoroutineScope,
    fontSize: MutableFloatState,
    selectedSetting: MutableState<TypesetSlider?>,
    sliderState: MutableIntState,
    settingState: MutableState<Any?>,
    lineSpacing: MutableFloatState,
    margin: MutableFloatState,
    readingState: MutableIntState
) {
    // These are read during composition because the click lambda below cannot call composables or
    // read CompositionLocals, and the captured values are what changeTheme receives.
    val systemDark = isSystemInDarkTheme()
    val dialogState = LocalDialogState.current
    Column(modifier = Modifier.fillMaxWidth()) {
        TitledText(if (AppSettings.isSeniorMode()) "屏幕颜色" else "外观主题", if (AppSettings.isSeniorMode()) "点选即时切换" else "点选纸页触发液态切换")
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // The keys are compared with DarkModeHelper.themeModeState.value to mark the selected
            // chip, so they must match the strings that state holds; only the labels depend on
            // senior mode.
            val themeOptions = listOf("system" to if (AppSettings.isSeniorMode()) "跟随手机" else "跟随系统", "light" to if (AppSettings.isSeniorMode()) "白天" else "浅色", "dark" to if (AppSettings.isSeniorMode()) "黑夜" else "深色")
            themeOptions.forEach { (key, label) ->
                val chipOrigin = remember(key) { mutableStateOf<Offset?>(null) }
                // Each chip keeps its own remembered origin, keyed by its mode and null until the
                // chip reports a position, so a click before any report passes null to
                // changeTheme.
                ThemeChip(
                    mode = key,
                    label = label,
                    selected = DarkModeHelper.themeModeState.value == key,
                    onOriginUpdated = { chipOrigin.value = it },
                    onClick = {
                        DarkModeHelper.changeTheme(key, systemDark, dialogState, chipOrigin.value)
                    },
                    modifier = Modifier.weight(1f)
                )
            }
        }
        Spacer(Modifier.height(14.dp))
        TitledText(if (AppSettings.isSeniorMode()) "显示与字体" else "排版尺度", "拖动滑块浮现试印镜")
        // This is non-null only while the font slider is dragged. The effect below is keyed on it,
        // so each new size cancels the pending FontSizeSaver, and only a size held for 80 ms is
        // saved. Null restarts the effect, which returns at once.
        val previewSize = remember { mutableStateOf<Float?>(null) }
        // Applies and stores the previewed font size shortly after it stops changing
        LaunchedEffect(previewSize.value) { FontSizeSaver(previewSize) }
        SanctuaryGroupCard {
            // The label rounds to whole sp, so 19.4 shows as 19sp.
            FontSlider(
                title = if (AppSettings.isSeniorMode()) "字体大小（往右字变大）" else "字体大小",
                value = fontSize.floatValue,
                valueLabel = "${fontSize.floatValue.roundToInt()}sp",
                defaultValue = if (AppSettings.isSeniorMode()) 22f else 19f,
                range = 15f..26f,
                steps = 12,
                isExpanded = selectedSetting.value == TypesetSlider.FONT_SIZE,
                expandKey = sliderState.intValue,
                wheelStep = 0.15f,
                onExpand = {
                    sliderState.intValue += 1
                    settingState.value = TypesetSlider.FONT_SIZE
                    selectedSetting.value = TypesetSlider.FONT_SIZE
                },
                onValueChange = {
                    fontSize.floatValue = it
                    previewSize.value = it
                },
                onRelease = {
                    previewSize.value = null
                    scope.launch {
                        // previewSize was cleared just before, so a save still in its delay is
                        // cancelled, and the released size reaches applyReadingSectionStyle here
                        // instead.
                        applyReadingSectionStyle(TypesetSlider.FONT_SIZE, fontSize.floatValue, settingState, selectedSetting)
                    }
                },
            )
            // In senior mode line spacing and margin are hidden and keep their current values.
            if (!AppSettings.isSeniorMode()) {
                Divider()
                // Line spacing may go below zero. The label keeps one decimal and swaps the hyphen
                // for a minus sign, so -0.1 shows as −0.1×.
                FontSlider(
                    title = "行距",
                    value = lineSpacing.floatValue,
                    valueLabel = String.format("%.1f×", lineSpacing.floatValue).replace('-', '−'),
                    defaultValue = 0.3f,
                    range = -0.1f..1.0f,
                    steps = 12,
                    isExpanded = selectedSetting.value == TypesetSlider.LINE_SPACING,
                    expandKey = sliderState.intValue,
                    fineSteps = 10,
                    onExpand = {
                        sliderState.intValue += 1
                        settingState.value = TypesetSlider.LINE_SPACING
                        selectedSetting.value = TypesetSlider.LINE_SPACING
                    },
                    onValueChange = { lineSpacing.floatValue = it },
                    onRelease = {
                        scope.launch {
                            // Unlike font size, line spacing is not saved during the drag and is
                            // applied only on release.
                            applyReadingSectionStyle(TypesetSlider.LINE_SPACING, lineSpacing.floatValue, settingState, selectedSetting)
                        }
                    },
                )
                Divider()
                // The label rounds, so a margin of 16.4 shows as 16 dp.
                FontSlider(
                    title = "左右边距",
                    value = margin.floatValue,
                    valueLabel = "${margin.floatValue.roundToInt()} dp",
                    defaultValue = 16f,
                    range = 8f..32f,
                    steps = 7,
                    isExpanded = selectedSetting.value == TypesetSlider.MARGIN,
                    expandKey = sliderState.intValue,
                    wheelStep = 0.75f,
                    onExpand = {
                        sliderState.intValue += 1
                        settingState.value = TypesetSlider.MARGIN
                        selectedSetting.value = TypesetSlider.MARGIN
                    },
                    onValueChange = { margin.floatValue = it },
                    onRelease = {
                        scope.launch {
                            applyReadingSectionStyle(TypesetSlider.MARGIN, margin.floatValue, settingState, selectedSetting)
                        }
                    },
                )
            }
        }
        Spacer(Modifier.height(14.dp))
        TitledText(if (AppSettings.isSeniorMode()) "阅读辅助" else "阅读偏好")
        SanctuaryGroupCard {
            // SettingsContent gets the same fontSize holder the slider above writes.
            SettingsContent(fontSize, readingState)
        }
    }
}
