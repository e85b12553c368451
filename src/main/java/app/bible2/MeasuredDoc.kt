package app.bible2

import android.text.StaticLayout

/**
 * 文档测量结果：分组块、参考排版、数字列宽度与字号、CJK 字墨上下界及总高度。
 */
data class MeasuredDoc(
    val groupBlocks: List<Any>,
    val refLayout: StaticLayout,
    val numColWidth: Float,
    val numTextSize: Float,
    val cjkInkTop: Float,
    val cjkInkBottom: Float,
    val showDecoQuote: Boolean,
    val totalHeight: Int,
)
