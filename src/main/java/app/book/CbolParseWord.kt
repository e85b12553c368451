package app.book

/**
 * One parsed word, keyed by wid, with its strongCode and morphology.
 */
data class CbolParseWord(val wid: Int, val word: String,
                     val strongCode: String,
                     val analysis: String,          // 形态分析
                     val origin: String,            // 词源
                     val originGloss: String,       // 词源描述
                     val remark: String)

/** ParseWord is the name the loaders and the study UI use for [CbolParseWord]. */
typealias ParseWord = CbolParseWord
