/*
 * Builds the text label of an action button: kind picks which button, and count only changes its
 * wording. render is a RowScope extension, so it must be called inside a Row.
 */
package app.bible2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import app.optical.compactTextStyle as textStyleFor

/** Button label: kind 0 is the image generation button, any other kind the download button. */
class ActionButtonContent(
    private val count: Int,
    private val kind: Int
) {
    @Composable
    fun RowScope.render() {
        when (kind) {
            // A count of 2 or more shows the long-image wording, and 0 or 1 shows the single-image
            // wording. The label is one line and ellipsized.
            0 -> {
                Text(
                    if (count > 1) "生成长图" else "生成图片",
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = textStyleFor(15.sp),
                )
            }
            else -> {
                // Any count above 0 switches this label to the continue wording.
                Text(
                    if (count > 0) "继续" else "下载"
                )
            }
        }
    }
}
