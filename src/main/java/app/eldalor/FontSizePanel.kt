/*
 * Lays out the study font-size controls and turns every user action into the same callback pair:
 * onChanged receives a Float, then onSizeChanged receives a whole Int. The panel keeps no state of
 * its own. fontSize drives the value label and the stepper arithmetic, sliderValue drives the
 * slider, and store is read only in the slider's second callback. The reset and step buttons fire
 * a TextHandleMove haptic before either callback; slider moves fire none.
 */
package app.eldalor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible2.theme.chipBg
import app.optical.SanctuarySlider
import app.optical.SanctuaryTokens
import app.optical.accent
import app.optical.compactTextStyle as lineHeightStyle
import app.optical.toColor
import kotlin.math.roundToInt

/** 研经字号面板:标题、默认徽标/复位、A-/A+ 步进、13–26 sp 滑块;已达上限时显示"已达长辈清晰上限"提示。 */
internal class FontSizePanel(
    private val shape: Shape,
    private val colors: SanctuaryTokens,
    private val sliderValue: Float,
    private val onChanged: (Float) -> Unit,
    private val onSizeChanged: (Int) -> Unit,
    private val store: MutableState<Float>,
    private val showBadge: Boolean,
    private val haptic: HapticFeedback,
    private val fontSize: Int,
    private val showCapHint: Boolean
) {
    /**
     * Everything is drawn from the constructor values, so the label and slider only move once the
     * caller supplies new fontSize and sliderValue.
     */
    @Composable
    fun Content() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(colors.paperBg.toColor(), shape)
                .border(0.85.dp, colors.hairline.toColor(), shape)
                .testTag("cbolFontPanel")
                // 面板内的点击就地消费,不落到下层
                .pointerInput(Unit) { detectTapGestures(onTap = { }) }
                .padding(
                    horizontal = 14.dp,
                    vertical = 12.dp
                )
        ) {
            // SpaceBetween pushes the title group to the start and the stepper group to the end of
            // the header.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        "研经字号",
                        color = colors.ink.toColor(),
                        fontSize = 13.5.sp,
                        fontWeight = FontWeight.Normal,
                        softWrap = false,
                        maxLines = 1,
                        style = lineHeightStyle(15.sp)
                    )
                    // The badge and the reset chip are exclusive: when showBadge is true only the
                    // label appears, and when it is false the chip that restores
                    // FontSizeDefaults.SIZE_SP appears instead.
                    if (showBadge) {
                        Text(
                            "默认",
                            Modifier.testTag("cbolFontDefaultBadge"),
                            colors.done.toColor(),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium,
                            softWrap = false,
                            maxLines = 1,
                            style = lineHeightStyle(13.sp)
                        )
                    } else {
                        // The padding comes after clickable in the chain, so the 7 by 3 dp inset
                        // lies inside the touch area.
                        val chipShape = RoundedCornerShape(6.dp)
                        Box(
                            Modifier
                                .clip(chipShape)
                                .background(colors.chipBg, chipShape)
                                .testTag("cbolFontResetBtn")
                                .semantics { role = Role.Button }
                                .clickable(role = Role.Button) {
                                    // Reset sends the default twice, first as a Float to onChanged
                                    // and then as an Int to onSizeChanged, in the same order the
                                    // steppers use.
                                    haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                    onChanged(FontSizeDefaults.SIZE_SP.toFloat())
                                    onSizeChanged(FontSizeDefaults.SIZE_SP)
                                }
                                .padding(horizontal = 7.dp, vertical = 3.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                "复位",
                                color = colors.accent,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold,
                                softWrap = false,
                                maxLines = 1,
                                style = lineHeightStyle(12.sp)
                            )
                        }
                    }
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The second argument is fontSize > 13, so it is false at 13, which is also
                    // the slider's lower bound.
                    FontStepButton("A-", fontSize > 13, "cbolFontDecreaseBtn", "减小研经字号", {
                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        // Steps by exactly 1 sp from the constructor's fontSize. For example, 16
                        // gives 15, sent as 15f and then as 15.
                        val next = fontSize - 1
                        onChanged(next.toFloat())
                        onSizeChanged(next)
                    })
                    // Shows the Int fontSize rather than the slider's Float. A slider position
                    // such as 17.4 appears here only after the caller passes a new fontSize.
                    Text(
                        "$fontSize sp",
                        Modifier
                            .widthIn(min = 42.dp)
                            .testTag("cbolFontSizeValue"),
                        colors.primary.toColor(),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = FontFamily.Serif,
                        textAlign = TextAlign.Center,
                        softWrap = false,
                        maxLines = 1,
                        style = lineHeightStyle(16.sp)
                    )
                    // Mirrors A-: the flag is fontSize < 26, and 25 steps to 26, the slider's
                    // upper bound.
                    FontStepButton("A+", fontSize < 26, "cbolFontIncreaseBtn", "增大研经字号", {
                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        val next = fontSize + 1
                        onChanged(next.toFloat())
                        onSizeChanged(next)
                    })
                }
            }
            Spacer(Modifier.height(7.dp))
            // The thumb value is sliderValue clamped to 13..26, so 28 shows at 26 and 12 shows at
            // 13. The first lambda forwards each raw Float to onChanged. The second rounds store's
            // current value, for example 17.6 to 18, and passes it to onSizeChanged. A tickCount
            // of 14 matches the whole sizes from 13 through 26.
            SanctuarySlider(
                sliderValue.coerceIn(13f, 26f),
                16f,
                13f..26f,
                0,
                { onChanged(it) },
                { onSizeChanged(store.value.roundToInt()) },
                modifier = Modifier.testTag("cbolFontSlider"),
                tickCount = 14,
                thumbColor = colors.paperBg.toColor(),
            )
            // SpaceBetween keeps the 13 and 26 labels at the edges, with the cap hint between them
            // when it is shown. The 9 dp horizontal padding insets the labels from the panel's
            // content edges.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 9.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "13",
                    color = colors.inkMuted.toColor(),
                    fontSize = 10.5.sp,
                    fontFamily = FontFamily.Serif,
                    softWrap = false,
                    maxLines = 1,
                    style = lineHeightStyle(12.sp)
                )
                // showCapHint is a separate input and is not derived from fontSize here, so the
                // caller decides when the hint appears.
                if (showCapHint) {
                    Text(
                        "已达长辈清晰上限",
                        Modifier.testTag("cbolFontCapHint"),
                        colors.accent,
                        fontSize = 10.5.sp,
                        fontWeight = FontWeight.Normal,
                        softWrap = false,
                        maxLines = 1,
                        style = lineHeightStyle(12.sp)
                    )
                }
                Text(
                    "26",
                    color = colors.inkMuted.toColor(),
                    fontSize = 10.5.sp,
                    fontFamily = FontFamily.Serif,
                    softWrap = false,
                    maxLines = 1,
                    style = lineHeightStyle(12.sp)
                )
            }
        }
    }
}
