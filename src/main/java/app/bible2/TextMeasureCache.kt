package app.bible2

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The verse metrics that createVerseMetrics measures for one font size, serif choice and line
 * spacing, with the paints and per-character caches that the pinyin layout draws with. Paints
 * and bounds are fixed at construction, so a style change needs a new instance (the Kotlin form
 * of the decompiled TextMeasureCache.java, whose TextUnit and Dp parameters Kotlin can't pass).
 */
class TextMeasureCache(
    val fontSizeValue: Float,
    val fontSize: TextUnit,
    val fontSizePx: Float,
    val serif: Boolean,
    val fontFamily: FontFamily,
    val lineHeight: TextUnit,
    val verseGap: Dp,
    val verseGapPx: Float,
    val punctuationOffsets: Map<Char, Float>,
    val numberFontSize: TextUnit,
    val numberWidth: Dp,
    val numberWidthPx: Float,
    density: Density,
) {
    /** Body text paints, weight 400 and 700. */
    val regularPaint: TextPaint = PaintFactory.createTextPaint(fontSizePx, serif, 400)
    val boldPaint: TextPaint = PaintFactory.createTextPaint(fontSizePx, serif, 700)

    /** Sans-serif pinyin paint at 0.42 of the font size. */
    val measurePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        textSize = with(density) { (fontSizeValue * 0.42f).sp.toPx() }
    }

    /** Verse-number paint: the body typeface at the number size, Simplified Chinese locale. */
    val localePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = regularPaint.typeface
        textSize = with(density) { numberFontSize.toPx() }
        textLocale = Locale.SIMPLIFIED_CHINESE
    }

    /** Bounds of the reference ideograph and of the pinyin sample "āgyqpj". */
    val sampleBounds = Rect().also { regularPaint.getTextBounds("国", 0, 1, it) }
    val latinBounds = Rect().also { measurePaint.getTextBounds("āgyqpj", 0, 6, it) }
    val sampleCenter = (sampleBounds.top + sampleBounds.bottom) / 2f

    val widthCache = HashMap<Char, Float>(128)
    val heightCache = HashMap<Char, Float>(32)
    private val digitCache = HashMap<Int, Float>(64)

    /** Punctuation kerning for the body text. */
    val layoutHints: PunctuationMetrics =
        PaintFactory.getCachedLayout(fontSizePx, serif, 400, PaintFactory.getSpacingFactor(serif) * fontSizePx)

    /** Vertical shift that centres [number] on the reference ideograph; cached per number. */
    fun numberOffset(number: Int): Float = digitCache.getOrPut(number) {
        val text = number.toString()
        val r = Rect()
        localePaint.getTextBounds(text, 0, text.length, r)
        (sampleCenter - (r.top + r.bottom) / 2f).roundToInt().toFloat()
    }
}
