/*
 * Fills a row-scoped button with a 14dp icon, a 4dp gap and a label naming its action: delete,
 * remove highlight or remove bookmark.
 */
package app.picker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.bible.ui2.BibleUiUtils
import app.optical.SanctuaryTokens

@Composable
fun RowScope.TextButtonContent(isDelete: Boolean, isHighlight: Boolean, theme: SanctuaryTokens) {
    // isDelete takes priority over isHighlight, and with both false the button acts as
    // remove-bookmark.
    val icon = if (isDelete) R1.o_2.Y() else if (isHighlight) a.b_2.K() else BibleUiUtils.getFindInPageIcon()
    // Delete tints both the icon and the label with the danger colour. The other two actions use
    // inkMuted.
    Icon(icon, null, modifier = Modifier.size(14.dp), tint = if (isDelete) theme.danger else theme.inkMuted)
    Spacer(modifier = Modifier.width(4.dp))
    Text(if (isDelete) "删除" else if (isHighlight) "取消高亮" else "取消书签", color = if (isDelete) theme.danger else theme.inkMuted, style = MaterialTheme.typography.labelMedium)
}
