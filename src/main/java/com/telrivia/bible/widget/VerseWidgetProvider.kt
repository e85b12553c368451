/*
 * Draws today's verse into each home-screen widget as a bitmap sized to the widget, with a plain
 * styled-text fallback. onUpdate and onAppWidgetOptionsChanged both funnel into renderWidget,
 * which the companion also exposes so other code can re-render. renderWidget reads settings and
 * the daily entry through runCatching with hard-coded fallbacks, so a read failure still yields a
 * widget. It sizes text from the reported dp bounds, lays it out with layoutText and paints it
 * into a bitmap. Any exception in that step switches the widget to the text view. The tap target
 * opens MainActivity at the day's book, chapter and verse.
 */
package com.telrivia.bible.widget

import app.bible.AppSettings
import app.bible.DailyEntries
import app.bible2.TextFormatter
import app.bible2.TextLayout
import app.bible2.layoutText
import app.bible.ui.refreshWidgets
import com.telrivia.bible.MainActivity
import com.telrivia.bible.R
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Android 桌面小部件 Provider：按小部件尺寸把今日经文渲染成图片显示，
 * 渲染失败时退回纯文本。
 */
class VerseWidgetProvider : AppWidgetProvider() {

    // ── AppWidgetProvider 回调 ────────────────────────────────────

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (widgetId in appWidgetIds) {
            // If options cannot be read, null is passed and renderWidget falls back to default
            // dimensions.
            val opts = runCatching { appWidgetManager.getAppWidgetOptions(widgetId) }.getOrNull()
            renderWidget(context, appWidgetManager, widgetId, opts)
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle
    ) {
        // Options changes arrive on resize; re-rendering here keeps the bitmap matched to the new
        // size.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        renderWidget(context, appWidgetManager, appWidgetId, newOptions)
    }

    companion object {
        /** Re-renders every placed widget, e.g. after the Bible version or font changes. */
        fun full(context: Context) = refreshWidgets(context)

        /**
         * 渲染单个 Widget 实例。
         * 按小部件实际尺寸生成经文图片，失败时改用文本显示。
         */
        fun renderWidget(context: Context, appWidgetManager: AppWidgetManager, widgetId: Int, options: Bundle?) {
            // Each read is guarded separately, so one failing setting does not discard the others.
            val kjvMode = runCatching { AppSettings.getBibleVersion() == "kjv" }.getOrDefault(false)
            val isSerif = runCatching { AppSettings.isSerif() }.getOrDefault(true)
            val dailyChapter = runCatching {
                DailyEntries.entryForDay(java.time.LocalDate.now().dayOfYear)
            }.getOrDefault(Triple(43, 3, 16))
            val bookNumber = dailyChapter.first
            val chapter = dailyChapter.second
            val firstVerseNumber = dailyChapter.third
            val (content, source) = runCatching { DailyEntries.today(kjvMode) }.getOrDefault(
                Pair("你的话是我脚前的灯，是我路上的光。", "诗篇 119:105")
            )
            // A blank verse is replaced by the fallback sentence before punctuation normalization.
            val body = TextFormatter.normalizePunctuation(
                content.ifBlank { "你的话是我脚前的灯，是我路上的光。" }
            )

            // Missing or zero sizes default to 250 by 128 dp.
            val widthDp = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0)?.takeIf { it > 0 } ?: 250
            val heightDp = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0)?.takeIf { it > 0 } ?: 128
            val views = RemoteViews(context.packageName, R.layout.widget_verse)

            val bmp = runCatching {
                val density = (context.resources.displayMetrics.density).coerceIn(1f, 3f)
                val fontScale = context.resources.configuration.fontScale.coerceIn(0.85f, 1.45f)
                // Example: 250 dp wide and 128 dp high give 222 and 72 after padding; at density 2
                // the target width is 444 px.
                val wPx = (widthDp - 28).coerceIn(156, 440)
                val hPx = (heightDp - 56).coerceIn(48, 260)
                val wTarget = (wPx * density).roundToInt().coerceAtLeast(160)
                val fontSizeDp = fontScale * 14f
                // At font scale 1 and density 2 the size is 28 px, inside the 24 to 44 px clamp.
                val fontTargetPx = (fontSizeDp * density).coerceIn(12f * density, density * 22f)
                // Line count is based on dp size: 72 / (14 * 1.48) is about 3.47, so 3 lines,
                // always between 2 and 6.
                val maxLines = (hPx / (fontSizeDp * 1.48f)).toInt().coerceIn(2, 6)
                val img = layoutText(
                    rawText = body,
                    maxWidth = wTarget.toFloat(),
                    fontSize = fontTargetPx,
                    lineSpacing = 1.42f,
                    useBold = isSerif,
                    textColor = ContextCompat.getColor(context, R.color.widget_text_color),
                    maxLines = maxLines,
                )
                // 文字上下各留少许边距，避免字形被裁切
                val topPad = kotlin.math.ceil(fontTargetPx * 0.14f).toInt().coerceAtLeast(2)
                // With 28 px text both pads come to 4 px.
                val bottomPad = maxOf(2, kotlin.math.ceil(fontTargetPx * 0.12f).toInt())
                // The bitmap height is img.startIndex plus both pads, never below 24 px.
                val needH = (img.startIndex + topPad + bottomPad).coerceAtLeast(24)
                val bitmap = Bitmap.createBitmap(wTarget, needH, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                canvas.save()
                // Shifting the canvas by topPad draws the text below the top margin; restore
                // undoes the shift.
                canvas.translate(0f, topPad.toFloat())
                TextLayout.drawLine(img, canvas)
                canvas.restore()
                bitmap
            }.getOrNull()

            if (bmp != null) {
                views.setImageViewBitmap(R.id.widget_image, bmp)
                // The image has no text of its own, so the verse is exposed as its content
                // description.
                views.setContentDescription(R.id.widget_image, body)
                views.setViewVisibility(R.id.widget_image, android.view.View.VISIBLE)
                views.setViewVisibility(R.id.widget_text, android.view.View.GONE)
            } else {
                val displayBody = TextFormatter.insertWordJoiners(body)
                val styledBody = android.text.SpannableString(displayBody)
                // Tagging the whole text as Simplified Chinese steers font and line-break choice
                // in the fallback view.
                styledBody.setSpan(
                    android.text.style.LocaleSpan(Locale.SIMPLIFIED_CHINESE),
                    0,
                    styledBody.length,
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                views.setTextViewText(R.id.widget_text, styledBody)
                views.setViewVisibility(R.id.widget_image, android.view.View.GONE)
                views.setViewVisibility(R.id.widget_text, android.view.View.VISIBLE)
            }
            // The source line is set on both paths.
            views.setTextViewText(R.id.widget_source, "—— $source")

            val intent = Intent(context, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("open_book", bookNumber)
                putExtra("open_chapter", chapter)
                putExtra("open_verse", firstVerseNumber)
            }
            // Every widget shares request code 300, so they share one PendingIntent and the latest
            // render's extras replace the earlier ones.
            val pi = PendingIntent.getActivity(context, 300, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            views.setOnClickPendingIntent(R.id.widget_root, pi)

            // This replaces the widget's whole view set, so every view state must be set above on
            // each call.
            appWidgetManager.updateAppWidget(widgetId, views)
        }
    }
}
