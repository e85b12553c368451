/*
 * Reads per-volume JSON assets into maps, caches them, and tidies text that uses full-width
 * Chinese punctuation. loadDetails reads a flat string-to-string object. loadVerseDetails turns
 * "chapter:verse" keys into VerseRange lists grouped by chapter. Both loaders first check a shared
 * LRU cache under cacheLock, then read the asset outside the lock, then store the result. They
 * return empty maps until appContext is set. normalizeText and parseReference use no shared state.
 */
package app.bible

import android.content.Context
import org.json.JSONObject
import java.util.Locale

object BibleDetailLoader {
    @Volatile
    var appContext: Context? = null
    /**
     * Matches one full-width bracketed span with no closing bracket inside it, such as "（注）".
     */
    private val parenPattern = Regex("（[^）]+）")
    private val ideographicStopPattern = Regex("。{2,}")
    private val commaRunPattern = Regex("，{2,}")
    private val semicolonRunPattern = Regex("；{2,}")
    @Volatile
    var detailsMap: Map<String, String> = emptyMap()
    @Volatile
    var verseMap: Map<String, String> = emptyMap()
    @Volatile
    var referenceMap: Map<String, String> = emptyMap()
    @Volatile
    var fallbackMap: Map<String, String> = emptyMap()
    private val cacheLock = Any()
    /**
     * The third constructor argument makes this access-ordered, so each get moves the entry to the
     * end. Once a ninth volume is added, the least recently used one is evicted. LinkedHashMap is
     * not synchronized itself, so every access goes through cacheLock.
     */
    private val detailsCache = object : LinkedHashMap<Int, Map<String, String>>(8, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Int, Map<String, String>>?): Boolean {
            return size > 8
        }
    }
    private val verseDetailsCache = object : LinkedHashMap<Int, Map<Int, List<VerseRange>>>(8, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Int, Map<Int, List<VerseRange>>>?): Boolean {
            return size > 8
        }
    }

    /**
     * When trimOnly is false, ASCII brackets become full-width and bracketed spans are removed. If
     * no letter or digit remains, the stripped input is returned unchanged: "(注)" becomes "（注）",
     * then "", so "(注)" comes back. Otherwise runs of 。，； collapse, so "甲。。乙" becomes "甲。乙".
     */
    fun normalizeText(
        raw: String,
        trimOnly: Boolean
    ): String {
        // Removes U+3000 everywhere in the string, not only at the ends.
        val stripped = raw.replace("\u3000", "").trim()
        if (trimOnly) {
            return stripped
        }
        if (stripped.isEmpty()) {
            return ""
        }
        // Converting the brackets lets parenPattern also remove ASCII-bracketed or mixed spans,
        // such as "(x）".
        val normalizedParen = if (stripped.indexOf('(') >= 0 || stripped.indexOf(')') >= 0) {
            stripped.replace('(', '（').replace(')', '）')
        } else {
            stripped
        }
        var result = parenPattern.replace(normalizedParen, "").trim()
        var hasSymbol = false
        // CJK ideographs count as letters for Char.isLetterOrDigit, so Chinese text keeps its
        // result.
        for (char in result) {
            if (char.isLetterOrDigit()) {
                hasSymbol = true
                break
            }
        }
        if (!hasSymbol) {
            return stripped
        }
        // Each contains check skips the regex when there is no run to collapse.
        if (result.contains("。。")) {
            result = ideographicStopPattern.replace(result, "。")
        }
        if (result.contains("，，")) {
            result = commaRunPattern.replace(result, "，")
        }
        if (result.contains("；；")) {
            result = semicolonRunPattern.replace(result, "；")
        }
        return result
    }

    private fun jsonToMap(json: JSONObject): HashMap<String, String> {
        val map = HashMap<String, String>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // A JSONException here makes the whole volume fail through the caller's runCatching.
            map[key] = json.getString(key)
        }
        return map
    }

    /**
     * The lookup and the store hold the lock separately, so two threads that miss at once may both
     * read the asset, and the later store wins.
     */
    fun loadDetails(volumeSn: Int): Map<String, String> {
        synchronized(cacheLock) {
            detailsCache[volumeSn]?.let { return it }
        }
        val context = appContext ?: return emptyMap()
        // Failed loads are not cached so a later call can retry
        val loaded = runCatching {
            // Volume 5 gives "details/05.json". Volume 123 gives "details/123.json".
            val fileName = "details/" + String.format(Locale.US, "%02d", volumeSn) + ".json"
            context.assets.open(fileName).bufferedReader().use { reader ->
                jsonToMap(JSONObject(reader.readText()))
            }
        }.getOrNull() ?: return emptyMap()
        synchronized(cacheLock) {
            detailsCache[volumeSn] = loaded
        }
        return loaded
    }

    fun loadVerseDetails(volumeSn: Int): Map<Int, List<VerseRange>> {
        synchronized(cacheLock) {
            verseDetailsCache[volumeSn]?.let { return it }
        }
        val context = appContext ?: return emptyMap()
        val loaded = runCatching {
            val fileName = "verse_details/" + String.format(Locale.US, "%02d", volumeSn) + ".json"
            context.assets.open(fileName).bufferedReader().use { reader ->
                val json = JSONObject(reader.readText())
                val ranges = HashMap<Int, MutableList<VerseRange>>()
                for (key in json.keys()) {
                    // A "#s" suffix sets noSkip and is stripped before parsing, so "3:16#s" gives
                    // chapter 3, verse 16.
                    val noSkip = key.endsWith("#s")
                    val baseKey = if (noSkip && key.endsWith("#s")) {
                        key.substring(0, key.length - "#s".length)
                    } else {
                        key
                    }
                    val sep = baseKey.indexOf(':')
                    // Rejects keys with no colon or with a leading colon.
                    if (sep <= 0) {
                        continue
                    }
                    val chapter = baseKey.substring(0, sep).toIntOrNull() ?: continue
                    val startVerse = baseKey.substring(sep + 1).toIntOrNull() ?: continue
                    // A value that is not an array throws, and the whole volume then loads as
                    // empty.
                    val value = json.getJSONArray(key)
                    if (value.length() < 2) {
                        continue
                    }
                    // The first element is the verse count. A missing, non-numeric or below-1
                    // count means 1. A count of 3 starting at verse 16 gives endVerse 18.
                    val count = value.optString(0).toIntOrNull()?.takeIf { it >= 1 } ?: 1
                    // Entries with a blank body are skipped. A blank third element gives a null
                    // footnote.
                    val body = value.optString(1).takeIf { it.isNotBlank() } ?: continue
                    val footnote = if (value.length() >= 3) {
                        value.optString(2).takeIf { it.isNotBlank() }
                    } else {
                        null
                    }
                    // Ranges are appended in JSON key order and are not sorted by verse.
                    ranges.getOrPut(chapter) { ArrayList() }.add(
                        VerseRange(
                            startVerse = startVerse,
                            endVerse = startVerse + count - 1,
                            body = body,
                            footnote = footnote,
                            noSkip = noSkip
                        )
                    )
                }
                ranges
            }
        }.getOrNull() ?: return emptyMap()
        synchronized(cacheLock) {
            verseDetailsCache[volumeSn] = loaded
        }
        return loaded
    }

    /**
     * Needs exactly three integer fields: "1:2:3" gives (1, 2, 3), while "1:2" or "1:x:3" gives
     * null. toIntOrNull accepts a sign, so negative numbers pass.
     */
    fun parseReference(ref: String): Triple<Int, Int, Int>? {
        val parts = ref.split(":")
        if (parts.size != 3) {
            return null
        }
        val volumeSn = parts[0].toIntOrNull() ?: return null
        val chapterSn = parts[1].toIntOrNull() ?: return null
        val verseSn = parts[2].toIntOrNull() ?: return null
        return Triple(volumeSn, chapterSn, verseSn)
    }
}
