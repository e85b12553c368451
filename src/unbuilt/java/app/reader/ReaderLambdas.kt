/*
 * Packs many small callbacks into one function type that picks its branch by kind and casts its
 * argument to the type that branch expects. The branches fall into groups: key selectors for
 * notes, sections and books, integer halving, a semantics label, preference toggles written to
 * Prefs, an icon painted on a 108-unit grid, trimming of full-width parentheses from a regex
 * match, and parsers that turn JSON text into marks, chapter keys, string sets, capped string
 * lists and count maps. Every kind outside 0 to 23 runs the same string-set parser as kind 21.
 */
package app.reader

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import app.bible.BookInfo
import app.bible.Mark
import app.bible.MarkType
import app.bible.Prefs
import app.bible.RegionDetector
import org.json.JSONArray
import org.json.JSONObject

/**
 * Kind is fixed when the object is built, and passing a value of the wrong type for that kind
 * throws ClassCastException.
 */
class ReaderLambdas(val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> (value as NoteItem).id
            // The `as` cast on title smart-casts value, so subtitle can be read without a second
            // cast.
            1 -> "${(value as NoteSection).title} ${value.subtitle}"
            // Integer division truncates, so 7 gives 3 and -7 gives -3.
            2 -> (value as Int) / 2
            3 -> (value as Int) / 2
            4 -> {
                (value as SemanticsPropertyReceiver).contentDescription = "关闭分享预览"
                Unit
            }
            5 -> {
                val enabled = value as Boolean
                // The preference defaults to true when absent, and it is written and announced
                // only when the new value differs, which spares listeners a redundant change
                // notice.
                if (Prefs.sp.getBoolean("announce_chapter", true) != enabled) {
                    Prefs.sp.edit().putBoolean("announce_chapter", enabled).apply()
                    Prefs.notifyChanged()
                }
                Unit
            }
            6 -> {
                val d = value as DrawScope
                // The 108-unit design grid is scaled to the canvas, so a 216 px wide canvas gives
                // gw = 2 and the grid x of 54 lands at 108 px.
                val gw = d.size.width / 108f
                val gh = d.size.height / 108f
                d.drawRect(Color(4279974507))
                // This filled outline runs from grid x 32 to 76 and is symmetric about x 54, with
                // curved top and bottom edges.
                val bghPath = Path()
                bghPath.moveTo(54f * gw, 30f * gh)
                bghPath.cubicTo(48f * gw, 26f * gh, 40f * gw, 25f * gh, 32f * gw, 26f * gh)
                bghPath.lineTo(32f * gw, 74f * gh)
                bghPath.cubicTo(40f * gw, 73f * gh, 48f * gw, 74f * gh, 54f * gw, 78f * gh)
                bghPath.cubicTo(60f * gw, 74f * gh, 68f * gw, 73f * gh, 76f * gw, 74f * gh)
                bghPath.lineTo(76f * gw, 26f * gh)
                bghPath.cubicTo(68f * gw, 25f * gh, 60f * gw, 26f * gh, 54f * gw, 30f * gh)
                bghPath.close()
                d.drawPath(bghPath, Color(4294305476))

                // The two inner shapes mirror each other about x 54, at 35 to 51 and 57 to 73, and
                // are painted in the background colour so they cut back into the filled outline.
                val sLeft = Path()
                sLeft.moveTo(51f * gw, 70f * gh)
                sLeft.cubicTo(46f * gw, 67.6f * gh, 41f * gw, 66.6f * gh, 35f * gw, 67f * gh)
                sLeft.lineTo(35f * gw, 30f * gh)
                sLeft.cubicTo(41f * gw, 29.6f * gh, 46f * gw, 30.6f * gh, 51f * gw, 33f * gh)
                sLeft.close()

                val sRight = Path()
                sRight.moveTo(73f * gw, 67f * gh)
                sRight.cubicTo(67f * gw, 66.6f * gh, 62f * gw, 67.6f * gh, 57f * gw, 70f * gh)
                sRight.lineTo(57f * gw, 33f * gh)
                sRight.cubicTo(62f * gw, 30.6f * gh, 67f * gw, 29.6f * gh, 73f * gw, 30f * gh)
                sRight.close()

                d.drawPath(sLeft, Color(4279974507))
                d.drawPath(sRight, Color(4279974507))

                // These are two nested arcs to the right of the outline, between grid x 79 and 93
                // and centred on y 54, and they are drawn last so they sit on top.
                val sparkMain = Path()
                sparkMain.moveTo(88f * gw, 42f * gh)
                sparkMain.cubicTo(91f * gw, 45f * gh, 93f * gw, 49.5f * gh, 93f * gw, 54f * gh)
                sparkMain.cubicTo(93f * gw, 58.5f * gh, 91f * gw, 63f * gh, 88f * gw, 66f * gh)
                sparkMain.lineTo(85f * gw, 63f * gh)
                sparkMain.cubicTo(87.2f * gw, 60.8f * gh, 88.5f * gw, 57.6f * gh, 88.5f * gw, 54f * gh)
                sparkMain.cubicTo(88.5f * gw, 50.4f * gh, 87.2f * gw, 47.2f * gh, 85f * gw, 45f * gh)
                sparkMain.close()

                val sparkInner = Path()
                sparkInner.moveTo(82f * gw, 47f * gh)
                sparkInner.cubicTo(84f * gw, 49f * gh, 85f * gw, 51.4f * gh, 85f * gw, 54f * gh)
                sparkInner.cubicTo(85f * gw, 56.6f * gh, 84f * gw, 59f * gh, 82f * gw, 61f * gh)
                sparkInner.lineTo(79f * gw, 58f * gh)
                sparkInner.cubicTo(80.2f * gw, 56.8f * gh, 81f * gw, 55.4f * gh, 81f * gw, 54f * gh)
                sparkInner.cubicTo(81f * gw, 52.6f * gh, 80.2f * gw, 51.2f * gh, 79f * gw, 50f * gh)
                sparkInner.close()
                d.drawPath(sparkMain, Color(4292127054))
                d.drawPath(sparkInner, Color(4292127054))
                Unit
            }
            7 -> {
                Prefs.setFullScreen(value as Boolean)
                Unit
            }
            8 -> {
                Prefs.setKeepScreenOn(value as Boolean)
                Unit
            }
            9 -> {
                Prefs.setVolumeKeyPaging(value as Boolean)
                Unit
            }
            10 -> {
                Prefs.setContinuousScroll(value as Boolean)
                Unit
            }
            11 -> {
                Prefs.setShowVerseNumbers(value as Boolean)
                Unit
            }
            12 -> {
                val enabled = value as Boolean
                if (Prefs.sp.getBoolean("search_history_on", true) != enabled) {
                    Prefs.sp.edit().putBoolean("search_history_on", enabled).apply()
                    Prefs.notifyChanged()
                }
                Unit
            }
            13 -> {
                val enabled = value as Boolean
                // The order is fixed: generation is bumped and running cleared before the TTS
                // settings change, and refresh runs only after they are written, while
                // show_tts_set becomes true whether TTS is on or off.
                RegionDetector.generation.incrementAndGet()
                RegionDetector.running.set(false)
                Prefs.setTtsSetting(if (enabled) "on" else "off")
                Prefs.setTtsEnabled(enabled)
                Prefs.sp.edit().putBoolean("show_tts_set", true).apply()
                RegionDetector.refresh()
                Unit
            }
            // The Long is returned unchanged.
            14 -> (value as Long).let { it }
            // This registers an empty dispose callback and returns the resulting
            // DisposableEffectResult.
            15 -> (value as DisposableEffectScope).onDispose { }
            16 -> {
                // This branch only checks the cast and draws nothing.
                value as DrawScope
                Unit
            }
            17 -> (value as BookInfo).id
            18 -> {
                // Full-width parentheses are stripped from both ends while those in the middle are
                // kept, so "（abc）" gives start 1 and end 3, which yields "abc".
                val m = value as MatchResult
                val groupValue = m.value
                val targets = charArrayOf('（', '）')
                var start = 0
                var end = groupValue.length - 1
                var startOnRun = false
                // In a string made only of parentheses, start overtakes end, so "（）" ends with
                // start 2 and end 1, and an empty match skips the loop; both cases return an empty
                // string.
                while (start <= end) {
                    val current = groupValue[if (!startOnRun) start else end]
                    val currentIsBoundary = current in targets
                    if (!startOnRun) {
                        if (currentIsBoundary) {
                            start++
                        } else {
                            startOnRun = true
                        }
                    } else {
                        if (currentIsBoundary) {
                            end--
                        } else {
                            break
                        }
                    }
                }
                return groupValue.subSequence(start, end + 1).toString()
            }
            19 -> {
                // Text that is not valid JSON makes the constructor throw JSONException, and
                // elements that are not objects are skipped.
                val arr = JSONArray(value as String)
                buildList<Mark>(arr.length()) {
                    (0 until arr.length()).mapNotNullTo(this) { i ->
                        arr.optJSONObject(i)?.let { o ->
                            val b = o.optInt("book", 0)
                            val c = o.optInt("chapter", 0)
                            val v = o.optInt("verse", 0)
                            // An entry is kept only if book, chapter and verse are all positive,
                            // and an unknown type name falls back to BOOKMARK. A missing text or
                            // note becomes an empty string, and a missing color or createdAt
                            // becomes 0.
                            if (b > 0 && c > 0 && v > 0) {
                                val type = runCatching { MarkType.valueOf(o.optString("type", "BOOKMARK")) }.getOrDefault(MarkType.BOOKMARK)
                                Mark(
                                    type = type,
                                    book = b,
                                    chapter = c,
                                    verse = v,
                                    text = o.optString("text"),
                                    note = o.optString("note"),
                                    color = o.optInt("color"),
                                    createdAt = o.optLong("createdAt")
                                )
                            } else null
                        }
                    }
                }
            }
            20 -> {
                val arr = JSONArray(value as String)
                val keys = buildList<Pair<Int, Int>>(arr.length()) {
                    (0 until arr.length()).mapNotNullTo(this) { i ->
                        arr.optJSONObject(i)?.let { o ->
                            val b = o.optInt("book", 0)
                            val c = o.optInt("chapter", 0)
                            when {
                                // Entries are kept only when both book and chapter are positive.
                                b > 0 && c > 0 -> Pair(b, c)
                                else -> null
                            }
                        }
                    }
                }
                // Only the first six valid pairs are returned, and rejected entries do not count
                // toward the six.
                keys.take(6)
            }
            21 -> {
                val arr = JSONArray(value as String)
                // Blank strings are dropped, and duplicate strings collapse into one because the
                // result is a set.
                buildSet<String>(arr.length()) {
                    (0 until arr.length())
                        .map { arr.optString(it) }
                        .filterNotTo(this) { it.isBlank() }
                }
            }
            22 -> {
                val arr = JSONArray(value as String)
                val seen = mutableSetOf<String>()
                val out = mutableListOf<String>()
                for (i in 0 until arr.length()) {
                    // Strings are trimmed before the duplicate check, so " a" and "a" count as
                    // one, and the first occurrence keeps its place. The loop stops once 30
                    // strings are collected.
                    val s = arr.optString(i).trim()
                    if (s.isNotEmpty() && seen.add(s)) {
                        out.add(s)
                        if (out.size >= 30) break
                    }
                }
                out.toList()
            }
            23 -> {
                val json = JSONObject(value as String)
                buildMap<String, Int>(json.length()) {
                    json.keys().forEach { key ->
                        val count = json.optInt(key, 0)
                        // Only positive counts are kept, so zero, negative and non-numeric values,
                        // which optInt turns into 0, are dropped.
                        if (count > 0) put(key, count)
                    }
                }
            }
            else -> {
                // This is the same parse as kind 21 and applies to every kind with no branch of
                // its own.
                val arr = JSONArray(value as String)
                buildSet<String>(arr.length()) {
                    (0 until arr.length())
                        .map { arr.optString(it) }
                        .filterNotTo(this) { it.isBlank() }
                }
            }
        }
    }
}
