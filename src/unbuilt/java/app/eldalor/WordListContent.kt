/*
 * Adds the parsed words of one verse to a lazy list. It adds one item per word, keyed through
 * VerseWordKey, or a single fallback chip item when the parsing has no words.
 */
package app.eldalor

import androidx.compose.foundation.lazy.LazyListScope
import app.book.CbolVerseParsing
import app.optical.SanctuaryTokens
import ui.font.FontFamilies

class WordListContent(
  val parsing: CbolVerseParsing,
  val activeWordIdx: Int?,
  val baseFontSize: Float,
  val fonts: FontFamilies,
  val tokens: SanctuaryTokens,
  val colorTint: Long,
  val baseColor: Long,
  val referenceColor: Long,
  val contentPadding: (Int) -> Unit
) : (LazyListScope) -> Unit {
  override fun invoke(scope: LazyListScope) {
    val words = parsing.words
    if (words.isNotEmpty()) {
      val keyOf = VerseWordKey(parsing, 0)
      // The content-type lambda returns null for every item, so the items are not grouped by type
      // for reuse.
      scope.items(words.size,
        { keyOf(words[it]) },
        { null }
      ) { index ->
        VerseItemContent(words, parsing, index, activeWordIdx, baseFontSize, fonts, tokens, colorTint, baseColor, referenceColor, contentPadding)
      }
    } else {
      // The fixed key keeps the fallback item stable across recompositions.
      scope.item(key = "fallback_words") {
        WordChipsItemContent(parsing, activeWordIdx, baseFontSize, colorTint, baseColor, referenceColor, contentPadding)
      }
    }
  }
}
