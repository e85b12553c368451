/*
 * Lays out a result card as a tappable text block above a three-action bar. Tapping the text block
 * and tapping the Info action both call onCopy with f24sp, chapter and verse. The copy action
 * writes text and analysis straight to the system clipboard through context. The share action
 * hands the same three numbers plus text to onShare.
 */
package app.bible2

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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible.AppSettings
import app.optical.SanctuaryTokens

/** Content of the animated result card: verse text, analysis line and an action bar. */
class ResultCardContent(
    val onCopy: (Int, Int, Int) -> Unit,
    val f24sp: Int,
    val chapter: Int,
    val verse: Int,
    val T: SanctuaryTokens,
    val text: String,
    val analysis: String,
    val context: Context,
    val onShare: (Int, Int, Int, String) -> Unit
) : @Composable AnimatedVisibilityScope.() -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        Column(Modifier.fillMaxWidth()) {
            // The whole block, analysis line included, is the tap target; the bottom padding is
            // larger than the top to leave room above the divider.
            Column(
                Modifier.fillMaxWidth()
                    .clickable { onCopy(f24sp, chapter, verse) }
                    .padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 14.dp)
            ) {
                // Serif use is read from AppSettings.isSerif() every time this composes, not
                // captured in the constructor.
                renderText(
                    text, 16.5.sp, 29.5.sp, T.goldAccent, Modifier.fillMaxWidth(),
                    AppSettings.isSerif(), FontWeight.Normal, 0.35.sp, 5
                )
                Spacer(Modifier.height(10.dp))
                // spacedBy with Alignment.End pushes the short rule and the analysis text to the
                // right edge, with 7dp between them.
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(7.dp, Alignment.End),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A 14dp by 0.85dp bar in accentLine serves as a dash before the analysis
                    // text.
                    Box(Modifier.width(14.dp).height(0.85.dp).background(T.accentLine))
                    Text(
                        analysis,
                        color = T.inkMuted,
                        fontSize = 12.5.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = FontFamily.Serif
                    )
                }
            }
            // Separates the tap target above from the action bar below.
            HorizontalDivider(thickness = 0.75.dp, color = T.divider)
            // Fixed intrinsic height lets the vertical separators fill the bar
            Row(
                Modifier.fillMaxWidth().height(IntrinsicSize.Min).background(T.barBackground),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each action takes weight 1f, so the three split the width equally whatever their
                // label lengths.
                LabelledActionCard(
                    Icons.Outlined.Info, "解析", T.actionInk,
                    { onCopy(f24sp, chapter, verse) },
                    Modifier.weight(1f)
                )
                // A 0.75dp separator, the same thickness as the horizontal divider above.
                Box(Modifier.width(0.75.dp).fillMaxHeight().background(T.divider))
                LabelledActionCard(
                    Icons.Outlined.ContentCopy, "复制", T.actionInk,
                    {
                        // The clipboard service is looked up on each tap; the copied plain text
                        // puts analysis on a second line, e.g. text "A" and analysis "B" give
                        // "A\nB".
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText("verse", text + "\n" + analysis))
                    },
                    Modifier.weight(1f)
                )
                Box(Modifier.width(0.75.dp).fillMaxHeight().background(T.divider))
                // Only the share action uses T.done for its ink and passes the extra true
                // argument.
                LabelledActionCard(
                    Icons.Outlined.Share, "分享图片", T.done,
                    { onShare(f24sp, chapter, verse, text) },
                    Modifier.weight(1f).semantics { },
                    true
                )
            }
        }
    }
}
