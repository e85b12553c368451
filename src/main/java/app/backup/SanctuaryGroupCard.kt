/*
 * Renders the bookmarks entry as one clickable row: a tinted icon tile, a title with a count or a
 * hint under it, and a trailing arrow. Because it is a ColumnScope extension, it can only be
 * called inside a Column. Every colour comes from the passed token set.
 */
package app.backup

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.optical.SanctuaryTokens
import app.optical.toColor

/** Bookmarks entry row shown inside a SanctuaryGroupCard. */
@Composable
fun ColumnScope.SanctuaryGroupCardContent(onClick: () -> Unit, group: SanctuaryTokens, savedCount: Int) {
    // clickable comes before padding, so the touch target and ripple also cover the padded area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The tile is clipped to 11dp corners before its fill, so the background follows the
        // rounded shape.
        Box(
            modifier = Modifier
                .size(38.dp)
                .clip(RoundedCornerShape(11.dp))
                .background(group.primaryContainer),
            contentAlignment = Alignment.Center
        ) {
            // A null contentDescription makes accessibility services treat this icon as
            // decorative.
            Icon(
                Icons.Filled.Bookmark,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = group.primary.toColor()
            )
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the texts all the width left after the tile and the arrow, which keeps
        // the arrow at the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = "查看我的书签与笔记",
                color = group.primary.toColor(),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyLarge
            )
            // A positive count shows the total, so 3 gives 共保存 3 条记录. A count of zero or less
            // shows the long-press hint instead.
            Text(
                text = if (savedCount > 0) "共保存 $savedCount 条记录" else "在经文处长按即可添加",
                color = group.inkMuted.toColor(),
                style = MaterialTheme.typography.bodySmall
            )
        }
        // This arrow is decorative too, and it is tinted with the same muted ink as the subtitle.
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = group.inkMuted.toColor()
        )
    }
}
