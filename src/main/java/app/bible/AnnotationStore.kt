/*
 * Loads per-book annotation data from XZ-compressed binary assets and keeps the decoded notes and
 * verse ranges in two caches guarded by one lock. appContext must be set first; until then every
 * lookup yields an empty map. getNotes and getReferences read the cache and fall back to
 * loadAnnotations, which parses an asset and stores both halves together. cleanNoteText and
 * parseReference are standalone string helpers.
 */
package app.bible

import android.content.Context
import cbol.ui.readXzAsset
import java.util.Locale

object AnnotationStore {
    /**
     * Matches a full-width bracketed aside without capturing it; cleanNoteText deletes every
     * match.
     */
    @JvmField
    val bracketPattern = Regex("（[^）]+）")
    /** A footnote in a verse's text: a full-width bracketed aside, its words in group 1. */
    @JvmField
    val footnotePattern = Regex("（([^）]+)）")
    @JvmField
    val repeatedFullStopPattern = Regex("。{2,}")
    @JvmField
    val repeatedCommaPattern = Regex("，{2,}")
    @JvmField
    val repeatedSemicolonPattern = Regex("；{2,}")
    @Volatile
    @JvmField
    var appContext: Context? = null
    /**
     * Guards every access to noteCache and referenceCache.
     */
    @JvmField
    val cacheLock = Any()
    @JvmField
    val noteCache = LruMap(8, 0.75f, true, 0)
    @JvmField
    val referenceCache = LruMap(8, 0.75f, true, 1)
    @Volatile
    @JvmField
    var notesCache: Map<Int, String> = emptyMap()
    @Volatile
    @JvmField
    var titlesCache: Map<String, String> = emptyMap()
    @Volatile
    @JvmField
    var referencesCache: Map<String, String> = emptyMap()
    @Volatile
    @JvmField
    var keysCache: Map<String, List<String>> = emptyMap()

    // Reads annotations/NN.abx: a note table followed by per-chapter annotation ranges.
    @JvmStatic
    fun loadAnnotations(book: Int): Pair<Map<String, String>, Map<Int, List<VerseEntry>>>? {
        val context = appContext ?: return null
        val loaded = runCatching {
            // Book 5 reads annotations/05.abx. Any exception while reading makes the result null,
            // so nothing is cached and a later call tries again.
            BinaryReader(context.readXzAsset("annotations/${"%02d".format(Locale.US, book)}.abx", 256 * 1024)).run {
                readMagic("ANBK")
                val noteCount = readVarint()
                // Sized to hold noteCount entries under the default 0.75 load factor without
                // rehashing; 30 notes give capacity 41.
                val notes = HashMap<String, String>(noteCount * 4 / 3 + 1).also { target ->
                    repeat(noteCount) { target[readString()] = readString() }
                }
                val references = HashMap<Int, ArrayList<VerseEntry>>()
                repeat(readVarint()) {
                    val chapter = readVarint()
                    val start = readVarint()
                    // Lengths below 1 count as 1: start 3 with length 0 covers verse 3 only, and
                    // with length 2 it covers verses 3 to 4.
                    val length = readVarint().takeIf { it >= 1 } ?: 1
                    val full = readUnsignedByte() != 0
                    val note = readString()
                    val title = readString().takeUnless(String::isBlank)
                    // Blank notes are dropped, but their fields have already been read, which
                    // keeps the stream aligned for the next entry.
                    if (!note.isBlank()) references.getOrPut(chapter) { ArrayList() }.add(
                        VerseEntry(
                            fromVerse = start,
                            toVerse = start + length - 1,
                            text = note,
                            sectionTitle = title,
                            isSectionFallback = full
                        )
                    )
                }
                checkEnd()
                notes to references
            }
        }.getOrNull() ?: return null
        // Parsing runs outside the lock, so two threads may load one book at once; the later put
        // wins.
        synchronized(cacheLock) {
            noteCache.put(book, loaded.first)
            referenceCache.put(book, loaded.second)
        }
        return loaded
    }

    /**
     * An empty fallback map is not cached, so later calls read the asset again.
     */
    @JvmStatic
    fun getNotes(book: Int): Map<String, String> = synchronized(cacheLock) { noteCache.get(book) as Map<String, String>? } ?: loadAnnotations(book)?.first ?: emptyMap()

    @JvmStatic
    fun getReferences(book: Int): Map<Int, List<VerseEntry>> = synchronized(cacheLock) { referenceCache.get(book) as Map<Int, List<VerseEntry>>? } ?: loadAnnotations(book)?.second ?: emptyMap()

    @JvmStatic
    fun parseReference(ref: String): Triple<Int, Int, Int>? {
        // Needs exactly three colon-separated integers: "1:2:3" gives (1, 2, 3), while "1:2" or
        // "1:x:3" gives null.
        val parts = ref.split(":")
        if (parts.size != 3) return null
        return Triple(parts[0].toIntOrNull() ?: return null, parts[1].toIntOrNull() ?: return null, parts[2].toIntOrNull() ?: return null)
    }

    // Strips ideographic spaces and bracketed asides, then collapses repeated full-width punctuation.
    @JvmStatic
    fun cleanNoteText(raw: String, trimOnly: Boolean): String {
        val sanitized = raw.replace("\u3000", "").trim()
        if (sanitized.isEmpty() || trimOnly) return sanitized
        // ASCII parentheses become full-width ones so bracketPattern strips them too.
        val normalized = if (sanitized.indexOf('(') >= 0 || sanitized.indexOf(')') >= 0) {
            sanitized.replace('(', '（').replace(')', '）')
        } else sanitized
        var cleaned = bracketPattern.replace(normalized, "").trim()
        // If stripping leaves no letter or digit, the trimmed input comes back with its brackets
        // intact: "(a)" returns "(a)".
        if (cleaned.any(Char::isLetterOrDigit)) {
            if (cleaned.contains("。。")) cleaned = repeatedFullStopPattern.replace(cleaned, "。")
            if (cleaned.contains("，，")) cleaned = repeatedCommaPattern.replace(cleaned, "，")
            if (cleaned.contains("；；")) cleaned = repeatedSemicolonPattern.replace(cleaned, "；")
            return cleaned
        }
        return sanitized
    }
}
