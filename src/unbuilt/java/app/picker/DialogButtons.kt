/*
 * Supplies dialog button contents as shared Function3 objects that a Compose host calls with a
 * Composer and a changed-flags integer. invoke either skips the group or runs Content, which picks
 * a footer or a text label from kind. The companion holds one instance for each kind from 0 to 5.
 */
package app.picker

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.common.ListFooter

class DialogButtons(
    val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as Composer
        val changed = (p3 as Number).toInt()
        // The mask keeps bits 0 and 4. For example, changed 16 gives 16, so the group is skipped
        // if the composer allows it, while 17 gives 17 and Content runs.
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

    @Composable
    private fun Content() {
        // Kinds 1 and 4, and any value other than 0 to 4, show the same label text.
        when (kind) {
            0 -> {
                ListFooter()
            }

            1 -> {
                Text(text = "取消")
            }

            2 -> {
                Text(text = "再想想")
            }

            3 -> {
                Text(text = "确定")
            }

            4 -> {
                Text(text = "取消")
            }

            else -> {
                Text(text = "取消")
            }
        }
    }

    companion object {
        @JvmField
        val footer = DialogButtons(0)

        @JvmField
        val cancel = DialogButtons(1)

        @JvmField
        val reconsider = DialogButtons(2)

        @JvmField
        val confirm = DialogButtons(3)

        @JvmField
        val cancelSecondary = DialogButtons(4)

        @JvmField
        val cancelTertiary = DialogButtons(5)
    }
}
