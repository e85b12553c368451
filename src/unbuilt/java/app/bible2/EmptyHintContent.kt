/*
 * Wraps a text field's inner content in a full-width Box and puts a placeholder hint under it
 * while the shared input text is empty. The hint uses the given font size and line height, with
 * the secondary text colour at 55% alpha. The wrapping lambda is invoked with the given composer
 * and flags of 0.
 */
package app.bible2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.sp
import app.optical.SanctuaryTokens
import kotlin.jvm.functions.Function3

/**
 * 輸入內容為空時在輸入框內顯示提示文字。
 */
class EmptyHintContent(
    val fontSize: Float,
    val lineHeight: Float,
    val colors: SanctuaryTokens,
    val inputState: MutableState<TextFieldValue>
) : Function3<@Composable () -> Unit, Composer, Int, Unit> {
    override fun invoke(inner: @Composable () -> Unit, composer: Composer, flags: Int) {
        val content: @Composable () -> Unit = { Box(modifier = Modifier.fillMaxWidth()) {
            // Reading inputState.value during composition subscribes to it. The hint therefore
            // appears or disappears as the text becomes empty or non-empty.
            if (inputState.value.text.isEmpty()) {
                Text(
                    text = "记录你的默想、祷告与领受…",
                    color = colors.textSecondary.copy(alpha = 0.55f),
                    fontSize = fontSize.sp,
                    lineHeight = lineHeight.sp
                )
            }
            // Called after the hint inside the same Box, so the field's content is drawn over the
            // hint at the same origin.
            inner()
        } }
        // Compose compiles a composable lambda to a (Composer, Int) -> Unit function.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, 0)
    }
}
