/*
 * Runs one of many small click or callback actions, chosen by the integer kind fixed at
 * construction, from the two untyped slots primary and secondary. invoke casts those slots to
 * whatever its kind's branch expects, then calls a controller or store, writes a state holder, or
 * invokes a stored callback. A kind paired with operands of the wrong types fails with
 * ClassCastException only when the action runs, not when it is built. Any kind outside 0 to 18
 * falls through to storing primary, cast to Pack, into the secondary state.
 */
package app.ui

import android.content.Context
import app.bible.AnnotationStore
import app.bible.AppSettings
import app.bible.RegionDetector
import app.bible.VoiceProfile
import download.Downloads
import app.narration.Pack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import model.Entry
import app.picker.PageLoadCoroutine
import app.player.PlayerController
import reader.ReaderState
import runtime.FloatState
import runtime.MutableIntState
import runtime.MutableState
import runtime.StateHolder
import app.bible2.ToolbarComposables
import session.Session
import state.ScreenStateRefImpl
import study.StudyUi
import voice.VoiceFilters
import kotlin.math.roundToInt

@Suppress("UNCHECKED_CAST")
class DispatchingAction(@JvmField val kind: Int, @JvmField val primary: Any?, @JvmField val secondary: Any?) :
    Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> ReaderSettings.setBibleVersion(secondary as ReaderState, (primary as ProbeTask).name)
            1 -> { Session.sessionStart(primary as Session); (secondary as MutableState<Any?>).value = true }
            2 -> (primary as CoroutineScope).launch(block = PageLoadCoroutine(secondary as ScreenStateRefImpl, 0, null))
            // Takes the list's first element as the new int value, so [3, 7] sets 3; an empty list
            // throws NoSuchElementException and a non-numeric element fails the cast.
            3 -> { val first = ((primary as List<*>).first() as Number).toInt(); (secondary as MutableIntState).intValue = first }
            4 -> { PlayerController.stopAll((primary as VoiceProfile).profileId); (secondary as () -> Unit).invoke() }
            5 -> { PlayerController.play((primary as Pack).id); (secondary as () -> Unit).invoke() }
            6 -> { (secondary as MutableState<Any?>).value = false; (primary as () -> Unit).invoke() }
            7 -> PlayerController.focus((primary as MutableIntState).intValue, (secondary as MutableIntState).intValue, 1)
            8 -> {
                val st = secondary as MutableState<Any?>
                val size = (st.value as Set<*>).size
                val list = primary as List<*>
                // Acts as a select-all toggle that compares sizes only: with 5 of 5 items selected
                // the set becomes empty, and with 2 of 5 it becomes all 5 list items.
                st.value = if (size == list.size) emptySet<Any?>() else list.toSet()
            }
            // When parseReference returns null the callback is skipped; otherwise the result's
            // three parts are passed in order.
            9 -> AnnotationStore.parseReference(primary as String)?.let { (secondary as (Any?, Any?, Any?) -> Any?).invoke(it.first, it.second, it.third) }
            10 -> (primary as (ToolbarComposables) -> Any?).invoke(secondary as ToolbarComposables)
            11 -> ((secondary as StateHolder<*>).value as (Entry) -> Any?).invoke(primary as Entry)
            12 -> (primary as (Int?) -> Any?).invoke(secondary as Int?)
            // Rounds the held value and clamps it to 13..26 before passing it on, so 17.6 gives
            // 18, 30 gives 26 and 9.2 gives 13.
            13 -> (primary as (Float) -> Any?).invoke(((secondary as StateHolder<*>).value as Number).toFloat().roundToInt().coerceIn(13, 26).toFloat())
            // If StudyUi reports the state as set it is cleared together with the float state;
            // otherwise the flag is simply turned on.
            14 -> { val s = primary as MutableState<Any?>; if (StudyUi.isSet(s)) StudyUi.clear(s, secondary as FloatState) else s.value = true }
            // A non-null callback in slot 0 of the array takes priority, and the secondary
            // callback runs only as the fallback.
            15 -> { val cb = (primary as Array<(() -> Unit)?>)[0]; if (cb != null) cb() else (secondary as () -> Unit).invoke() }
            16 -> {
                    val ctx = primary as Context
                    val mode = (secondary as String)
                        .let { if (it == "cn" || it == "intl") it else "auto" }
                    val app = ctx.applicationContext
                    RegionDetector.appContext = app
                    // The counter and the probing flag are both updated before the state refresh
                    // and any new probe started below.
                    RegionDetector.probeCounter.incrementAndGet()
                    RegionDetector.probing.set(false)
                    // The preference is written and listeners notified only when the stored mode
                    // actually differs, so choosing the current mode causes no change
                    // notification.
                    if ((AppSettings.sp.getString("region_mode", "auto") ?: "auto") != mode) {
                        AppSettings.sp.edit().putString("region_mode", mode).apply()
                        AppSettings.notifyChanged()
                    }
                    // Theme mode is reset to auto on every call, even when the region mode was
                    // unchanged.
                    AppSettings.setThemeMode("auto")
                    RegionDetector.refreshState()
                    // A fresh probe is started only in auto mode; "cn" and "intl" are applied
                    // without probing.
                    if (mode == "auto") {
                        RegionDetector.startProbe(app, true)
                    }
                }
            17 -> {
                    // Cancels downloads and shows a short toast before the callback runs.
                    Downloads.cancelAllDownloads(); ToastHelper.showToast(primary as Context, "已停止下载", false)
                    (secondary as () -> Unit).invoke()
                }
            18 -> {
                    Downloads.cancelAllDownloads(); ToastHelper.showToast(primary as Context, "已停止下载", false)
                    // Same cancel and toast as kind 17, then increments the integer held in the
                    // state, for example 2 becomes 3.
                    val v = secondary as MutableState<Any?>; v.value = VoiceFilters.unwrapInt(v) + 1
                }
            else -> (secondary as MutableState<Any?>).value = primary as Pack
        }
    }
}
