/*
 * One Function1 class stands in for many small lambdas: the caseIndex given at construction picks
 * what invoke does with its argument. Each case casts p1 to the type it expects, so a mismatched
 * argument throws ClassCastException. Cases parse JSON text into marks, book-chapter pairs, string
 * sets, a capped list or a count map. Other cases test files, build a download URL, hex-format
 * bytes, take mark keys or set accessibility semantics.
 */
package app.bible

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import app.narration.NarrationDownloader
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/** 多个小 lambda 共用的实现，按 caseIndex 选择行为。 */
internal class LambdaDispatcher(private val caseIndex: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            // Strips full-width parentheses from both ends only, so （a） becomes a.
            0 -> return (p1 as MatchResult).value.trim('（', '）')

            1 -> {
                // Invalid JSON makes the JSONArray constructor throw, and nothing here catches it.
                val arr = JSONArray(p1 as String)
                val list = ArrayList<Mark>(arr.length())
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i) ?: continue
                    val book = obj.optInt("book", 0)
                    val chapter = obj.optInt("chapter", 0)
                    val verse = obj.optInt("verse", 0)
                    // optInt defaults to 0, so entries with a missing or non-positive book,
                    // chapter or verse are dropped; non-object entries were already skipped above.
                    if (book > 0 && chapter > 0 && verse > 0) {
                        // valueOf throws on an unknown name, so a missing or unrecognised type
                        // becomes BOOKMARK.
                        val type =
                            runCatching { MarkType.valueOf(obj.optString("type", "BOOKMARK")) }
                                .getOrDefault(MarkType.BOOKMARK)
                        // Absent fields become an empty string, color 0 and createdAt 0.
                        list.add(
                            Mark(
                                type,
                                book,
                                chapter,
                                verse,
                                obj.optString("text"),
                                obj.optString("note"),
                                obj.optInt("color"),
                                obj.optLong("createdAt"),
                            ),
                        )
                    }
                }
                return list
            }

            2 -> {
                val arr = JSONArray(p1 as String)
                val list = ArrayList<Pair<Int, Int>>(arr.length())
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i) ?: continue
                    val book = obj.optInt("book", 0)
                    val chapter = obj.optInt("chapter", 0)
                    if (book > 0 && chapter > 0) {
                        list.add(Pair(book, chapter))
                    }
                }
                // Keeps the first six valid pairs in array order, so eight valid entries yield
                // six.
                return list.take(6)
            }

            3 -> {
                val arr = JSONArray(p1 as String)
                val set = LinkedHashSet<String>(arr.length())
                for (i in 0 until arr.length()) {
                    val item = arr.optString(i)
                    // Blank items are dropped and duplicates collapse, keeping first-seen order.
                    if (!item.isBlank()) {
                        set.add(item)
                    }
                }
                return set
            }

            4 -> {
                val arr = JSONArray(p1 as String)
                val set = LinkedHashSet<String>()
                for (i in 0 until arr.length()) {
                    val item = arr.optString(i).trim()
                    if (item.isNotEmpty()) {
                        set.add(item)
                        // The cap counts distinct trimmed items, so duplicates do not use it up;
                        // once 30 are held, the rest of the array is never read.
                        if (set.size >= 30) break
                    }
                }
                return set.toList()
            }

            5 -> {
                val obj = JSONObject(p1 as String)
                val map = LinkedHashMap<String, Int>(obj.length())
                for (key in obj.keys()) {
                    val count = obj.optInt(key, 0)
                    // Values that optInt cannot read as an int become 0 and are left out, like
                    // negatives.
                    if (count > 0) {
                        map[key] = count
                    }
                }
                return map
            }

            6 -> {
                val arr = JSONArray(p1 as String)
                val set = LinkedHashSet<String>(arr.length())
                for (i in 0 until arr.length()) {
                    val item = arr.optString(i)
                    if (!item.isBlank()) {
                        set.add(item)
                    }
                }
                return set
            }

            // Uses the same .pcm test as purgeLegacyFiles, since extension is the text after the
            // last dot.
            7 -> return (p1 as File).let { it.isFile && it.extension == "pcm" }

            8 -> return (p1 as File).isFile

            // Book numbers are 1-based, so book 1 reads bookArchiveNames[0].
            9 ->
                return "https://www.everestaudiobible.org/mp3/website/Everest_Audio_Bible_48k/" +
                    NarrationDownloader.bookArchiveNames[(p1 as Int) - 1] + ".zip"

            // Formatter treats a negative Byte as unsigned, so -1 gives FF and 10 gives 0A.
            10 -> return "%02X".format(p1 as Byte)

            11 -> return "%02X".format(p1 as Byte)

            12 -> return "%02X".format(p1 as Byte)

            13 -> return (p1 as Mark).markKey()

            14 -> return (p1 as Mark).markKey()

            15 -> return (p1 as Mark).markKey()

            // Ignores its argument.
            16 -> return Unit

            // Integer division truncates toward zero: 14 gives 2, and -7 gives -1.
            17 -> return (p1 as Int) / 5

            18 -> return (p1 as Int) / 5

            19 ->
                return with(p1 as SemanticsPropertyReceiver) {
                    // The block ends in an assignment, so these semantics cases return Unit.
                    contentDescription = "关闭"
                }

            20 ->
                return with(p1 as SemanticsPropertyReceiver) {
                    contentDescription = "关闭"
                }

            // For example, the pair (3, 16) becomes "3:16".
            21 ->
                return (p1 as Pair<*, *>).let { b ->
                    "${b.first}:${b.second}"
                }

            22 -> return (p1 as PlayResult).id

            23 -> return p1 as Int

            24 -> return Unit

            25 ->
                return with(p1 as SemanticsPropertyReceiver) {
                    contentDescription = "关闭每日金句"
                }

            26 ->
                return with(p1 as SemanticsPropertyReceiver) {
                    contentDescription = "收起每日金句"
                }

            27 ->
                return with(p1 as SemanticsPropertyReceiver) {
                    contentDescription = "展开每日金句"
                }

            28 ->
                return with(p1 as SemanticsPropertyReceiver) {
                    contentDescription = "选择卷章"
                }

            else ->
                return with(p1 as SemanticsPropertyReceiver) {
                    contentDescription = "切换译本"
                    // Only this fallback also sets the Button role; it serves every index not
                    // listed above, negatives included.
                    role = Role.Button
                }
        }
    }
}
