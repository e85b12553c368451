/*
 * Pairs one line of sense text with its nesting indent level.
 */
package app.book

data class CbolSenseLine(val indentLevel: Int, val text: String)
