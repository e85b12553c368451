/*
 * Draws the two-line label of a mode-choice button: kind 0 shows the larger, bold senior-mode
 * title and hint, and any other kind shows the smaller standard-mode title and hint.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class ButtonContent(private val kind: Int) {
    companion object {
        /**
         * Only kind 0 is tested, so outlinedButton and any other value get the standard label.
         */
        val filledButton = ButtonContent(0)
        val outlinedButton = ButtonContent(1)
    }

    @Composable
    fun RowScope.Content() {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            if (kind == 0) {
                Text("长辈模式", fontSize = 19.sp, fontWeight = FontWeight.Bold)
                Text("字体更大 · 按钮更简单", fontSize = 12.sp)
            } else {
                Text("标准模式", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Text("默认界面 · 适合熟悉手机操作", fontSize = 11.sp)
            }
        }
    }
}
