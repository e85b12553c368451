/*
 * Provides a decoration wrapper for a note text field. Inside one full-width Box it draws a dimmed
 * hint text when the field is empty, then draws the supplied inner field in the same Box, so the
 * hint sits under the field's text area.
 */
package app.reader

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.sp
import app.ui.ReaderColors

class IntroBannerContent(
    val fontSize: Float,
    val lineHeight: Float,
    val palette: ReaderColors,
    val textState: MutableState<TextFieldValue>,
) : @Composable (@Composable () -> Unit) -> Unit {

    @Composable
    override fun invoke(inner: @Composable () -> Unit) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // Despite its name, this value is true whenever the field holds any text, not when it
            // has focus. The hint therefore disappears as soon as the first character is entered.
            val focused = textState.value.text.isNotEmpty()
            // Placeholder shown while the note field is empty
            if (!focused) {
                androidx.compose.material3.Text(
                    "记录你的默想、祷告与领受…",
                    color = palette.textSecondary.copy(alpha = 0.55f),
                    fontSize = fontSize.sp,
                    lineHeight = lineHeight.sp,
                )
            }
            inner()
        }
    }
}
