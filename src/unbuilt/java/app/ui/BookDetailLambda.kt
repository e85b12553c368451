/*
 * Draws one of several Compose bodies for the book screens, picked by the integer kind, with
 * content and state carrying untyped inputs that each branch casts to what it needs. Kind 0 is a
 * mini-player row, 1 a navigation icon button, 2 a full screen with a top bar over BookDetailBody,
 * 3 a paragraph with an optional section label, 4 a bullet list, and any other kind a dialog title
 * with a pack badge. Branches nest: kind 2 builds a kind 1 instance through the secondary
 * constructor for its back button, and kind 0 delegates its play/pause icon to ContentLambda2 kind
 * 0. Callers must pair each kind with matching content and state types, or the casts fail at
 * runtime.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.books.BookActionLambda
import app.books.BookCatalog
import app.books.ParagraphItem
import app.components.BookDetailBody
import app.downloads.DownloadPackInfo
import app.icons.AppIcons
import app.player.PlaybackState2
import app.reader.ReaderText
import app.screens.HeaderContentLambda
import app.theme.AppColors
import ui.font.FontFamilies

/**
 * Composable content bodies selected by [kind], working on the captured [content] and [state].
 */
class BookDetailLambda(val kind: Int, val content: Any, val state: Any) {

    // Navigation icon button: state is the click action, content the colors.
    constructor(onClick: () -> Unit, colors: AppColors) : this(1, colors, onClick)

