/*
 * Runs one background job chosen by kind: kind 0 runs a region probe for a Context payload and
 * publishes the result, and any other kind passes the token to an IntConsumer payload. For a
 * probe, the token is checked against RegionDetector.probeCounter so that only the latest probe
 * writes results. The fresh outcome and the previously saved detection values go through
 * RegionDetector.buildState, the result is saved through AppSettings, and then it is published to
 * RegionDetector.state with detecting cleared. The probing flag is reset on every exit path of a
 * kind-0 run.
 */
package app.bible

import android.content.Context
import android.util.Log
import java.util.function.IntConsumer

class DetectionTask(val token: Int, val kind: Int, val payload: Any?) : Runnable {
    override fun run() {
        if (this.kind == 0) {
            val context = this.payload as Context
            val mutableState = RegionDetector.state
            val atomicBoolean = RegionDetector.probing
            try {
                // When the device is offline no network probe runs; ProbeOutcome(true) marks the
                // round as offline and leaves every other field null.
                val isOnline = if (RegionDetector.isOnline(context)) RegionDetector.probeAll() else ProbeOutcome(true)
                // a newer probe has started; drop this result
                if (this.token != RegionDetector.probeCounter.get()) {
                    return
                }
                val value = mutableState.value
                val regionMode = AppSettings.getRegionMode()
                val ttsOverride = AppSettings.getTtsOverride()
                val prefs = AppSettings.getDetectedRegion()
                val str = if (prefs.isBlank()) null else prefs
                val prefs2 = AppSettings.getDetectedIpCountry()
                val str2 = if (prefs2.isBlank()) null else prefs2
                val prefs3 = AppSettings.sp.getBoolean("detected_proxy_split", false)
                // Stored reachability is an int read with -1 as the default when nothing has been
                // saved, turned back into a flag by RegionDetector's toBoolean extension.
                val regionIntToBool = with(RegionDetector) { AppSettings.sp.getInt("detected_everest_ok", -1).toBoolean() }
                val regionIntToBool2 = with(RegionDetector) { AppSettings.sp.getInt("detected_tts_ok", -1).toBoolean() }
                val jCurrentTimeMillis = System.currentTimeMillis()
                val regionTransform = RegionDetector.buildState(regionMode, ttsOverride, isOnline, str, str2, prefs3, regionIntToBool, regionIntToBool2, AppSettings.sp.getLong("detected_timestamp", 0L), checkedAt = jCurrentTimeMillis)
                val bool = regionTransform.ttsReachable
                val bool2 = regionTransform.everestReachable
                // True only if the device was online and at least one of the four lookups produced
                // a value; an online round where every field is null gives false.
                val z = !isOnline.isOffline && (isOnline.intlIpCountry != null || isOnline.cnIpCountry != null || isOnline.everestReachable != null || isOnline.ttsReachable != null)
                // Tri-state encoding for storage: true becomes 1, false becomes 0, and an unknown
                // (null) result becomes -1.
                val regionBoolToInt = when (bool2) {
                    true -> 1
                    false -> 0
                    null -> -1
                }
                val regionBoolToInt2 = when (bool) {
                    true -> 1
                    false -> 0
                    null -> -1
                }
                AppSettings.saveDetectedRegion(
                    regionTransform.detectedRegion,
                    regionTransform.ipCountry,
                    regionTransform.isProxySplit,
                    regionBoolToInt,
                    regionBoolToInt2,
                    regionTransform.lastCheckedAt,
                    regionTransform.ttsVisible,
                    z
                )
                mutableState.value = regionTransform.copy(detecting = false)
                Log.i("Region", "probe done: mode=${regionTransform.mode} effective=${regionTransform.effectiveRegion} detected=${regionTransform.detectedRegion} ip=${regionTransform.ipCountry} split=${regionTransform.isProxySplit} everest=$bool2(${regionTransform.everestLatencyMs}ms) tts=$bool(${regionTransform.ttsLatencyMs}ms) ttsVisible=${regionTransform.ttsVisible} source=${regionTransform.source} prev=${value.effectiveRegion}")
            } catch (e: Throwable) {
                Log.w("Region", "detectAsync error: ${e.message}")
                // On failure the previous state is kept and only detecting is cleared, so
                // observers do not keep seeing a probe in progress.
                mutableState.value = mutableState.value.copy(detecting = false)
            } finally {
                atomicBoolean.set(false)
            }
        } else {
            (this.payload as IntConsumer).accept(this.token)
        }
    }
}
