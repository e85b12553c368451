/*
 * Shares one verse as a rendered image card, or runs fallback instead when one is given. The verse
 * text is cleaned, and the reference string is split into a book label, chapter and verse. A
 * single ShareCardVerse is then rendered with the theme, font scale and watermark read from
 * AppSettings. The saved bitmap is shared with a plain-text line made of the verse and its
 * reference.
 */
package app.bible2

import android.content.Context
import app.bible.AnnotationStore
import app.bible.AppSettings
import app.bible.Verse
import app.share.renderShareCard
import app.share.saveShareBitmap
import app.share.shareImage
import java.util.regex.Pattern

/** 分享卡片操作 */
private data class ShareCardAction(
    private val fallback: (() -> Unit)?,
    private val context: Context,
    private val verseRef: Verse,
    private val withChapter: Boolean,
    private val reference: String
) {
    fun invoke() {
        if (fallback != null) {
            fallback()
        } else {
            val verseText = AnnotationStore.cleanNoteText(verseRef.text, withChapter).let {
                // A blank cleaned text is replaced by a dash so the card body is not empty.
                if (it.isBlank()) "–" else it
            }
            val line1Bldr = reference.trim()
            // 解析“书卷名 章:节”格式的参照
            val bookLabel: String
            val ch: Int
            val v: Int
            // The shortest leading label is taken before whitespace and chapter:verse, so "John
            // 3:16" gives John, 3 and 16; text after the verse number is ignored.
            val pattern = Pattern.compile("^(.+?)\\s+(\\d+):(\\d+)")
            val matcher = pattern.matcher(line1Bldr)

            if (matcher.find()) {
                bookLabel = matcher.group(1)
                // The digit groups fail to parse only when they overflow Int, and then fall back
                // to 1.
                ch = matcher.group(2).toIntOrNull() ?: 1
                v = matcher.group(3).toIntOrNull() ?: 1
            } else if (line1Bldr.isEmpty()) {
                bookLabel = "圣经"
                ch = 1
                v = 1
            } else {
                // A reference that does not match becomes the whole label, with chapter and verse
                // set to 1.
                bookLabel = line1Bldr
                ch = 1
                v = 1
            }

            val cards = listOf(ShareCardVerse(0, bookLabel, ch, v, verseText))
            // Without a stored theme key, "xuan" is used.
            val themeName = AppSettings.sp.getString("share_card_theme", "xuan") ?: "xuan"
            val bitmap = renderShareCard(
                context,
                cards,
                ShareCardTheme.fromKey(themeName),
                true,
                AppSettings.shareCardFontScale(),
                AppSettings.shareCardWatermark()
            )
            // The plain text uses the untrimmed reference inside full-width parentheses.
            val plainText = verseText + "（" + reference + "）"
            shareImage(context, saveShareBitmap(context, bitmap), plainText)
        }
    }
}
