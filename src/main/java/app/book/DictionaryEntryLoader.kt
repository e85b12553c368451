/*
 * Looks up one dictionary entry by code and turns its raw text into a structured CbolDictEntry.
 * The per-testament table is decoded once from an xz asset and kept on BookRepository under
 * double-checked locking. The entry text is then walked twice. The first pass sorts lines into
 * title, part-of-speech label, etymology, KJV usage and senses. The second builds a cleaned text
 * that CbolText patterns scan for cross-reference codes.
 */
package app.book

import app.bible.BinaryReader
import app.bible2.TextFormatter
import cbol.ui.readXzAsset

/**
 * isOld picks the cache slot, lock and asset. key is tried first and becomes the result code,
 * while rawKey serves only as a lookup fallback.
 */
class DictionaryEntryLoader(
    private val isOld: Boolean,
    private val key: String,
    private val rawKey: String,
) {
    fun load(): CbolDictEntry? {
        // Double-checked locking: the slot is read without the lock, then read again inside it so
        // only one thread decodes the asset. A failed read or decode yields null and stores
        // nothing, so the next call tries again.
        val cache = (if (isOld) BookRepository.bookTextCache else BookRepository.chapterCache)
            ?: synchronized(if (isOld) BookRepository.chapterLock else BookRepository.indexLock) {
                val c = if (isOld) BookRepository.bookTextCache else BookRepository.chapterCache
                c ?: run {
                    val ctx = BookRepository.appContext ?: return@load null
                    val assetPath = if (isOld) "cbol/dict_ot.cbx" else "cbol/dict_nt.cbx"
                    runCatching {
                        val data = ctx.readXzAsset(assetPath, maxSize = 1_048_576)
                        val dr = BinaryReader(data)
                        dr.readMagic("")
                        val count = dr.readVarint()
                        // Capacity count*4/3+1 stays under the default 0.75 load factor; for
                        // example, 300 records give 401. A repeated key overwrites the earlier
                        // record.
                        val map = HashMap<String, RawDictEntry>(count * 4 / 3 + 1)
                        repeat(count) {
                            // Record layout is the key, a flag byte where any nonzero value marks
                            // a morph entry, the original word, then the entry text.
                            val k = dr.readString()
                            val md = dr.readUnsignedByte() != 0
                            val os = dr.readString()
                            val t = dr.readString()
                            map[k] = RawDictEntry(t, os, md)
                        }
                        dr.checkEnd()
                        map
                    }.getOrNull()?.also {
                        if (isOld) BookRepository.bookTextCache = it
                        else BookRepository.chapterCache = it
                    }
                }
            }
            ?: return null
        // Look up with the key; fall back to the key without leading zeros (e.g. "5375" when
        // the token was "05375") and then to the trimmed rawKey, as is and lowercased.
        val entry = cache[key]
            ?: cache[key.trimStart('0')]
            ?: cache[rawKey.trim()]
            ?: cache[rawKey.trim().lowercase()]
            ?: return null

        val isMorph = entry.m
        val text = entry.t
        val original = entry.o
        val normalizedKey = CbolText.normalizeCode(key)

        // Normalize line endings and quotes, then split into trimmed lines
        val normalizedText = TextFormatter.convertCornerQuotes(
            text.replace("\r\n", "\n").replace('\r', '\n')
        ).trim()
        // Every element is trimmed, so blank lines become empty strings, which both passes treat
        // as breaks that end a run of version continuation lines.
        val cleanWords = normalizedText.split(*charArrayOf()).map { it.trim() }

        // Single pass: first non-empty is title, subsequent lines parsed into senses
        var titleIdx = -1
        // If every element is empty, titleIdx stays -1, the title is empty and the classification
        // loop below is skipped.
        for (i in cleanWords.indices) { if (cleanWords[i].isNotEmpty()) { titleIdx = i; break } }
        val title = if (titleIdx >= 0) cleanWords[titleIdx] else ""
        val morphInsert = mutableListOf<String>()
        val morphAfter = mutableListOf<String>()
        val senseLines = mutableListOf<CbolSenseLine>()
        var hasSubsections = false
        // Original word: the joined part-of-speech lines of non-morph entries, or a short token
        // taken from a basic-type line when no part-of-speech line came before it.
        var thaiOriginal = ""
        if (titleIdx >= 0) {
            // prevWasVersion marks that the previous line was a KJV line or a continuation of one.
            // Following lines that are neither part-of-speech nor basic-type lines then also go to
            // morphAfter. The run ends at a blank, level, part-of-speech or basic-type line.
            var prevWasVersion = false
            for (i in (titleIdx + 1) until cleanWords.size) {
                val line = cleanWords[i]
                if (line.isEmpty()) { prevWasVersion = false; continue }
                val level = CbolText.detectLevel(line)
                if (level != null) { senseLines.add(CbolSenseLine(level, line)); hasSubsections = true; prevWasVersion = false; continue }
                if (prevWasVersion && !CbolText.isPartOfSpeechLine(line) && !CbolText.isBasicTypeLine(line)) {
                    morphAfter.add(line); continue
                }
                prevWasVersion = false
                // KJV lines are captured freely before any subsection. Once subsections begin,
                // they are captured only while morphAfter is still empty, and later KJV lines fall
                // through to the sense branch below.
                if ((!hasSubsections || morphAfter.isEmpty()) && CbolText.isKjvLine(line)) { morphAfter.add(line); prevWasVersion = true; continue }
                if (hasSubsections && (!CbolText.isKjvLine(line) || morphAfter.isNotEmpty())) {
                    val indent = senseLines.lastOrNull()?.indentLevel ?: 0
                    senseLines.add(CbolSenseLine(indent, line)); continue
                }
                // For morph entries only the first basic-type line goes to morphInsert. For other
                // entries, part-of-speech lines build the label and every basic-type line goes to
                // morphInsert. Everything else becomes a level-0 sense.
                if (isMorph) {
                    if (CbolText.isBasicTypeLine(line) && morphInsert.isEmpty()) { morphInsert.add(line) }
                    else senseLines.add(CbolSenseLine(0, line))
                } else if (CbolText.isPartOfSpeechLine(line)) {
                    thaiOriginal = if (thaiOriginal.isEmpty()) line else thaiOriginal + "" + line
                }
                else if (CbolText.isBasicTypeLine(line)) {
                    morphInsert.add(line)
                    // Fallback: take the last token of the line when it is short and
                    // contains one of the part-of-speech names.
                    if (thaiOriginal.isEmpty()) {
                        val token = line.split(*charArrayOf()).lastOrNull()?.trim().orEmpty()
                        if (token.length <= 20 && CbolText.partOfSpeechNames.any { token.contains(it) })
                            thaiOriginal = token
                    }
                } else senseLines.add(CbolSenseLine(0, line))
            }
        }

        // Clean main text: replace the title's leading pattern, drop version lines and the lines following them
        val mainLines = mutableListOf<String>()
        // Mirrors the first pass's version rule but without the subsection conditions. Every KJV
        // line and its continuation lines are dropped here, even those the first pass kept as
        // senses, while blank lines are kept as paragraph breaks.
        var prevWasVer = false
        for (i in cleanWords.indices) {
            val l = cleanWords[i]
            if (l.isEmpty()) { mainLines.add(""); prevWasVer = false; continue }
            if (i == titleIdx) { mainLines.add(CbolText.leadingNumberPattern.replaceFirst(l, " ")); continue }
            if (CbolText.detectLevel(l) != null) { mainLines.add(l); prevWasVer = false; continue }
            if (prevWasVer && !CbolText.isPartOfSpeechLine(l) && !CbolText.isBasicTypeLine(l)) { continue }
            prevWasVer = false
            if (CbolText.isKjvLine(l)) { prevWasVer = true; continue }
            mainLines.add(l)
        }
        val cleanText = mainLines.joinToString("\n")

        // Replace fold pattern matches with spaces and find cross-references
        val folded = CbolText.crossRefWordPattern.replace(cleanText, " ")
        // seen keeps first-found order, so crossRefCodes lists codes from the first pattern, then
        // embedded codes, then zero-prefix codes. Both collections are filled only through
        // addCodeIfValid.
        val seen = LinkedHashSet<String>()
        val charOrdMap = LinkedHashMap<String, String>()
        CbolText.chineseCrossRefPattern.findAll(folded).forEach { match ->
            val (sourcePrefix, prefix, digits, suffix) = match.destructured
            // Skip matches followed by a colon
            val afterChar = if (match.range.last + 1 < folded.length) folded[match.range.last + 1] else '\u0000'
            // Both the ASCII colon and the fullwidth colon count. At the end of the text afterChar
            // is U+0000, so a final match is never skipped here.
            if (afterChar == ':' || afterChar == '\uff1a') return@forEach
            if (prefix.isNotEmpty()) {
                // With prefix: append a single-character suffix
                val code = if (suffix.length == 1) digits + suffix else digits
                CbolText.addCodeIfValid(normalizedKey, seen, charOrdMap, code, prefix)
            } else {
                // Without prefix: apply filters
                if (digits.length > 2 || (suffix.isEmpty() && sourcePrefix.lowercase() in CbolText.crossRefWords && afterChar != ')' && afterChar != '.' && afterChar != '\u3001' && afterChar != '\uff09')) {
                    // Short digit runs pass only with an empty suffix, so a suffix is appended
                    // only to runs of three or more digits; for example, "345" and "b" give
                    // "345b".
                    val code = if (suffix.length == 1 && digits.length >= 3) digits + suffix else digits
                    CbolText.addCodeIfValid(normalizedKey, seen, charOrdMap, code, null)
                }
            }
        }
        CbolText.embeddedCodePattern.findAll(folded).forEach { match ->
            CbolText.addCodeIfValid(normalizedKey, seen, charOrdMap, match.groupValues[2], match.groupValues[1])
        }
        // The whole match is the code, with no prefix, and the same colon rule applies.
        CbolText.zeroPrefixCodePattern.findAll(folded).forEach addCode@{ match ->
            val next = if (match.range.last + 1 < folded.length) folded[match.range.last + 1] else '\u0000'
            if (next == ':' || next == '\uff1a') return@addCode
            CbolText.addCodeIfValid(normalizedKey, seen, charOrdMap, match.value, null)
        }

        return CbolDictEntry(
            code = normalizedKey,
            isOldTestament = isOld,
            isMorph = isMorph,
            headerLine = title,
            originalWord = original.trim(),
            etymologyOrRoot = morphInsert.joinToString(""),
            kjvUsage = morphAfter.joinToString("\n"),
            posLabel = thaiOriginal,
            senses = senseLines,
            rawText = normalizedText,
            crossRefCodes = seen.toList(),
            crossRefTestaments = charOrdMap,
        )
    }
}
