/*
 * Holds a source name plus two date strings kept as text.
 */
package app.book

data class CbolMetaInfo(val sourceName: String, val cbolUpdatedDate: String, val parsingUpdatedDate: String)
