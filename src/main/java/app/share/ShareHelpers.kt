package app.share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.core.content.FileProvider
import app.bible2.PaintFactory
import app.bible2.ShareCardTheme
import app.bible2.ShareVerseGroup
import app.bible2.ShareVerseItem
import java.io.File

// The share card: rendering the selected verses into an image, saving it where the FileProvider
// serves it, and the system share intent.

/** Verse numbers with runs folded, e.g. [1, 2, 3, 5] gives "1-3,5". */
object ShareHelpers {
    fun formatVerseNumbers(numbers: List<Int>): String {
        val sorted = numbers.distinct().sorted()
        val parts = ArrayList<String>()
        var i = 0
        while (i < sorted.size) {
            var j = i
            while (j + 1 < sorted.size && sorted[j + 1] == sorted[j] + 1) j++
            parts += if (j > i) "${sorted[i]}-${sorted[j]}" else "${sorted[i]}"
            i = j + 1
        }
        return parts.joinToString(",")
    }
}

/** Consecutive verses of one book and chapter, in the given order. */
fun groupForShare(items: List<ShareVerseItem>): List<ShareVerseGroup> {
    val groups = ArrayList<ShareVerseGroup>()
    for (item in items) {
        val last = groups.lastOrNull()
        if (last != null && last.bookSn == item.bookSn && last.chapter == item.chapter) {
            groups[groups.size - 1] = last.copy(items = last.items + item)
        } else {
            groups += ShareVerseGroup(item.bookSn, item.bookName, item.chapter, listOf(item))
        }
    }
    return groups
}

/** The verses as plain text: each group's verses, then its reference in brackets. */
fun shareText(items: List<ShareVerseItem>): String =
    groupForShare(items).joinToString("\n\n") { group -> group.items.joinToString("") { it.text } + "（" + group.summarize() + "）" }

/** Draws the card: each group's verses with their numbers and its reference, on the theme's paper. */
fun renderShareCard(context: Context, cards: List<ShareVerseItem>, theme: ShareCardTheme, serif: Boolean, fontScale: Float): Bitmap {
    val density = context.resources.displayMetrics.density
    val width = (360 * density).toInt()
    val margin = 28 * density
    val body = PaintFactory.createTextPaint(17 * density * fontScale, serif, 400).apply { color = theme.ink }
    val reference = PaintFactory.createTextPaint(13 * density * fontScale, serif, 400).apply { color = theme.accent }
    val blocks = groupForShare(cards).flatMap { group ->
        val text = group.items.joinToString(" ") { if (group.items.size > 1) "${it.verseSn} ${it.text}" else it.text }
        listOf(layout(text, body, width - 2 * margin, Layout.Alignment.ALIGN_NORMAL),
            layout("—— " + group.summarize(), reference, width - 2 * margin, Layout.Alignment.ALIGN_OPPOSITE))
    }
    val gap = 14 * density
    val height = (2 * margin + blocks.sumOf { it.height } + gap * (blocks.size - 1).coerceAtLeast(0)).toInt()
    val bitmap = Bitmap.createBitmap(width, height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(theme.paper)
    var y = margin
    for (block in blocks) {
        canvas.save()
        canvas.translate(margin, y)
        block.draw(canvas)
        canvas.restore()
        y += block.height + gap
    }
    return bitmap
}

private fun layout(text: String, paint: TextPaint, width: Float, align: Layout.Alignment): StaticLayout =
    StaticLayout.Builder.obtain(text, 0, text.length, paint, width.toInt()).setAlignment(align).setLineSpacing(0f, 1.45f).build()

/** Saves the card as a PNG in the cache folder that the FileProvider shares, and returns its content URI. */
fun saveShareBitmap(context: Context, bitmap: Bitmap): Uri {
    val dir = File(context.cacheDir, "share").apply { mkdirs() }
    val file = File(dir, "verses_${System.currentTimeMillis()}.png")
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
}

/** The system share sheet for the image, with the verses' text beside it. */
fun shareImage(context: Context, uri: Uri, text: String) {
    val send = Intent(Intent.ACTION_SEND)
        .setType("image/png")
        .putExtra(Intent.EXTRA_STREAM, uri)
        .putExtra(Intent.EXTRA_TEXT, text)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    context.startActivity(Intent.createChooser(send, "分享经文").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

private val ShareCardTheme.paper: Int get() = Color.parseColor("#F6F0E1")
private val ShareCardTheme.ink: Int get() = Color.parseColor("#2B2620")
private val ShareCardTheme.accent: Int get() = Color.parseColor("#8A6A2F")
