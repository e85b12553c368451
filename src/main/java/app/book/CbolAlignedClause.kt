/*
 * Holds a line index, its Chinese text and that line's clause tokens.
 */
package app.book

data class CbolAlignedClause(val lineIndex: Int, val chineseText: String, val originalTokens: List<CbolClauseToken>)
