/*
 * Rewrites verse text before display. It moves a dangling fullwidth opening parenthesis to the
 * next verse and maps ASCII and corner-bracket punctuation to fullwidth or curly forms. It drops
 * tabs and stray spaces, and it inserts U+2060 word joiners so line breaking keeps brackets and
 * punctuation attached to their neighbours. Each method stands alone and returns its input
 * unchanged when it is empty.
 */
package app.bible2

import app.bible.Verse

/**
 * Text formatting and punctuation normalization.
 */
object TextFormatter {

  val ellipsisPattern = Regex("\\.{3,}")

  /**
   * Characters that must stay glued to the character after them.
   */
  val openingBrackets = charArrayOf('\uFF08', '(', '\u300C', '\u300E', '\u300A', '\u201C', '\u2018', '[', '{', '\u3008', '\u3014', '\u3010', '\uFE5D')
  /**
   * Closing brackets plus fullwidth punctuation, percent and ellipsis; each must stay glued to the
   * character before it.
   */
  val closingBrackets = charArrayOf('\uFF09', ')', '\u300D', '\u300F', '\u300B', '\u201D', '\u2019', ']', '}', '\u3009', '\u3015', '\u3011', '\uFE5E', '\uFF0C', '\u3002', '\u3001', '\uFF1B', '\uFF1A', '\uFE30', '\uFF1F', '\uFF01', '%', '\u2026')
  val middleDots = charArrayOf('\u00B7', '\u2500', '\u2014', '\u2015')

  /**
   * Any verse ending in a fullwidth opening parenthesis loses it, and the next verse gains it at
   * its start; on the last verse it is simply dropped. Example: texts "A（" and "B" become "A" and
   * "（B".
   */
  fun fixOpeningParens(verses: List<Verse>): List<Verse> {
    if (verses.isEmpty()) return verses
    val result = verses.toMutableList()
    for (i in result.indices) {
      val text = result[i].text
      if (text.endsWith("\uFF08", false)) {
        result[i] = result[i].copy(text = text.dropLast(1))
        if (i + 1 < result.size) {
          result[i + 1] = result[i + 1].copy(text = "\uFF08" + result[i + 1].text)
        }
      }
    }
    return result
  }

  /**
   * Puts a joiner after each opening bracket, before each closing mark, and on both sides of
   * dashes and middle dots. Example: "（甲）" gains a joiner after "（" and another before "）".
   */
  fun insertWordJoiners(text: String): String {
    if (text.isEmpty()) return text
    val builder = StringBuilder(text.length + 12)
    for (i in text.indices) {
      val ch = text[i]
      when {
        ch in middleDots -> {
          // Checking the last output character prevents a second joiner right after one already
          // added for a preceding bracket. It also keeps a joiner from starting the text.
          if (builder.isNotEmpty() && builder[builder.length - 1] != '\u2060') builder.append('\u2060')
          builder.append(ch)
          // Nothing is appended after the final character, so the result never ends in a joiner.
          if (i + 1 < text.length) builder.append('\u2060')
        }
        ch in openingBrackets -> {
          builder.append(ch)
          if (i + 1 < text.length) builder.append('\u2060')
        }
        ch in closingBrackets -> {
          if (builder.isNotEmpty() && builder[builder.length - 1] != '\u2060') builder.append('\u2060')
          builder.append(ch)
        }
        else -> builder.append(ch)
      }
    }
    return builder.toString()
  }

