/*
 * Draws one row of a reading-plan day with two separate tap targets: the whole row opens the
 * chapter, and the round mark on the left toggles its read state. The row only displays isRead.
 * The caller owns that state and must recompose the row after onToggle before the mark and colours
 * can change.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible.BibleDatabase
import app.bible.ui.getRadioButtonUncheckedIcon
import app.optical.LocalColors
import app.optical.toColor

/**
 * One chapter of a plan day: the read mark (tap toggles it) and the chapter's name (tap opens it
 * in the reader).
 */
@Composable
fun ChapterRow(book: Int, chapter: Int, isRead: Boolean, onToggle: () -> Unit, onOpen: () -> Unit) {
    val tokens = LocalColors.current
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onOpen).padding(horizontal = 14.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The mark has its own clickable nested inside the row's, so a tap on it runs onToggle and
        // not onOpen. Its 30dp box minus 5dp padding on each side leaves a 20dp icon inside a
        // larger touch area.
        Icon(
            imageVector = if (isRead) Icons.Filled.CheckCircle else getRadioButtonUncheckedIcon(),
            contentDescription = if (isRead) "已读" else "标为已读",
            modifier = Modifier.size(30.dp).clip(CircleShape).clickable(onClick = onToggle).padding(5.dp),
            tint = if (isRead) tokens.done.toColor() else tokens.inkDim.toColor()
        )
        Spacer(Modifier.width(8.dp))
        // A read chapter's name dims to inkMuted. The weight lets the name take all the space left
        // before the arrow.
        Text(
            text = "${BibleDatabase.getBookOrDefault(book).fullName} 第 $chapter 章",
            modifier = Modifier.weight(1f),
            color = if (isRead) tokens.inkMuted.toColor() else tokens.ink.toColor(),
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = FontFamily.Serif
        )
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = tokens.inkDim.toColor())
    }
}
