/*
 * Shows a bottom sheet that previews and shares a picture of the selected verses. The verses are
 * ordered by sortedForShare, then renderShareCard draws them into a bitmap that is kept in
 * preview. The bitmap is drawn again whenever the verse list or the theme changes. The theme row
 * lists every ShareCardTheme and reports a choice through onTheme, so a new render depends on the
 * caller passing the new theme back in. Sharing saves the bitmap on the IO dispatcher, opens the
 * system share with the image's uri and the verses' text, and then calls onDone.
 */
package app.bible2.panels

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bible.AppSettings
import app.bible2.ReaderActionButtons
import app.bible2.ShareCardTheme
import app.bible2.ShareVerseItem
import app.bible2.selection.sortedForShare
import app.bible2.theme.border
import app.bible2.theme.highlight
import app.optical.LocalColors
import app.optical.accent
import app.optical.textSecondary
import app.share.renderShareCard
import app.share.saveShareBitmap
import app.share.shareImage
import app.share.shareText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The share card of the selected verses ([canonical]: in Bible order): a preview in the chosen
 * [theme], the theme chips, and sharing the image with the verses' text through the system sheet.
 * [version] ("cuv" or "kjv") is the text the verses were taken from.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShareCardDialog(
    selected: List<ShareVerseItem>,
    theme: ShareCardTheme,
    canonical: Boolean,
    version: String,
    onTheme: (ShareCardTheme) -> Unit,
    onDone: () -> Unit,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val colors = LocalColors.current
    val scope = rememberCoroutineScope()
    // Sorted again only when the selection or the ordering flag changes.
    val verses = remember(selected, canonical) { sortedForShare(selected, canonical) }
    val preview = remember { mutableStateOf<Bitmap?>(null) }
    val sharing = remember { mutableStateOf(false) }
    // The serif setting is read from AppSettings each time the card is rendered. preview is not
    // cleared before a new render, so the previous bitmap stays on screen until the new one
    // replaces it.
    LaunchedEffect(verses, theme) {
        preview.value = renderShareCard(context, verses, theme, AppSettings.isSerif(), 1f)
    }
    ModalBottomSheet(onDismiss) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp).testTag("shareCardDialog")) {
            // The preview is capped at 420dp in height and scrolls for long cards.
            Box(Modifier.fillMaxWidth().heightIn(max = 420.dp).verticalScroll(rememberScrollState()), contentAlignment = Alignment.Center) {
                preview.value?.let { Image(it.asImageBitmap(), "分享卡片预览", Modifier.fillMaxWidth()) }
            }
            Row(Modifier.padding(vertical = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for (option in ShareCardTheme.entries) {
                    val on = option == theme
                    Text(
                        option.key,
                        Modifier.testTag("shareTheme_" + option.key).border(0.85.dp, if (on) colors.accent else colors.border, RoundedCornerShape(50))
                            .background(if (on) colors.highlight else Color.Transparent, RoundedCornerShape(50))
                            .clickable { onTheme(option) }.padding(horizontal = 12.dp, vertical = 5.dp),
                        color = if (on) colors.accent else colors.textSecondary,
                        fontSize = 12.5.sp,
                    )
                }
                // Only "kjv" shows 钦定本; any other version string shows 和合本.
                Text(if (version == "kjv") "钦定本" else "和合本", Modifier.padding(5.dp), color = colors.textSecondary, fontSize = 12.sp)
            }
            Row(Modifier.fillMaxWidth().padding(bottom = 14.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                TextButton(onDismiss, Modifier.weight(1f), content = ReaderActionButtons.CancelButton)
                Button(
                    {
                        // With no preview, the click does nothing.
                        val bitmap = preview.value ?: return@Button
                        // sharing is set before launching. This disables the button and shows the
                        // preparing label until the share call returns, and then the flag is
                        // cleared and onDone runs.
                        sharing.value = true
                        scope.launch {
                            val uri = withContext(Dispatchers.IO) { saveShareBitmap(context, bitmap) }
                            shareImage(context, uri, shareText(verses))
                            sharing.value = false
                            onDone()
                        }
                    },
                    Modifier.weight(1.25f),
                    enabled = preview.value != null && !sharing.value,
                ) {
                    // The label reads "正在准备…" while sharing or before the preview exists.
                    // Otherwise it reads 分享长图 for more than one verse and 分享图片 for a single verse.
                    Text(
                        if (sharing.value || preview.value == null) "正在准备…" else if (verses.size > 1) "分享长图" else "分享图片",
                        Modifier.testTag("shareConfirmText"),
                    )
                }
            }
        }
    }
}
