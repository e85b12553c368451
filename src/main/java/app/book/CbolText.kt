/*
 * Shared regexes and string helpers for reading entry text. They turn raw code references into
 * padded code strings, classify sense lines by their leading markers and kind, and normalize Greek
 * and Hebrew words for exact or loose matching. The cross-reference and placeholder patterns work
 * as a pair with SenseParser: each reference found in raw text becomes a numbered placeholder,
 * which the parser later resolves. normalizeCode is the single path by which codes are compared,
 * so addCodeIfValid and any code lookups depend on its padding rules.
 */
package app.book

import java.text.Normalizer

object CbolText {

    /**
     * There are three alternatives: a braced `{<...>}` reference (groups 1–2), a bare `<...>`
     * reference (groups 3–4), and a parenthesized number (group 5). An optional W, WA or WT prefix
     * with H or G comes before digits with at most one trailing letter.
     */
    val crossRefPattern = Regex(
        """\{<(?:W([A]?[HG]|T[HG]))?([0-9]+[a-zA-Z]?)>\}|<(?:W([A]?[HG]|T[HG]))?([0-9]+[a-zA-Z]?)>|\(([0-9]+)\)""",
        RegexOption.IGNORE_CASE
    )
    /**
     * The number between the private-use marks U+E000 and U+E001 is read by SenseParser as an
     * index into its collected tag list.
     */
    val placeholderPattern = Regex("\\uE000([0-9]+)\\uE001")
    val whitespacePattern = Regex("\\s+")
    val bookPrefixPattern = Regex("^(?:W[A]?[HG]|WT[HG]|(?:SN)?[HG])", RegexOption.IGNORE_CASE)
    val codePattern = Regex("^([0-9]+)([a-zA-Z])?$")
    /**
     * detectLevel uses these three patterns. For example, "1a1) x" gives 2, "1a) x" gives 1, "1)
     * x" gives 0, and text with none of these markers gives null.
     */
    val basicTypePattern = Regex("^(?:[0-9]+[a-z]+[0-9]+|[a-z]+[0-9]+)[)、．.]\\s*", RegexOption.IGNORE_CASE)
    val partOfSpeechPattern = Regex("^(?:[0-9]+[a-z]+|[a-z]+)[)、．.]\\s*", RegexOption.IGNORE_CASE)
    val leadingCodePattern = Regex("^[0-9]+[)、．.]\\s*")
    val crossRefWordPattern =
        Regex("(?:TWOT|TDNT)[ \\t]*[-:：]?[ \\t]*[0-9a-zA-Z:,./ \\t-]+")
    val leadingNumberPattern = Regex("^[ \\t]*[0-9]{1,5}[a-zA-Z]?[ \\t]*")
    val chineseCrossRefPattern = Regex(
        "(见|参见|参|源自|自|出自|比较|与|同|cf\\.?|see)[ \\t]*(?:((?:SN)?[HG])[ \\t]*)?([0-9]{1,5})([a-zA-Z]+)?",
        RegexOption.IGNORE_CASE
    )
    /**
     * Matches a code such as "H1234" or "G5a" inside running text. It needs 3–5 digits and allows
     * one letter only if no further letter follows. The lookarounds reject codes glued to other
     * letters or digits.
     */
    val embeddedCodePattern =
        Regex(
            "(?<![A-Za-z0-9])((?:SN)?[HG])([0-9]{3,5}(?:[a-zA-Z](?![a-zA-Z]))?)(?![0-9])",
            RegexOption.IGNORE_CASE
        )
    /**
     * Matches a bare number that starts with 0 followed by 3–5 more digits, with no H/G prefix.
     */
    val zeroPrefixCodePattern = Regex("(?<![0-9])0[0-9]{3,5}(?:[a-zA-Z](?![a-zA-Z]))?(?![0-9])")
    val diacriticPattern = Regex("\\p{Mn}+")
    val crossRefWords = setOf("见", "参见", "参", "源自", "自", "出自", "cf", "cf.", "see")
    val partOfSpeechNames = listOf(
        "专有名词", "代名词", "介系词", "连接词", "感叹词", "形容词", "副词", "动词", "名词", "数词", "质词", "助词", "冠词"
    )

    val punctuationChars: Set<Char> = setOf(
        '.', ',', ';', ':', '!', '?', '\u00b7', '\u0387', '\u037e', '\'', '"', '(', ')', '[', ']', '{', '}',
        '«', '»', '—', '–', '-', '，', '。', '、', '；', '：', '？', '！', '“', '”', '‘', '’',
        '\u05c3', '\u05be', '\u05c0'
    )

    /**
     * Gathers at most batchSize indices from start whose wid is positive, skipping "+" words.
     * It returns fewer when the list runs out.
     */
    fun collectSenseIndices(words: ArrayList<ParseWord>, start: Int, batchSize: Int): ArrayList<Int> {
        val out = ArrayList<Int>(batchSize)
        var idx = start
        while (idx < words.size && out.size < batchSize) {
            val word = words[idx]
            // The trim means a "+" with surrounding spaces is skipped as well.
            if (word.wid > 0 && word.word.trim() != "+") out.add(idx)
            idx++
        }
        return out
    }

