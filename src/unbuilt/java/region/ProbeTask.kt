/*
 * Runs one step of region detection on a worker thread. When kind is 0 it only passes its
 * generation to an IntConsumer. Otherwise it probes, or uses cached input when a probe isn't due.
 * It drops the result if a newer generation has started, merges it with stored prefs, saves it and
 * publishes it with probing cleared. The shared running flag is cleared at the end.
 */
package region

import android.content.Context
import android.util.Log
import app.bible.Prefs
import app.bible.ProbeInput
import app.bible.RegionDetector
import app.text.StringUtils
import java.util.function.IntConsumer

class ProbeTask(val generation: Int, val kind: Int, val target: Any) : Runnable {
    override fun run() {
        val id = generation
        val cb = target
        if (kind == 0) {
            (cb as IntConsumer).accept(id)
            return
        }
        // Any kind other than 0 requires target to be a Context.
        val context = cb as Context
        val state = RegionDetector.state
        val flag = RegionDetector.running
        // The finally block clears running on every path inside try, including the
        // stale-generation return and any thrown error.
        try {
            val probe = if (RegionDetector.shouldProbe(context)) RegionDetector.probe() else ProbeInput(cached = true)
            // A newer probe was started meanwhile; drop this result.
            if (id != RegionDetector.generation.get()) return
            val prev = state.value
            val mode = Prefs.mode()
            val eff = Prefs.effective()
            val ip = Prefs.ip().takeUnless { StringUtils.isBlank(it) }
            val det = Prefs.detected().takeUnless { StringUtils.isBlank(it) }
            val split = Prefs.sp.getBoolean("detected_proxy_split", false)
            val ok = RegionDetector.decodeFlag(Prefs.sp.getInt("detected_everest_ok", -1))
            val tts = RegionDetector.decodeFlag(Prefs.sp.getInt("detected_tts_ok", -1))
            val st = RegionDetector.buildState(mode, eff, probe, ip, det, split, ok, tts, Prefs.sp.getLong("detected_timestamp", 0L), System.currentTimeMillis())
            // Flags are saved as 1 for true, 0 for false and -1 for null, the same -1 default read
            // above. The last argument is true only for a live probe that produced at least one
            // result.
            Prefs.saveDetection(st.detected, st.ip, st.split,
                when (st.everestOk) { true -> 1; false -> 0; null -> -1 },
                when (st.ttsOk) { true -> 1; false -> 0; null -> -1 },
                st.timestamp, st.ttsVisible, !probe.cached && (probe.proxyResult != null || probe.everestResult != null || probe.ttsResult != null || probe.fallbackResult != null))
            state.value = st.copy(probing = false)
            Log.i("Region", "probe done: mode=${st.mode} effective=${st.effective} detected=${st.detected} ip=${st.ip} split=${st.split} everest=${st.everestOk}(${st.everestMs}ms) tts=${st.ttsOk}(${st.ttsMs}ms) ttsVisible=${st.ttsVisible} source=${st.source} prev=${prev.effective}")
        } catch (e: Throwable) {
            Log.w("Region", "detectAsync error: ${e.message}")
            // On failure the previous state is kept and only probing is cleared.
            state.value = state.value.copy(probing = false)
        } finally {
            flag.set(false)
        }
    }
}
