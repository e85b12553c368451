/*
 * Acts as one function object whose kind, fixed at construction, picks one of many small lambdas.
 * They set accessibility labels on a semantics receiver, pull keys or labels from search results,
 * share items and groups, halve an Int, draw an icon, or write a settings toggle. Every branch
 * casts p0 to the type it expects, so passing a value of another type for a given kind throws
 * ClassCastException. Settings branches write through AppSettings, and kinds 20 and 27 call
 * notifyChanged only when the stored value really changes.
 */
package app.bible2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import app.bible.AppSettings
import app.bible.RegionDetector
import app.bible.SearchResult
import app.optical.LightColors

/** Several small callbacks in one class; [kind] selects which one runs. */
class ShareActionHandler(val kind: Int) : (Any?) -> Any {
    /**
     * Kinds 2, 3 and 5 to 10 return a String or Int; every other kind acts for its side effect and
     * returns Unit.
     */
    override fun invoke(p0: Any?): Any {
        return when (kind) {
            // The semantics branches (0, 4, 11 to 13, 15 to 19) each set contentDescription to one
            // fixed label that screen readers announce.
            0 -> { val p = p0 as SemanticsPropertyReceiver
                p.contentDescription = "分享图片"
                Unit }
            // Kinds 1 and 14 only cast their argument, so they do nothing but check its type.
            1 -> { p0 as Placeable.PlacementScope
                Unit }
            // Builds bookSn:chapter:verseSn in the same shape as ShareVerseItem.formatLocation, so
            // book 43, chapter 3, verse 16 gives "43:3:16".
            2 -> { val result = p0 as SearchResult
                "${result.bookSn}:${result.chapter}:${result.verseSn}" }
            // Identity on a String, and it throws if p0 is anything else.
            3 -> { p0 as String }
            4 -> { val p = p0 as SemanticsPropertyReceiver
                p.contentDescription = "清除高亮"
                Unit }
            // Kinds 5, 6 and 7 each return one numeric field of the item: bookSn, chapter and
            // verseSn.
            5 -> { val item = p0 as ShareVerseItem
                item.bookSn }
            6 -> { val item = p0 as ShareVerseItem
                item.chapter }
            7 -> { val item = p0 as ShareVerseItem
                item.verseSn }
            // Gives a label without verse numbers, so bookName "Book" with chapter 3 gives "Book
            // 3".
            8 -> { val group = p0 as ShareVerseGroup
                "${group.bookName} ${group.chapter}" }
            // Kinds 9 and 10 are identical. Integer division truncates toward zero, so 7 gives 3
            // and -7 gives -3.
            9 -> { (p0 as Int) / 2 }
            10 -> { (p0 as Int) / 2 }
            11 -> { val p = p0 as SemanticsPropertyReceiver
                p.contentDescription = "关闭分享预览"
                Unit }
            12 -> { val p = p0 as SemanticsPropertyReceiver
                p.contentDescription = "知道了"
                Unit }
            13 -> { val p = p0 as SemanticsPropertyReceiver
                p.contentDescription = "关闭说明"
                Unit }
            14 -> { p0 as f0.c_2
                Unit }
            15 -> { val p = p0 as SemanticsPropertyReceiver
                p.contentDescription = "拖动调整上下分栏比例"
                Unit }
            16 -> { val p = p0 as SemanticsPropertyReceiver
                p.contentDescription = "恢复默认研经字号 16sp"
                Unit }
            17 -> { val p = p0 as SemanticsPropertyReceiver
                p.contentDescription = "调节字号"
                Unit }
            18 -> { val p = p0 as SemanticsPropertyReceiver
                p.contentDescription = "返回"
                Unit }
            19 -> { val p = p0 as SemanticsPropertyReceiver
                p.contentDescription = "资源信息"
                Unit }
            // The stored flag is read with default true. If the key was never written, passing
            // false writes and notifies, while passing true does nothing.
            20 -> { val enabled = p0 as Boolean
                if (AppSettings.sp.getBoolean("announce_chapter", true) != enabled) {
                    // apply updates the in-memory SharedPreferences at once and writes to disk
                    // later, so listeners woken by notifyChanged already read the new value.
                    AppSettings.sp.edit().putBoolean("announce_chapter", enabled).apply()
                    AppSettings.notifyChanged()
                }
                Unit }
            21 -> { val scope = p0 as DrawScope
                // Icon drawn on a 108 x 108 grid, scaled to the canvas size
                val sx = scope.size.width / 108f
                val sy = scope.size.height / 108f
                // The background fills the whole scope first, so every later path paints over it.
                scope.drawRect(Color(0xFF1B3A6B))
                // The light shape spans x 32 to 76 and y 25 to 78, and its top and bottom edges
                // meet at the centre line x 54.
                val path = Path()
                path.moveTo(54f * sx, 30f * sy)
                path.cubicTo(48f * sx, 26f * sy, 40f * sx, 25f * sy, 32f * sx, 26f * sy)
                path.lineTo(32f * sx, 74f * sy)
                path.cubicTo(40f * sx, 73f * sy, 48f * sx, 74f * sy, 54f * sx, 78f * sy)
                path.cubicTo(60f * sx, 74f * sy, 68f * sx, 73f * sy, 76f * sx, 74f * sy)
                path.lineTo(76f * sx, 26f * sy)
                path.cubicTo(68f * sx, 25f * sy, 60f * sx, 26f * sy, 54f * sx, 30f * sy)
                path.close()
                scope.drawPath(path, Color(0xFFF5E6C4))
                // path1 and path2 mirror each other about x 54 (51 and 57, 35 and 73). They are
                // drawn in the background colour, which cuts two dark panels into the light shape.
                val path1 = Path()
                path1.moveTo(51f * sx, 70f * sy)
                path1.cubicTo(46f * sx, 67.6f * sy, 41f * sx, 66.6f * sy, 35f * sx, 67f * sy)
                path1.lineTo(35f * sx, 30f * sy)
                path1.cubicTo(41f * sx, 29.6f * sy, 46f * sx, 30.6f * sy, 51f * sx, 33f * sy)
                path1.close()
                val path2 = Path()
                path2.moveTo(73f * sx, 67f * sy)
                path2.cubicTo(67f * sx, 66.6f * sy, 62f * sx, 67.6f * sy, 57f * sx, 70f * sy)
                path2.lineTo(57f * sx, 33f * sy)
                path2.cubicTo(62f * sx, 30.6f * sy, 67f * sx, 29.6f * sy, 73f * sx, 30f * sy)
                path2.close()
                scope.drawPath(path1, Color(0xFF1B3A6B))
                scope.drawPath(path2, Color(0xFF1B3A6B))
                // path3 and path4 are nested arcs to the right of the shape, both centred on y 54.
                // Each closed band is 3 units wide at its ends (88 to 85, 82 to 79).
                val path3 = Path()
                path3.moveTo(88f * sx, 42f * sy)
                path3.cubicTo(91f * sx, 45f * sy, 93f * sx, 49.5f * sy, 93f * sx, 54f * sy)
                path3.cubicTo(93f * sx, 58.5f * sy, 91f * sx, 63f * sy, 88f * sx, 66f * sy)
                path3.lineTo(85f * sx, 63f * sy)
                path3.cubicTo(87.2f * sx, 60.8f * sy, 88.5f * sx, 57.6f * sy, 88.5f * sx, 54f * sy)
                path3.cubicTo(88.5f * sx, 50.4f * sy, 87.2f * sx, 47.2f * sy, 85f * sx, 45f * sy)
                path3.close()
                val path4 = Path()
                path4.moveTo(82f * sx, 47f * sy)
                path4.cubicTo(84f * sx, 49f * sy, 85f * sx, 51.4f * sy, 85f * sx, 54f * sy)
                path4.cubicTo(85f * sx, 56.6f * sy, 84f * sx, 59f * sy, 82f * sx, 61f * sy)
                path4.lineTo(79f * sx, 58f * sy)
                path4.cubicTo(80.2f * sx, 56.8f * sy, 81f * sx, 55.4f * sy, 81f * sx, 54f * sy)
                path4.cubicTo(81f * sx, 52.6f * sy, 80.2f * sx, 51.2f * sy, 79f * sx, 50f * sy)
                path4.close()
                scope.drawPath(path3, Color(0xFFD4A94E))
                scope.drawPath(path4, Color(0xFFD4A94E))
                Unit }
            // Kinds 22 to 26 each pass the Boolean straight to one AppSettings setter, without the
            // compare-before-write that kinds 20 and 27 use.
            22 -> { val value = p0 as Boolean
                AppSettings.setPinyin(value)
                Unit }
            23 -> { val value = p0 as Boolean
                AppSettings.setSerif(value)
                Unit }
            24 -> { val value = p0 as Boolean
                AppSettings.setVerseNumbers(value)
                Unit }
            25 -> { val value = p0 as Boolean
                AppSettings.setCompareKjv(value)
                Unit }
            26 -> { val value = p0 as Boolean
                AppSettings.setDailyVerse(value)
                Unit }
            27 -> { val value = p0 as Boolean
                // Uses the same compare-then-write pattern and the same default true as kind 20.
                if (AppSettings.sp.getBoolean("search_history_on", true) != value) {
                    AppSettings.sp.edit().putBoolean("search_history_on", value).apply()
                    AppSettings.notifyChanged()
                }
                Unit }
            // Every write happens before refreshState, which runs last so that it reads the state
            // left by all the steps above.
            28 -> { val value = p0 as Boolean
                RegionDetector.probeCounter.incrementAndGet()
                RegionDetector.probing.set(false)
                AppSettings.setTtsOverride(if (value) "on" else "off")
                AppSettings.setShowTts(value)
                AppSettings.sp.edit().putBoolean("show_tts_set", true).apply()
                RegionDetector.refreshState()
                Unit }
            else -> { p0 as Boolean
                LightColors
                Unit }
        }
    }
}