    fun detectLevel(text: String): Int? =
        when {
            basicTypePattern.containsMatchIn(text) -> 2
            partOfSpeechPattern.containsMatchIn(text) -> 1
            leadingCodePattern.containsMatchIn(text) -> 0
            else -> null
        }

    /**
     * Records a normalized code unless it is unparsable, equal to the current entry's code, or all
     * zeros. The LinkedHashSet keeps first-seen order and drops duplicates. A later phonetic for
     * the same code overwrites the earlier one, with every H or h removed.
     */
    fun addCodeIfValid(
        cur: String,
        codes: LinkedHashSet<String>,
        entries: LinkedHashMap<String, String>,
        rawCode: String,
        phonetic: String?
    ) {
        val code = normalizeCode(rawCode)
        if (code.isEmpty() || code == cur) return
        if (code == "00000") return
        codes.add(code)
        if (!phonetic.isNullOrEmpty()) entries[code] = phonetic.replace("H", "", ignoreCase = true)
    }

    fun isBasicTypeLine(text: String): Boolean =
        text.contains("TWOT") || text.contains("TDNT") || text.contains("基本字型") ||
                text.startsWith("源自") || text.startsWith("可能源自") || text.startsWith("字根") ||
                text.startsWith("与 ") || text.contains("词源")

    // 钦定本（AV）译文行
    fun isKjvLine(text: String): Boolean =
        text.startsWith("钦定本") || text.startsWith("AV -") || text.startsWith("AV-")

    fun isPartOfSpeechLine(text: String): Boolean {
        // Only short lines count, so a long definition that merely mentions a part-of-speech word
        // is not misread.
        if (text.length > 24) return false
        if (text.contains("TWOT") || text.contains("TDNT") || text.contains("钦定本") || text.contains("见 ")) return false
        return partOfSpeechNames.any { text.contains(it) }
    }

    fun normalizeText(value: String): String {
        if (value.isEmpty()) return ""
        val normalized = Normalizer.normalize(value, Normalizer.Form.NFC)
        // Unlike normalizeLoose, this keeps accents and maps only final ς, not Σ or ∑, so it
        // serves exact rather than loose comparison.
        return normalized.lowercase().replace('ς', 'σ')
    }

    /**
     * Keeps only ASCII letters and digits and strips a book prefix. It then accepts digits with at
     * most one letter, padding bare numbers to 5 digits and lettered ones to 4 digits plus the
     * letter. For example, "WH 123" becomes "00123" and "G12a" becomes "0012a", while "12ab" gives
     * "".
     */
    fun normalizeCode(rawCode: String): String {
        val sb = StringBuilder(rawCode.length)
        rawCode.trim().forEach { c ->
            when {
                c in '0'..'9' -> sb.append(c)
                c in 'A'..'Z' -> sb.append(c)
                c in 'a'..'z' -> sb.append(c)
            }
        }
        val cleaned = sb.toString()
        if (cleaned.isEmpty()) return ""
        val trimmed = cleaned.replaceFirst(bookPrefixPattern, "")
        val match = codePattern.find(trimmed) ?: return ""
        var digits = match.groupValues[1]
        val suffix = match.groupValues[2].lowercase()
        // Two specific digit strings, with or without a leading zero, are remapped to fixed codes
        // before padding.
        if (digits == "19691" || digits == "019691") digits = "01969"
        else if (digits == "31961" || digits == "031961") digits = "03196"
        if (suffix.isEmpty()) {
            if (digits.length < 5) digits = digits.padStart(5, '0')
        } else {
            if (digits.length < 4) digits = digits.padStart(4, '0')
            digits = digits + suffix
        }
        return digits
    }

    // 去掉变音符号和希伯来文点符（U+0591..U+05C7），转小写，各种 sigma 统一为 σ
    fun normalizeLoose(value: String): String {
        if (value.isEmpty()) return ""
        // NFD splits accented letters into base letter plus combining marks, which the Mn pattern
        // then removes; for example, "Ἀ" ends as "α".
        val decomposed = Normalizer.normalize(value, Normalizer.Form.NFD)
        val stripped = diacriticPattern.replace(decomposed, "")
        val sb = StringBuilder(stripped.length)
        for (c in stripped) {
            if (c !in '\u0591'..'\u05c7') {
                sb.append(if (c == '\u03a3' || c == '\u03c2' || c == '\u2211') '\u03c3' else c.lowercaseChar())
            }
        }
        return sb.toString()
    }

    // 去掉标点；若只剩希伯来文点符或非间距标记，则返回空串
    fun stripPunctuation(value: String): String {
        if (value.isEmpty()) return ""
        val sb = StringBuilder(value.length)
        var hasVisible = false
        for (c in value) {
            if (c !in punctuationChars) {
                sb.append(c)
                // Hebrew points and non-spacing marks are kept in the output but do not make it
                // count as visible, so input such as a point plus a period yields "".
                if (c !in '\u0591'..'\u05c7' && Character.getType(c) != Character.NON_SPACING_MARK.toInt()) {
                    hasVisible = true
                }
            }
        }
        return if (hasVisible) sb.toString() else ""
    }
}
