/*
 * Holds a token's display text plus a nullable wid value.
 */
package app.book

data class CbolClauseToken(val displayText: String, val wid: Int?)
