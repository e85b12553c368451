/*
 * Draws a circular "Aa" sample button for choosing a text size. All inputs are fixed at
 * construction: selected switches fill, border and text colors together, large picks the glyph
 * size, and onClick goes straight to the clickable modifier. SanctuaryTokens values are turned
 * into Compose colors with toColor.
 */
package app.eldalor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.optical.SanctuaryTokens
import app.optical.compactTextStyle as lineHeightStyle
import app.optical.toColor

/** 圆形字号样例按钮:选中态换底色、描边与文字色,显示 "Aa"。 */
internal class FontSampleButton(
    private val size: Dp,
    private val selected: Boolean,
    private val colors: SanctuaryTokens,
    private val onClick: () -> Unit,
    private val large: Boolean
) {
    /**
     * Every value is read from immutable constructor fields, so showing a different selection or
     * size needs an instance built with the new flags.
     */
    @Composable
    fun Content() {
        val bg = (if (selected) colors.primarySoft else colors.paperBg).toColor()
        val txt = (if (selected) colors.primary else colors.ink).toColor()
        // Clip comes before background, border and clickable, so the press ripple stays inside the
        // circle. The border is primary when selected and hairline otherwise.
        Box(
            modifier = Modifier
                .size(size)
                .clip(CircleShape)
                .background(bg, CircleShape)
                .border(0.85.dp, (if (selected) colors.primary else colors.hairline).toColor(), CircleShape)
                .testTag("cbolFontBtn")
                .semantics { role = Role.Button }
                .clickable(role = Role.Button, onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            // The glyph size follows large (16.5 sp versus 15 sp), but lineHeightStyle always gets
            // 16 sp, so both sizes share one line setting.
            Text(
                "Aa",
                color = txt,
                fontSize = if (large) 16.5.sp else 15.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.Serif,
                softWrap = false,
                maxLines = 1,
                style = lineHeightStyle(16.sp)
            )
        }
    }
}
