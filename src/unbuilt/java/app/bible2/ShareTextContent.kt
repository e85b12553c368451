/*
 * Builds a spaced reading line for one verse and draws it as text. The verse text is cleaned by
 * AnnotationStore, each CJK character is replaced by the reading PinyinIndex gives for it, and
 * other characters are either kept or collapsed into single separators. The lookup key joins
 * bookIndex, verseIndex and the verse's verseSn, and ensureLoaded runs before the first readingOf
 * call.
 */
package app.bible2

import K.H2
import app.bible.AnnotationStore
import app.bible.PinyinIndex
import app.bible.Verse
import app.optical.SanctuaryTokens
import L0.j_2
import java.util.HashMap

class ShareTextContent(
    val verse: Verse,
    val simplified: Boolean,
    val bookIndex: Int,
    val verseIndex: Int,
    val style: SanctuaryTokens
) : e2.e_2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as N.q_2
        val changed = (p2 as Number).toInt()
        if ((changed and 3) == 2 && composer.H()) {
            composer.W()
        } else {
            val indexer = PinyinIndex.instance
            val display = AnnotationStore.cleanNoteText(verse.text, simplified)
            val key = "$bookIndex:$verseIndex:${verse.verseSn}"
            indexer.ensureLoaded()
            // Counts how often each CJK character has appeared so far in the verse.
            val counts = HashMap<Char, Int>(64)
            val sb = StringBuilder()
            var i = 0
            while (true) {
                if (i >= display.length) {
                    break
                }
                val ch = display[i]
                // Only characters from U+4E00 up to U+9FFF are looked up. The occurrence index
                // lets a repeated character be looked up per position: in "神爱神", the first 神 uses
                // index 0 and the second uses index 1.
                if (ch >= '\u4e00' && ch < '\ua000') {
                    val index = counts.getOrDefault(ch, 0)
                    counts[ch] = index + 1
                    sb.append(indexer.readingOf(ch, key, simplified, index))
                    sb.append(' ')
                } else if (Character.isLetterOrDigit(ch)) {
                    sb.append(ch)
                } else if (sb.length > 0 && sb.last() != ' ') {
                    sb.append(' ')
                }
                i++
            }
            // trim drops the trailing space left by a final CJK reading, and an empty cleaned text
            // gives an empty string.
            val text = sb.toString().trim()
            H2.b(
                text,
                null,
                style.textColor,
                a.b_2.O(15.5),
                j_2(1),
                null,
                null,
                0L,
                null,
                null,
                a.b_2.Q(28),
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                3072,
                6,
                130018
            )
        }
        return Unit
    }
}
