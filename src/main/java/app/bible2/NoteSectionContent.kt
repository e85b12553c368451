/*
 * Shows the note panel for one section: if a Mark is given, a card with a header, the note's
 * character count, its full text and edit and delete buttons; if not, an empty-state prompt with a
 * button to write a note. The composable never edits or deletes anything itself. Each action only
 * sets one of the two MutableState<Boolean> flags to true, so the caller must watch them, show its
 * editor or delete step, and set them back to false. Tapping the card, the edit icon or the
 * empty-state button all set onOpen, so they lead to the same action.
 */
package app.bible2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible.Mark
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.EditNote
import app.bible2.theme.MarkBadge as SectionHeader
import app.bible2.theme.highlight
import app.optical.SanctuaryTokens
import app.optical.SectionCard as SanctuaryGroupCard
import app.optical.accent
import app.optical.textPrimary
import app.optical.textSecondary
import app.optical.toColor

@Composable
fun NoteSection(
    note: Mark?,
    colors: SanctuaryTokens,
    onOpen: MutableState<Boolean>,
    onDelete: MutableState<Boolean>,
) {
    // The branch is chosen only by whether a Mark exists; a Mark whose note is an empty string
    // still gets the card, showing "0 字" and no body text.
    if (note != null) {
        // The clickable on the card makes the whole surface open the editor. The IconButtons
        // inside handle their own clicks, so tapping delete sets only onDelete and not onOpen as
        // well.
        SanctuaryGroupCard(
            Modifier.clickable { onOpen.value = true },
            RoundedCornerShape(15.dp),
        ) {
            // The end padding is 8.dp here, but each Text adds 6.dp of its own, so text sits 14.dp
            // from the right edge, matching the 14.dp start.
            Column(Modifier.padding(14.dp, 12.dp, 8.dp, 4.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    SectionHeader(Icons.Rounded.EditNote, "我的笔记", colors.highlight, colors.accent)
                    // The weighted Spacer takes all the free width, which pushes the count to the
                    // row's right edge.
                    Spacer(Modifier.weight(1f))
                    // The count is String.length, which counts UTF-16 code units. "你好" shows "2
                    // 字", while a character outside the Basic Multilingual Plane counts as 2.
                    Text(
                        "${note.note.length} 字",
                        Modifier.padding(end = 6.dp),
                        color = colors.textSecondary,
                        fontSize = 12.sp,
                    )
                }
                Spacer(Modifier.height(10.dp))
                // There is no maxLines, so the card grows with the note and shows the full text.
                Text(
                    note.note,
                    Modifier.padding(end = 6.dp),
                    color = colors.textPrimary,
                    fontSize = 14.5.sp,
                    lineHeight = 23.sp,
                )
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    IconButton(onClick = { onOpen.value = true }) {
                        Icon(Icons.Rounded.Edit, null, tint = colors.textSecondary)
                    }
                    IconButton(onClick = { onDelete.value = true }) {
                        Icon(Icons.Rounded.Delete, null, tint = colors.textSecondary)
                    }
                }
            }
        }
    } else {
        // 空状态：提示并提供“写笔记”入口
        Column(
            Modifier.fillMaxWidth().padding(top = 14.dp, bottom = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The icon sits in a 50.dp circle. Clip and background use the same CircleShape, so
            // the fill stays inside the circle.
            Box(
                Modifier.size(50.dp).clip(CircleShape).background(colors.highlight, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Rounded.Edit, null, Modifier.size(24.dp), tint = colors.accent)
            }
            Spacer(Modifier.height(12.dp))
            Text(
                "这一节还没有笔记",
                color = colors.textPrimary,
                fontSize = 15.5.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Serif,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                "记录你的默想、祷告与领受，随时可以回来查看。",
                color = colors.textSecondary,
                fontSize = 12.5.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(14.dp))
            // The modifier order matters. Clip and background come before clickable, so the ripple
            // stays inside the rounded shape. Padding comes after clickable, so the padded area is
            // also tappable.
            Row(
                Modifier.clip(RoundedCornerShape(12.dp)).background(colors.accent, RoundedCornerShape(12.dp))
                    .clickable { onOpen.value = true }
                    .padding(horizontal = 20.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // onPrimary goes through toColor() before it is used as a tint, while accent and
                // highlight are passed in directly.
                Icon(Icons.Rounded.Edit, null, Modifier.size(17.dp), tint = colors.onPrimary.toColor())
                Spacer(Modifier.width(6.dp))
                Text("写笔记", color = colors.onPrimary.toColor(), fontSize = 14.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