  fun normalizePunctuation(input: String): String {
    if (input.isEmpty()) return input
    var shouldNormalize = false
    for (ch in input) {
      // A quick pre-scan: the text is rebuilt only if it holds a character the loop below may
      // rewrite.
      if (ch == '(' || ch == ')' || ch == '\u300C' || ch == '\u300D' || ch == '\u300E' || ch == '\u300F' || ch == '\'' || ch == '\t' || ch == '\r' || ch == ' ' || ch == '\u3000' || ch == '.' || ch == ';') {
        shouldNormalize = true
        break
      }
    }
    if (!shouldNormalize) return input
    var working = input
    // Runs of three or more dots become two ellipsis characters, so "a....b" gives "a……b". Single
    // and double dots stay as they are.
    if (working.contains("...")) {
      working = ellipsisPattern.replace(working, "\u2026\u2026")
    }

    // Straight apostrophes alternate between left and right single quotes across the whole string,
    // starting with left.
    var openQuote = true
    val normalized = StringBuilder(working.length)
    var idx = 0
    loop@ while (idx < working.length) {
      val ch = working[idx]
      when (ch) {
        '\t', '\r', '\u3000' -> {
          // dropped together with any spaces, tabs or carriage returns that follow
          while (idx + 1 < working.length && (working[idx + 1] == ' ' || working[idx + 1] == '\t' || working[idx + 1] == '\r')) idx++
          idx++
        }
        ' ' -> {
          // A run of spaces becomes one space only if the output character before it and the input
          // character after it are both ASCII letters or digits. Otherwise the run is dropped, so
          // "in 3" keeps its space and "神 爱" loses it.
          val prev = if (normalized.isNotEmpty()) normalized[normalized.length - 1] else '\u0000'
          idx++
          while (idx < working.length && working[idx] == ' ') idx++
          val next = if (idx < working.length) working[idx] else '\u0000'
          if (prev in '0'..'z' && prev.isLetterOrDigit() && next in '0'..'z' && next.isLetterOrDigit()) normalized.append(' ')
        }
        ';' -> {
          normalized.append('\uFF1B')
          idx++
        }
        '(' -> {
          normalized.append('\uFF08')
          idx++
        }
        ')' -> {
          normalized.append('\uFF09')
          idx++
        }
        '\u300C' -> {
          normalized.append('\u201C')
          idx++
        }
        '\u300D' -> {
          normalized.append('\u201D')
          idx++
        }
        '\u300E' -> {
          normalized.append('\u2018')
          idx++
        }
        '\u300F' -> {
          normalized.append('\u2019')
          idx++
        }
        '\'' -> {
          normalized.append(if (openQuote) '\u2018' else '\u2019')
          openQuote = !openQuote
          idx++
        }
        else -> {
          normalized.append(ch)
          idx++
        }
      }
    }
    // The trim removes leading or trailing whitespace that the loop never touches, such as
    // newlines.
    return normalized.toString().trim()
  }

  /**
   * A lighter pass than normalizePunctuation. It drops tabs, carriage returns and ideographic
   * spaces and maps corner brackets to curly quotes. ASCII punctuation, dots and spaces are left
   * as they are.
   */
  fun convertCornerQuotes(input: String): String {
    if (input.isEmpty()) return input
    var hasTab = false
    var hasBracket = false
    for (ch in input) {
      if (ch == '\t' || ch == '\r' || ch == '\u3000') hasTab = true
      if (ch == '\u300C' || ch == '\u300D' || ch == '\u300E' || ch == '\u300F') hasBracket = true
      // Once both kinds have been seen, the rest of the scan cannot change the outcome.
      if (hasTab && hasBracket) break
    }
    if (!hasTab && !hasBracket) return input
    val result = StringBuilder(input.length)
    for (ch in input) {
      when (ch) {
        '\t', '\r', '\u3000' -> {}
        '\u300C' -> result.append('\u201C')
        '\u300D' -> result.append('\u201D')
        '\u300E' -> result.append('\u2018')
        '\u300F' -> result.append('\u2019')
        else -> result.append(ch)
      }
    }
    return result.toString()
  }

  /**
   * Applies the trailing-parenthesis test of fixOpeningParens to a single string, which has no
   * neighbour to receive the parenthesis.
   */
  fun stripLeadingParen(text: String): String {
    return if (text.endsWith("\uFF08", false)) text.dropLast(1) else text
  }
}