    /**
     * Runs on every composition of the caller and emits only the branch for kind; nothing is
     * cached here except the trailing click action in kind 0.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                // Kind 0 expects a PlaybackState2 in content and a click action in state.
                Row(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val playback = content as PlaybackState2
                    val loading = playback.isLoading
                    // The weight gives the text column all width left after the spinner and
                    // buttons, so long titles ellipsize instead of pushing the buttons off the
                    // row.
                    Column(Modifier.weight(1f)) {
                        // The title is looked up in BookCatalog by bookId on each composition,
                        // with the chapter number placed between two fixed text fragments.
                        Text(
                            text = BookCatalog.bookById(playback.bookId).title + " \u7b2c" + playback.chapter + "\u7ae0",
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // Drop full-width parenthesised parts from the section text
                        val sectionText = Regex("\uff08[^\uff09]*\uff09").replace(playback.sectionText, "").trim()
                        // While loading, one of two fixed status strings, chosen by isBuffering,
                        // replaces the section line; otherwise the section number is shown with
                        // the cleaned section text.
                        Text(
                            text = if (loading) {
                                if (playback.isBuffering) "\u6b63\u5728\u7f13\u51b2\u97f3\u9891\u2026"
                                else "\u6b63\u5728\u5408\u6210\u8bed\u97f3\u2026"
                            } else {
                                "\u7b2c " + playback.section + " \u8282 \u00b7 " + sectionText
                            },
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // The spinner and its 10dp gap appear only while loading, so the row shifts
                    // when loading ends.
                    if (loading) {
                        CircularProgressIndicator(modifier = Modifier.size(26.dp), strokeWidth = 2.dp)
                        Spacer(Modifier.width(10.dp))
                    }
                    // The play/pause icon comes from ContentLambda2 kind 0 with the same playback
                    // value, so icon and row text always reflect one state snapshot.
                    IconButton(onClick = state as () -> Unit) {
                        ContentLambda2(0, playback)()
                    }
                    // remember keeps one BookActionLambda instance across recompositions, so the
                    // trailing button gets a stable click action instead of a new object each
                    // time.
                    val onTrailingClick = remember { BookActionLambda(8) }
                    IconButton(onClick = onTrailingClick, content = MiniPlayerLambdas.trailingIconContent)
                }
            }
            2 -> {
                // Colors come from the ambient FontFamilies.Colors value, not from content or
                // state, so this screen follows whatever the enclosing tree provides.
                val colors = FontFamilies.Colors.current
                Column(Modifier.fillMaxSize().background(colors.background)) {
                    // In kind 2, state is the back action and is handed to a kind 1 instance as
                    // the navigation icon.
                    val onBack = state as () -> Unit
                    TopAppBar(
                        title = { HeaderContentLambda(0, colors)() },
                        navigationIcon = { BookDetailLambda(onBack, colors)() },
                        colors = TopAppBarDefaults.topAppBarColors(containerColor = colors.background)
                    )
                    // content must be a ColumnScope composable; it is drawn by BookDetailBody
                    // beneath the top bar.
                    BookDetailBody(content as @Composable ColumnScope.() -> Unit)
                }
            }
            3 -> {
                // Kind 3 expects a ParagraphItem in content and AppColors in state.
                val paragraph = content as ParagraphItem
                val colors = state as AppColors
                val label = paragraph.sectionLabel?.trim()
                // For text "\n  Intro\nBody" and label " Intro ", label becomes "Intro" and
                // firstLine "Intro", so the label line is skipped; a null or blank label is also
                // skipped.
                val firstLine = paragraph.text.lineSequence().firstOrNull { !it.isBlank() }?.trim()
                // The section label is only shown when it differs from the paragraph's first line
                if (label != null && !label.isBlank() && firstLine != label) {
                    ReaderText(
                        "\u6240\u5c5e\u6bb5\u843d\uff1a" + label,
                        12.5.sp,
                        19.sp,
                        colors.accent,
                        Modifier.padding(bottom = 6.dp),
                        false,
                        fontWeight = FontWeight.Medium,
                        selectable = true
                    )
                }
                // Splits only on "\n" and skips blank lines; trim also drops a trailing "\r", so
                // each non-blank line becomes its own selectable ReaderText.
                for (line in paragraph.text.split("\n")) {
                    if (!line.isBlank()) {
                        ReaderText(
                            line.trim(),
                            14.sp,
                            23.sp,
                            colors.textPrimary,
                            Modifier.padding(bottom = 6.dp),
                            false,
                            selectable = true
                        )
                    }
                }
            }
            4 -> {
                val colors = state as AppColors
                // Each string becomes one prefixed, selectable line; an empty list draws nothing.
                for (item in content as List<String>) {
                    ReaderText(
                        "\u2022 " + item,
                        14.sp,
                        22.sp,
                        colors.textPrimary,
                        Modifier.padding(vertical = 2.dp),
                        false,
                        selectable = true
                    )
                }
            }
            // Kind 1, also built by the secondary constructor, with the click action in state and
            // colors in content.
            1 -> IconButton(onClick = state as () -> Unit) {
                HeaderContentLambda(1, content as AppColors)()
            }
            else -> {
                // Any kind outside 0 to 4 lands here and expects AppColors in content and a
                // DownloadPackInfo in state.
                val colors = content as AppColors
                Column {
                    Text(
                        text = "\u6309\u5377\u4e0b\u8f7d\u7ba1\u7406",
                        color = colors.textPrimary,
                        fontSize = 19.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.Serif,
                        lineHeight = 25.sp,
                        maxLines = 1
                    )
                    Spacer(Modifier.height(7.dp))
                    // Clip and background share CircleShape to form a pill; padding comes after
                    // the border so the icon and text sit inside it, and the test tag lets UI
                    // tests find the badge.
                    Row(
                        modifier = Modifier.height(24.dp)
                            .clip(CircleShape)
                            .background(colors.badgeBackground, CircleShape)
                            .border(0.75.dp, colors.badgeBorder.copy(alpha = 0.65f), CircleShape)
                            .padding(start = 8.dp, end = 10.dp)
                            .testTag("narrBookDialogPackBadge"),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = AppIcons.Pack,
                            contentDescription = null,
                            modifier = Modifier.size(13.dp),
                            tint = colors.accent
                        )
                        Spacer(Modifier.width(5.dp))
                        // state is cast only at this point, so a wrong type in state fails while
                        // the badge is drawn, after the title has been emitted.
                        Text(
                            text = (state as DownloadPackInfo).badgeText,
                            color = colors.accent,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = FontFamilies.textStyleFor(12.sp)
                        )
                    }
                }
            }
        }
    }

}
