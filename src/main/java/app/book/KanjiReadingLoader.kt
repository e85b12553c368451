/*
 * Builds the word-by-word parsing of one verse from the book for the level and the heading at the
 * packed row and column. A shared listing table is lazily decoded from an xz asset under
 * double-checked locking, and each word's listing indices are resolved into a ParseWord. Each text
 * line is then split into tokens. The tokens are aligned to those words by a cursor that only
 * moves forward and carries over from line to line, so alignment follows word order across the
 * whole verse.
 */
package app.book

import app.bible.BinaryReader
import app.bible2.TextFormatter
import cbol.ui.readXzAsset

class KanjiReadingLoader(private val level: Int, private val row: Int, private val column: Int) {
    fun load(): CbolVerseParsing? {
        val book = BookRepository.loadBook(level) ?: return null
        val heading = book.headings[BookRepository.packPosition(row, column)] ?: return null
        // Lazy-load book listing tables
        val isLevelOne = level <= 39
        // Levels up to 39 use bookListing and searchLock, higher ones bookListingBackup and
        // verseLock; for example, level 40 uses the backup slot. The slot is read again inside the
        // lock, and a failed decode stores nothing, so a later call retries.
        val bookListing = (if (isLevelOne) BookRepository.bookListing else BookRepository.bookListingBackup)
            ?: synchronized(if (isLevelOne) BookRepository.searchLock else BookRepository.verseLock) {
                (if (isLevelOne) BookRepository.bookListing else BookRepository.bookListingBackup)
                    ?: run {
                        val ctx = BookRepository.appContext ?: return null
                        val assetPath = if (isLevelOne) "" else ""
                        runCatching {
                            val data = ctx.readXzAsset(assetPath, maxSize = 524_288)
                            val dr = BinaryReader(data)
                            dr.readMagic("")
                            // Layout is the radical names, then per entry a level, pinyin and
                            // English string read in that interleaved order, then the extras list.
                            val radicalCount = dr.readVarint()
                            val radicalNames = Array(radicalCount) { dr.readString() }
                            val entryCount = dr.readVarint()
                            val levels = Array(entryCount) { "" }
                            val pinyins = Array(entryCount) { "" }
                            val englishes = Array(entryCount) { "" }
                            repeat(entryCount) { i ->
                                levels[i] = dr.readString()
                                pinyins[i] = dr.readString()
                                englishes[i] = dr.readString()
                            }
                            val extrasCount = dr.readVarint()
                            val extras = Array(extrasCount) { dr.readString() }
                            dr.checkEnd()
                            BookListing(radicalNames, levels, pinyins, englishes, extras)
                        }.getOrNull()?.also {
                            if (isLevelOne) BookRepository.bookListing = it else BookRepository.bookListingBackup = it
                        }
                    }
            }
            ?: return null

        val results = ArrayList<ParseWord>()
        for (word in heading.words) {
            val textWordId = word.wordId
            val text = word.text.trim()
            // Words with no positive id or with text "+" get no ParseWord, so positions in results
            // need not match positions in heading.words.
            if (textWordId <= 0 || text == "+") continue
            // Out-of-range indices resolve to empty strings through getOrNull rather than
            // throwing. The entry index feeds three fields, while radical and reference use their
            // own indices.
            val lv = bookListing.levels.getOrNull(word.entryIndex) ?: ""
            val rad = bookListing.radicalNames.getOrNull(word.radicalIndex) ?: ""
            val pin = bookListing.pinyins.getOrNull(word.entryIndex) ?: ""
            val eng = bookListing.englishes.getOrNull(word.entryIndex) ?: ""
            val ref = bookListing.extras.getOrNull(word.referenceIndex) ?: ""
            results.add(
                ParseWord(
                    textWordId,
                    text,
                    CbolText.normalizeCode(lv),
                    TextFormatter.convertCornerQuotes(rad).trim(),
                    pin.trim(),
                    TextFormatter.convertCornerQuotes(eng).trim(),
                    TextFormatter.convertCornerQuotes(ref).trim(),
                )
            )
        }

        // Split each line into tokens and link them to the parsed words in order
        val texts = heading.texts
        val translations = heading.translations
        // The longer of texts and translations sets the line count; a missing side reads as empty.
        val lineCount = maxOf(texts.size, translations.size)
        val lines = ArrayList<CbolAlignedClause>(lineCount)
        // Shared across lines, so each line resumes matching after the last word matched on the
        // previous one.
        var wordCursor = 0
        for (lineIdx in 0 until lineCount) {
            val lineText = texts.getOrNull(lineIdx)?.trim() ?: ""
            val translationRaw = translations.getOrNull(lineIdx) ?: ""
            val translation = if (translationRaw.isBlank()) "" else TextFormatter.convertCornerQuotes(translationRaw).trim()
            val trimmed = lineText.trim()
            val tokens: List<String> = if (trimmed.isEmpty()) {
                emptyList()
            } else {
                val parts = ArrayList<String>()
                for (piece in CbolText.whitespacePattern.split(trimmed)) {
                    if (piece.isEmpty()) continue
                    // Break after each hyphen or maqaf, keeping the mark on the left part
                    var start = 0
                    for (i in piece.indices) {
                        val ch = piece[i]
                        // For example, "a-b-c" gives "a-", "b-", "c". A trailing mark leaves
                        // nothing after it, so "a-" yields just "a-".
                        if (ch == '-' || ch == '\u05be') {
                            val part = piece.substring(start, i + 1)
                            if (part.isNotEmpty()) parts.add(part)
                            start = i + 1
                        }
                    }
                    if (start < piece.length) {
                        val part = piece.substring(start)
                        if (part.isNotEmpty()) parts.add(part)
                    }
                }
                parts
            }

            val (lineTokens, nextCursor) = if (tokens.isEmpty()) {
                // A line with no tokens matches nothing and leaves the cursor where it was.
                Pair(emptyList<CbolClauseToken>(), wordCursor.coerceAtLeast(0))
            } else {
                // Clamped so a cursor already at the end makes every token of this line unmatched.
                var cursor = wordCursor.coerceIn(0, results.size)
                val matched = ArrayList<CbolClauseToken>(tokens.size)
                for (token in tokens) {
                    val norm = CbolText.normalizeText(token)
                    // Tokens whose normalized form is empty get a null id and leave the cursor
                    // unchanged.
                    if (norm.isEmpty()) {
                        matched.add(CbolClauseToken(token, null))
                        continue
                    }
                    // Skip words without an id and "+" markers
                    while (cursor < results.size) {
                        val candidate = results[cursor]
                        if (candidate.wid > 0 && candidate.word.trim() != "+") break
                        cursor++
                    }
                    if (cursor >= results.size) {
                        matched.add(CbolClauseToken(token, null))
                        continue
                    }
                    val primary = CbolText.stripPunctuation(norm)
                    val secondary = CbolText.normalizeLoose(norm)
                    val wordNorm = CbolText.normalizeText(results[cursor].word)
                    val wordSecondary = CbolText.normalizeLoose(wordNorm)
                    val samePrimary = CbolText.stripPunctuation(wordNorm) == primary
                    // The word at the cursor matches on equal punctuation-stripped keys or equal
                    // loose keys. It also matches on loose keys of equal length, at least six,
                    // that differ only in the first character, such as "abcdef" against "xbcdef".
                    var match: Int? = when {
                        samePrimary -> cursor
                        secondary.isNotEmpty() && wordSecondary == secondary -> cursor
                        secondary.length >= 6 && wordSecondary.length == secondary.length &&
                            secondary.substring(1) == wordSecondary.substring(1) -> cursor
                        else -> null
                    }
                    if (match == null) {
                        // Look a few words ahead for a matching key
                        val nearby = CbolText.collectSenseIndices(results, cursor + 1, 6)
                        for (idx in nearby) {
                            if (CbolText.stripPunctuation(CbolText.normalizeText(results[idx].word)) == primary) {
                                match = idx
                                break
                            }
                        }
                        if (match == null && secondary.isNotEmpty()) {
                            match = nearby.firstOrNull {
                                CbolText.normalizeLoose(CbolText.normalizeText(results[it].word)) == secondary
                            }
                        }
                    }
                    // As a last resort, among the indices from cursor with 2, a word matches when
                    // both loose keys are at least two characters long and either starts with the
                    // other, such as "ab" and "abcd".
                    if (match == null && secondary.length >= 2) {
                        // Accept a prefix match on the secondary key among the next words
                        for (idx in CbolText.collectSenseIndices(results, cursor, 2)) {
                            val other = CbolText.normalizeLoose(CbolText.normalizeText(results[idx].word))
                            if (other.length >= 2 && (other.startsWith(secondary) || secondary.startsWith(other))) {
                                match = idx
                                break
                            }
                        }
                    }
                    if (match != null) {
                        // Moving the cursor past the match means words skipped over are never
                        // examined again, since the cursor never goes back. An unmatched token
                        // leaves the cursor in place.
                        matched.add(CbolClauseToken(token, results[match].wid))
                        cursor = match + 1
                    } else {
                        matched.add(CbolClauseToken(token, null))
                    }
                }
                Pair(matched, cursor)
            }
            wordCursor = nextCursor
            lines.add(CbolAlignedClause(lineIdx, translation, lineTokens))
        }

        // A blank note or the literal text "null" in any case yields no note.
        val note = heading.note.takeUnless { it.isBlank() || it.equals("null", ignoreCase = true) }
        val noteText = note?.let { TextFormatter.convertCornerQuotes(it).trim() }
        // The result carries isLevelOne together with the aligned lines, the ParseWord list and
        // the note.
        return CbolVerseParsing(level, row, column, isLevelOne, lines, results, noteText)
    }
}
