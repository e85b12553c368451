package app.bible2

/**
 * 将经文切分为不可断开的排版单元（半开区间）：开引号 / 开括号附着到后一单元，
 * 闭符号与标点附着到前一单元，破折号 / 间隔号与其后内容合为一组。
 * 换行符（RTL 模式下还有空格）单独成组。
 */
fun splitVerseLines(text: String, rtl: Boolean): List<IntRange> {
    // An empty string gives an empty list. Every non-empty input gives at least one group, because
    // each pass consumes at least one character.
    if (text.isEmpty()) return emptyList()
    val n = text.length
    // 最坏情况每字一组
    val out = ArrayList<IntRange>(n)
    var i = 0
    while (i < n) {
        // 显式 \n 单独成组（保持换行）
        if (text[i] == '\n') {
            // A newline or RTL space is a one-index group written as `i..i`. Other groups are
            // built with `until`. Both cover exactly one character here.
            out.add(i..i)
            i++
            continue
        }
        // RTL 模式：空格也单独成组
        if (rtl && text[i] == ' ') {
            out.add(i..i)
            i++
            continue
        }
        // Each pass builds one group from `start` to the final `i`. Example, not RTL, "“你好”，": the
        // opening quote is skipped and 你 is taken, so the first group is [0,2), "“你". The next
        // pass takes 好 and then the closing quote and comma, giving [2,5).
        val start = i
        // 前导开引号 / 开括号 — 附加到后续组
        while (i < n && text[i] in "（(「『《“‘[{〈〔【﹝") i++
        if (i < n && text[i] != '\n' && !(rtl && text[i] == ' ') && text[i] !in "）)」』》”’]}〉〕】﹞，。、；：︰？！%…" && text[i] !in "·─—―") {
            i = advanceCursor(i, n, rtl, text)
        } else if (i == start && i < n) {
            i++  // 防止死循环
        }
        // 破折号 / 间隔号连同其后的单元并入当前组
        if (i < n && text[i] in "·─—―") {
            while (i < n && text[i] in "·─—―") i++
            while (i < n && text[i] in "（(「『《“‘[{〈〔【﹝") i++
            if (i < n && text[i] != '\n' && !(rtl && text[i] == ' ') && text[i] !in "）)」』》”’]}〉〕】﹞，。、；：︰？！%…" && text[i] !in "·─—―") {
                i = advanceCursor(i, n, rtl, text)
            }
        }
        // 后续闭符号 / 标点 / 省略号 — 附加到当前组
        while (i < n && text[i] in "）)」』》”’]}〉〕】﹞，。、；：︰？！%…") i++
        out.add(start until i)
    }
    return out
}

/** Advance one unit from [i0]. In RTL mode a Latin/digit run is one unit, so "Genesis 1:1"
 *  never breaks inside a word; otherwise one char per step. */
fun advanceCursor(i0: Int, n: Int, rtl: Boolean, text: String): Int {
    var i = i0
    if (i >= n) return i
    // Outside RTL, and for any non-Latin/digit character, this moves exactly one character. In RTL
    // a run like "Genesis 1:1" is kept whole. "Genesis" stops at the space, and "1:1" stays one
    // unit because ':' has a digit after it.
    if (!rtl || !isLatinOrDigit(text[i])) {
        // CJK / whitespace / symbol: single char per step.
        i++
        return i
    }
    // Latin/digit: absorb contiguous run incl. word-internal punctuation (', -, ., :).
    while (i < n) {
        val c = text[i]
        if (isLatinOrDigit(c)) { i++; continue }
        // word-internal punctuation — only absorb when a letter/digit follows
        if (c == '\'' || c == '-' || c == '.' || c == ':') {
            // An apostrophe, hyphen, dot or colon is taken only when a letter or digit follows.
            // "Lord's" stays one unit, but in "end." the run stops before the final dot, and the
            // dot becomes its own group.
            if (i + 1 < n && isLatinOrDigit(text[i + 1])) { i++; continue }
            return i
        }
        break
    }
    return i
}

fun isLatinOrDigit(c: Char): Boolean = c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9'
