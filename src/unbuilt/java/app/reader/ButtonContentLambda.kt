/*
 * Draws the inside of one of six buttons, chosen by the index fixed at construction. The companion
 * keeps one shared instance per index, so callers pick a variant by name rather than by number.
 * Most variants show only a label. One shows a tinted clear icon, and one shows an icon beside a
 * larger label.
 */
package app.reader

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HighlightOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.textStyleOf

class ButtonContentLambda(
    private val index: Int
) {
    // The receiver is the button's row scope, or the tint colour for the clear icon
    @Composable
    fun TextButtonContent(
        receiver: Any?
    ) {
        // Indexes 0 to 4 each have a branch; 5, used by cancel, and any other value fall to the
        // else branch.
        when (index) {
            0 -> {
                Text("继续编辑")
            }
            1 -> {
                // Only this branch reads receiver, and it casts it to Color, so index 1 must be
                // given the tint colour or the cast throws.
                Icon(Icons.Filled.HighlightOff, contentDescription = null, modifier = Modifier.size(20.dp), tint = receiver as Color)
            }
            2 -> {
                // The icon, an 8 dp gap and the padded label are emitted in this order, so they
                // appear side by side in the caller's row.
                Icon(c2.a_2.M(), contentDescription = null, modifier = Modifier.size(26.dp))
                Spacer(Modifier.width(8.dp))
                Text("朗读本章", modifier = Modifier.padding(vertical = 6.dp), fontSize = 18.sp, fontWeight = FontWeight.Medium, style = textStyleOf(18.sp))
            }
            3 -> {
                Text("删除所选")
            }
            4 -> {
                Text("清空")
            }
            else -> {
                Text(text = "取消")
            }
        }
    }

    /**
     * Each entry's name matches the branch its index selects in TextButtonContent.
     */
    companion object {
        val continueEditing = ButtonContentLambda(0)
        val clearIcon = ButtonContentLambda(1)
        val readChapter = ButtonContentLambda(2)
        val deleteSelected = ButtonContentLambda(3)
        val clearAll = ButtonContentLambda(4)
        val cancel = ButtonContentLambda(5)
    }
}
