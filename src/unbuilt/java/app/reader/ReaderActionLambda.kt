/*
 * Runs one of several reader actions when invoked: play a verse, confirm a non-empty selection,
 * share a verse as a rendered image card, mark a chapter read, or remove a mark. Each constructor
 * stores its arguments in the same untyped fields, mapped differently per kind, and invoke casts
 * them back according to kind. Two kinds end by incrementing a shared counter state.
 */
package app.reader

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.action.ToastHelper
import app.bible.BibleDetailLoader
import app.bible.ChapterItem
import app.bible.FeatureFlags
import app.bible.Mark
import app.bible.MarkRepository
import app.bible.Prefs
import app.playback.PlayerController

class ReaderActionLambda : Function0<Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val kd = kind
        val cx = context
        val ch = chapter
        when (kd) {
            1 -> {
                // For kind 1, chapter holds the book state and session the chapter state, so
                // playback receives book, chapter and verse number in that order before the
                // selection is cleared.
                PlayerController.play((ch as MutableIntState).intValue, (session as MutableIntState).intValue, (cx as ChapterItem).number)
                (handler as MutableState<Any?>).value = null
            }
            0 -> {
                // The list being checked is the one passed as h to the general constructor.
                val s = (handler as MutableState<List<*>>).value.isEmpty()
                if (s) {
                    ToastHelper.show(cx as Context, "请至少选择一节经文", false)
                } else {
                    resetState(ch as MutableState<*>)
                    (session as MutableState<Boolean>).value = true
                }
            }
            3 -> {
                // A supplied callback replaces the built-in share card entirely.
                val h = handler as (() -> Unit)?
                if (h != null) {
                    h.invoke()
                } else {
                    val de = BibleDetailLoader.formatText((ch as ChapterItem).text, false)
                    // A blank formatted text becomes a dash, so neither the card nor the share
                    // text shows an empty verse.
                    val vir = if (de.isNotBlank()) de else "–"

                    val ctx = cx as Context
                    val sectionTitle = session as String
                    val refStr = sectionTitle.trim()
                    // Parses references such as "Book 3:16"
                    val regex = Regex("^(.+?)\\s+(\\d+):(\\d+)")
                    val m = regex.find(refStr)
                    val ref = if (m != null) {
                        // toIntOrNull falls back to 1 when a digit run is too long for Int.
                        Triple(m.groupValues[1], m.groupValues[2].toIntOrNull() ?: 1, m.groupValues[3].toIntOrNull() ?: 1)
                    } else {
                        // An empty title is replaced by a fixed book label, again at chapter 1,
                        // verse 1.
                        Triple(refStr.ifEmpty { "圣经" }, 1, 1)
                    }
                    val vs = listOf(VerseEntry(0, ref.first, ref.second, ref.third, vir))
                    // The same default is used whether the key is absent or stored as null.
                    val themeKey = Prefs.sp.getString("share_card_theme", "xuan") ?: "xuan"
                    val b = ReadingTheme.render(ctx, vs, ReadingTheme.fromKey(themeKey), true, Prefs.fontSize(), Prefs.lineSpacing())
                    // The shared text pairs the verse with the untrimmed title in full-width
                    // brackets.
                    val sts = "$vir（$sectionTitle）"
                    ReadingTheme.share(ctx, ReadingTheme.saveToCache(ctx, b), sts)
                }
            }
            2 -> {
                // For kind 2, handler and chapter carry the two int states passed as h and l.
                FeatureFlags.markChapterRead((handler as MutableIntState).intValue, (ch as MutableIntState).intValue)
                ToastHelper.show(cx as Context, "本章已标记为已读", false)
                // Bumping the counter after the read mark changes its value, which lets observers
                // of the state react.
                val counter = session as MutableIntState
                counter.intValue = counter.intValue + 1
            }
            else -> {
                // Reached by kind 4 and by any other kind passed to the general constructor. The
                // mark is removed before the flag is cleared and onDone runs.
                MarkRepository.remove(cx as Mark)
                (handler as MutableState<Boolean>).value = false
                (ch as () -> Unit).invoke()
                val counter = session as MutableIntState
                setIntState(counter, counter.intValue + 1)
            }
        }
    }
    private val kind: Int
    private val handler: Any?
    private val context: Any?
    private val chapter: Any?
    private val session: Any?
    constructor(handler: (() -> Unit)?, context: Context, section: ChapterItem, sectionTitle: String) {
        kind = 3
        this.handler = handler
        this.context = context
        this.chapter = section
        this.session = sectionTitle
    }
    /**
     * The caller supplies kind. 0 and 2 have their own branches here, 1 and 3 expect the field
     * layouts of the other constructors, and any other value reaches the mark-removal branch.
     */
    constructor(c: Context, h: MutableState<*>, l: MutableState<*>, k: MutableState<*>, kind: Int) {
        this.kind = kind
        handler = h
        context = c
        chapter = l
        session = k
    }
    constructor(v: Mark, onDone: () -> Unit, state: MutableState<Boolean>, counter: MutableIntState) {
        kind = 4
        this.context = v
        this.chapter = onDone
        this.handler = state
        this.session = counter
    }
    constructor(verse: ChapterItem, book: MutableIntState, chapterIndex: MutableIntState, selection: MutableState<*>) {
        kind = 1
        this.context = verse
        this.chapter = book
        this.session = chapterIndex
        this.handler = selection
    }
}
