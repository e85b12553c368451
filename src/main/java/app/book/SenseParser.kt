/*
 * Builds display items for one verse's paragraph from the book loaded through BookRepository. Each
 * cross-reference match is replaced, through a ReminderCallback that shares the refs list, with a
 * string whose placeholders carry a number. After punctuation normalization, the text is split at
 * each placeholder. Plain stretches become MarkType items, and each placeholder whose number
 * indexes refs becomes a MorphTag or UntranslatedTag.
 */
package app.book

import app.bible.ReminderCallback
import app.bible2.TextFormatter

class SenseParser(
    private val bookSn: Int,
    private val chapter: Int,
    private val verseSn: Int
) {
    fun parse(): List<DictionaryItem> {
        // A missing book, a missing paragraph or a blank paragraph all yield an empty list rather
        // than an error.
        val loadedBook = BookRepository.loadBook(bookSn) ?: return emptyList()
        val paraKey = BookRepository.packPosition(chapter, verseSn)
        val raw = loadedBook.paragraphs[paraKey] ?: return emptyList()
        if (raw.isBlank()) return emptyList()

        val refs = ArrayList<PendingTag>()
        val collectTag = ReminderCallback(2, refs)
        // Braces are removed after the regex pass, because the braced reference form needs them to
        // match.
        var text =
            CbolText.crossRefPattern.replace(raw) { collectTag(it) as String }
                .replace("{", "")
                .replace("}", "")

        val normalized = TextFormatter.normalizePunctuation(text)
        if (normalized.isEmpty()) return emptyList()

        // With no collected tags, the whole normalized text becomes one plain item.
        if (refs.isEmpty()) return listOf(MarkType(normalized))

        val out = ArrayList<DictionaryItem>(refs.size * 2 + 1)
        var idx = 0 // 按出现顺序给标签编号
        var cursor = 0
        val matcher = CbolText.placeholderPattern.findAll(normalized)

        for (match in matcher) {
            if (match.range.first > cursor) {
                val t = normalized.substring(cursor, match.range.first)
                if (t.isNotEmpty()) out.add(MarkType(t))
            }

            val id = match.groupValues[1].toIntOrNull()
            // A placeholder number outside refs produces no item, and its placeholder text is
            // still skipped because cursor advances below; idx only counts resolved tags.
            val tag = (if (id == null || id < 0 || id >= refs.size) null else refs[id])
            if (tag != null) {
                val curIndex = idx++

                val mt = tag
                if (mt.isMorph) {
                    out.add(
                        MorphTag(
                            displayText = mt.displayText, rawCode = mt.rawCode,
                            paddedCode = mt.paddedCode, index = curIndex
                        )
                    )
                } else {
                    out.add(
                        UntranslatedTag(
                            mt.displayText, mt.rawCode,
                            mt.paddedCode, mt.isUntranslated, curIndex
                        )
                    )
                }
            }
            cursor = match.range.last + 1
        }
        // Keeps any text after the last placeholder.
        if (cursor < normalized.length) {
            val tail = normalized.substring(cursor)
            if (tail.isNotEmpty()) out.add(MarkType(tail))
        }

        return out
    }
}
