/*
 * Renders a verse card meant to be shown inside an animated-visibility container. A tappable upper
 * area shows the verse text with its source reference beneath it. A divider follows, then a bar of
 * three equal-width actions. Tapping the upper area or the first action calls onAnalyze with the
 * verse coordinates, the second action copies the verse and its source to the clipboard, and the
 * third passes the coordinates and noteText to onShare.
 */
package app.reader

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible.ReaderPrefs
import app.ui.ReaderColors

class ShareablePanelContent(
    val onAnalyze: (Int, Int, Int) -> Unit,
    val volume: Int,
    val chapter: Int,
    val verse: Int,
    val theme: ReaderColors,
    val noteText: String,
    val sourceText: String,
    val context: Context,
    val onShare: (Int, Int, Int, String) -> Unit,
) : @Composable (AnimatedVisibilityScope) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // The whole text block is clickable, so a tap anywhere on the verse triggers the same
            // onAnalyze call as the first bar button.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onAnalyze(volume, chapter, verse) }
                    .padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 14.dp),
            ) {
                // Dark mode is read from ReaderPrefs on each composition and passed to VerseText.
                val isDark = ReaderPrefs.isDarkMode()

                VerseText(
                    noteText,
                    16.5.sp,
                    29.5.sp,
                    theme.textPrimary,
                    Modifier.fillMaxWidth(),
                    isDark,
                    J0.l_2.j,
                    0.35.sp,
                    5,
                )

                Spacer(modifier = Modifier.height(10.dp))

                // Source reference, right-aligned behind a short rule
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(7.dp, Alignment.End),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // This 14 by 0.85 dp box, filled with the ornament colour, is the short rule
                    // drawn before the source text.
                    Box(
                        modifier = Modifier
                            .width(14.dp)
                            .height(0.85.dp)
                            .background(theme.ornament),
                    )

                    androidx.compose.material3.Text(
                        text = sourceText,
                        color = theme.textMuted,
                        fontSize = 12.5.sp,
                        fontWeight = J0.l_2.l,
                        fontFamily = J0.r_2.c,
                    )
                }
            }

            androidx.compose.material3.Divider(thickness = 0.75.dp, color = theme.divider)

            // IntrinsicSize.Min fixes the bar's height to its tallest child, so the fillMaxHeight
            // separators stretch only that far and not to the full available height.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .background(theme.barBackground),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Each of the three buttons gets weight 1, so they split the width left after the
                // two fixed 0.75 dp separators equally.
                ActionButton(
                    N1.E_2.A(),
                    "解析",
                    theme.textSecondary,
                    { onAnalyze(volume, chapter, verse) },
                    Modifier.weight(1f),
                )

                Box(
                    modifier = Modifier
                        .width(0.75.dp)
                        .fillMaxHeight()
                        .background(theme.divider),
                )

                ActionButton(
                    N1.E_2.w(),
                    "复制",
                    theme.textSecondary,
                    {
                        // The copied text is noteText, a line break, then sourceText, stored under
                        // the label "verse". It replaces whatever the clipboard held before.
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText("verse", "$noteText\n$sourceText"))
                    },
                    Modifier.weight(1f),
                )

                Box(
                    modifier = Modifier
                        .width(0.75.dp)
                        .fillMaxHeight()
                        .background(theme.divider),
                )

                // The share action uses the accent colour instead of the secondary text colour,
                // and explicitly sets the Button semantic role for accessibility services.
                ActionButton(
                    c2.a_2.Q(),
                    "分享图片",
                    theme.accent,
                    { onShare(volume, chapter, verse, noteText) },
                    Modifier.weight(1f).semantics { role = Role.Button },
                    true,
                )
            }
        }
    }
}
