/*
 * Runs one of several actions as a zero-argument callback, chosen by an integer kind, with two
 * untyped arguments cast inside invoke to whatever that kind expects. Callers must pair each kind
 * with matching argument types, since a mismatch throws ClassCastException only when the thunk
 * runs. Any kind outside 0 to 13 stores a narration pack into a holder.
 */
package app.action

import android.content.Context
import app.audiocache.NarrationPack
import app.audiocache.NarrationRepository
import app.bible.BibleDetailLoader
import app.bible.Prefs
import app.bible.RegionDetector
import app.bible.Voice
import app.download.DownloadTask
import app.notes.ui.loadSession
import app.playback.PlayerController
import app.reader.ReadingTheme
import app.result.ResultSink
import app.session.Session
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import L.e0_2
import L.j0_2

/** Zero-argument action whose behaviour is selected by [kind]. */
class ActionThunk(
    @JvmField val kind: Int,
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // The task comes from secondArg and the key from firstArg, the reverse of the call's
            // parameter order.
            0 -> DownloadHelper.start(secondArg as DownloadTask, (firstArg as TaskKey).key)
            1 -> {
                (firstArg as ResultSink).publish()
                (secondArg as e0_2<Boolean>).value = true
            }
            2 -> {
                val session = secondArg as Session
                (firstArg as CoroutineScope).launch {
                    loadSession(session)
                }
            }
            // An empty list throws NoSuchElementException here.
            3 -> (secondArg as j0_2).h(
                (firstArg as List<Number>).first().toInt()
            )
            4 -> {
                // The voice is selected before the callback runs, so the callback sees the new
                // state.
                PlayerController.selectVoice((firstArg as Voice).name)
                (secondArg as () -> Unit).invoke()
            }
            5 -> {
                PlayerController.switchNarrationPack(
                    (firstArg as NarrationPack).packId
                )
                (secondArg as () -> Unit).invoke()
            }
            // The holder is set to false before the callback runs.
            6 -> {
                (secondArg as e0_2<Boolean>).value = false
                (firstArg as () -> Unit).invoke()
            }
            7 -> PlayerController.playChapter(
                (firstArg as j0_2).g(),
                (secondArg as j0_2).g(),
                1
            )
            // select everything, or clear the selection when everything is already selected
            8 -> {
                val selection = secondArg as e0_2<Set<Any?>>
                // Only sizes are compared: with 3 items and 3 selected the result is empty, while
                // with 2 selected it becomes all 3.
                val selectedCount = selection.value.size
                val all = firstArg as List<Any?>
                selection.value = if (selectedCount == all.size) emptySet() else all.toSet()
            }
            9 -> {
                // A null result skips the callback entirely.
                val ref = BibleDetailLoader.parseReference(firstArg as String)
                if (ref != null) {
                    (secondArg as (Any?, Any?, Any?) -> Unit).invoke(ref.first, ref.second, ref.third)
                }
            }
            10 -> (firstArg as (ReadingTheme) -> Unit).invoke(secondArg as ReadingTheme)
            // apply the chosen region mode ("cn", "intl", anything else means "auto")
            11 -> {
                val ctx = firstArg as Context
                val mode = secondArg as String
                // Matching is case-sensitive, so "CN" becomes "auto".
                val normalized = if (mode == "cn" || mode == "intl") mode else "auto"
                val app = ctx.applicationContext
                RegionDetector.appContext = app
                // The generation is bumped and ready cleared before any preference is touched.
                RegionDetector.generation.incrementAndGet()
                RegionDetector.ready.set(false)

                val sp = Prefs.sp
                val currentMode = sp.getString("region_mode", "auto") ?: "auto"
                // Writing and reloading happen only when the stored mode differs.
                if (currentMode != normalized) {
                    sp.edit().putString("region_mode", normalized).apply()
                    Prefs.reload()
                }

                // The stored mode is reset to "auto" whichever mode was chosen.
                Prefs.storeMode("auto")
                RegionDetector.reset()

                // Detection is forced only for auto, while "cn" and "intl" rest on the saved
                // preference.
                if (normalized == "auto") {
                    RegionDetector.detect(app, force = true)
                }
            }
            12 -> {
                NarrationRepository.cancelAll()
                ToastHelper.show(firstArg as Context, "已停止下载", false)
                (secondArg as () -> Unit).invoke()
            }
            // stop downloads, then bump the counter held in secondArg
            13 -> {
                // Kinds 12 and 13 share the cancel and toast steps and differ only in the
                // follow-up.
                NarrationRepository.cancelAll()
                ToastHelper.show(firstArg as Context, "已停止下载", false)
                val counter = secondArg as e0_2<Int>
                // Read then written, so a value of 4 becomes 5.
                counter.value = counter.value + 1
            }
            else -> (secondArg as e0_2<NarrationPack>).value = firstArg as NarrationPack
        }
    }
}
