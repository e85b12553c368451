/*
 * Three small composables that each pick their content from a MutableState<Boolean>. Each reads
 * .value during composition, so a change to the state recomposes it. None of them writes the
 * state; switching it is left to the caller.
 */
package app.bible2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.optical.glyphTextStyle
import app.ui.glyphs.inactiveToggleIcon
import app.ui.vectors.activeToggleIcon

// 开关按钮上的单字标签，开启时加粗
@Composable
private fun PinyinLabel(tint: Color, showPinyin: MutableState<Boolean>) {
    // The same 16.5.sp goes to fontSize and to glyphTextStyle, so the explicit size and the style
    // agree. softWrap off and maxLines 1 keep the single glyph on one line.
    Text(
        "拼",
        color = tint,
        fontSize = 16.5.sp,
        fontWeight = if (showPinyin.value) FontWeight.Bold else FontWeight.Medium,
        fontFamily = FontFamily.Serif,
        softWrap = false,
        maxLines = 1,
        style = glyphTextStyle(16.5.sp),
    )
}

// 按开关状态切换图标
@Composable
private fun ToggleIcon(tint: Color, active: MutableState<Boolean>) {
    // The icon has a null content description.
    Icon(
        if (active.value) activeToggleIcon() else inactiveToggleIcon(),
        null,
        Modifier.size(20.dp),
        tint = tint,
    )
}

/**
 * Written as a RowScope extension, so it can only be called inside a Row's content, even though it
 * uses no RowScope member.
 */
@Composable
private fun RowScope.ManageLabel(editing: MutableState<Boolean>) {
    Text(if (editing.value) "完成" else "管理")
}
