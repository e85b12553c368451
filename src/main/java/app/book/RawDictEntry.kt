/*
 * Plain data holder for two string fields and one boolean flag.
 */
package app.book

data class RawDictEntry(val t: String, val o: String, val m: Boolean)
