/*
 * Decides whether the app runs in "cn" or "intl" mode and publishes the result as a RegionSnapshot
 * in a state flow. init seeds the flow from values saved in AppSettings, registers a
 * default-network callback and forces a first probe. startProbe hands each probe to a
 * DetectionTask thread. probeAll runs four ProbeTasks in parallel under one shared deadline and
 * folds their answers into a ProbeOutcome. buildState turns a probe or saved values, plus the
 * user's mode and TTS override, into a snapshot, with locale and time-zone scoring as the last
 * resort, and network changes reported to onNetworkChanged schedule a debounced forced re-probe on
 * the scheduler thread.
 */
package app.bible

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableStateFlow

/** Tracks the effective region from network probes, falling back to locale and time zone. */
object RegionDetector {
    /**
     * Log tag for the debug message written when the network watcher can't be registered.
     */
    private const val profile = "Region"
    /**
     * Overall budget for one probeAll round, measured from when its four tasks are submitted.
     */
    private const val probeHardTimeoutMs = 4_500L
    /**
     * Tighter cap on waiting for the cnIpCountry result, which is still bounded by the shared
     * deadline.
     */
    private const val ipCountryProbeTimeoutMs = 2_500L
    /**
     * Minimum gap between two unforced startProbe calls; forced calls skip this check.
     */
    private const val refreshDebounceMs = 10_000L
    /**
     * Delay before a network-change re-probe; a newer change inside this window cancels and
     * replaces the pending one.
     */
    private const val networkDebounceMs = 1_500L
    /**
     * Cap on what fetchText keeps from a body; the reader decodes UTF-8, so this counts chars.
     */
    private const val maxBodyBytes = 2048
    private const val userAgent =
        "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/143.0.0.0 Mobile Safari/537.36"

    /**
     * Set by init and again on every startProbe; registerNetworkWatcher reads it, so init must run
     * first.
     */
    lateinit var appContext: Context
    /**
     * Matches exactly two ASCII letters in either case, e.g. "us" or "GB"; "USA" and "U1" fail.
     */
    val countryCodePattern = Regex("^[A-Za-z]{2}$")

    // Placeholder or reserved codes that never name a real country.
    val ignoredCountries = setOf("XX", "T1", "A1", "A2", "O1")
    /**
     * Holds the hard-coded cn fallback from initialSnapshot until init replaces it with a snapshot
     * built from saved settings.
     */
    val state = MutableStateFlow(initialSnapshot())
    val stateView = state
    /**
     * Claimed by startProbe with compare-and-set, so no second probe thread starts while it is
     * true.
     */
    val probing = AtomicBoolean(false)
    /**
     * Incremented for each probe that actually starts; the new value is passed to DetectionTask as
     * its generation.
     */
    val probeCounter = AtomicInteger(0)
    /**
     * Lets registerNetworkWatcher register only once; reset to false when registration fails, so a
     * later call can retry.
     */
    val watcherRegistered = AtomicBoolean(false)
    /**
     * Single thread that runs the debounced re-probes scheduled by onNetworkChanged.
     */
    val scheduler = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory(0))

    /**
     * Wall-clock start time of the last probe, read by the startProbe debounce; onNetworkChanged
     * zeroes it.
     */
    @Volatile var lastProbeMillis = 0L
    /**
     * Fingerprint of the last validated default network seen; null until the first such callback.
     */
    @Volatile var lastNetworkKey: String? = null
    /**
     * Debounced re-probe waiting on the scheduler; it is replaced only while holding lock.
     */
    @Volatile var pendingProbe: ScheduledFuture<*>? = null
    val lock = Any()

    /**
     * Publishes a region before any network work. The offline-false ProbeOutcome carries no probe
     * data, so buildState uses its saved-value branch. Stored tri-state flags use -1 for unknown,
     * which toBoolean maps to null. Only then are the watcher registered and a forced probe
     * started.
     */
    fun init(context: Context) {
        appContext = context.applicationContext
        val snapshot = buildState(
            mode = AppSettings.getRegionMode(),
            ttsOverrideIn = AppSettings.getTtsOverride(),
            probe = ProbeOutcome(isOffline = false),
            savedRegion = AppSettings.getDetectedRegion().takeIf { it.isNotBlank() },
            savedIp = AppSettings.getDetectedIpCountry().takeIf { it.isNotBlank() },
            proxySplit = AppSettings.sp.getBoolean("detected_proxy_split", false),
            everestIn = AppSettings.sp.getInt("detected_everest_ok", -1).toBoolean(),
            ttsIn = AppSettings.sp.getInt("detected_tts_ok", -1).toBoolean(),
            savedTimestamp = AppSettings.sp.getLong("detected_timestamp", 0L),
        )
        // Stores TTS visibility in settings before the snapshot is published.
        AppSettings.setShowTts(snapshot.ttsVisible)
        state.value = snapshot
        registerNetworkWatcher()
        startProbe(appContext, force = true)
    }

    /**
     * Returns early on an unforced call within refreshDebounceMs of the last probe, or when a
     * probe is already running. E.g. with lastProbeMillis 1_000 and now 8_000, the gap of 7_000 is
     * under 10_000, so an unforced call returns. A forced call skips the time check but still
     * yields to a running probe.
     */
    @JvmStatic
    fun startProbe(context: Context, force: Boolean) {
        appContext = context.applicationContext
        val now = System.currentTimeMillis()
        if (!force && now - lastProbeMillis < refreshDebounceMs) return
        if (!probing.compareAndSet(false, true)) return
        val generation = probeCounter.incrementAndGet()
        lastProbeMillis = now
        // Marks detection as in progress before the thread starts, so observers see it at once.
        state.value = state.value.copy(detecting = true)
        Thread(DetectionTask(generation, 0, appContext), "region-probe").apply {
            isDaemon = true
            start()
        }
    }

    /**
     * Recomputes the snapshot after a settings change, without probing. If the current result came
     * from a finished live probe, a ProbeOutcome is rebuilt from it so buildState takes the probe
     * branch again. cnIpCountry is "CN" only for a proxy split, so a split snapshot rebuilds as a
     * split. Otherwise only the offline flag is passed and saved values decide. checkedAt reuses
     * the old timestamp, so a refresh never counts as a new check.
     */
    fun refreshState() {
        val current = state.value
        val validated = current.source == NetworkMode.LIVE_PROBE && current.lastCheckedAt > 0L
        val probe = if (validated) {
            ProbeOutcome(
                isOffline = current.isOffline,
                cnIpCountry = if (current.isProxySplit) "CN" else null,
                intlIpCountry = current.ipCountry,
                everestReachable = current.everestReachable,
                everestLatencyMs = current.everestLatencyMs,
                ttsReachable = current.ttsReachable,
                ttsLatencyMs = current.ttsLatencyMs,
            )
        } else ProbeOutcome(isOffline = current.isOffline)
        val rebuilt = buildState(
            mode = AppSettings.getRegionMode(),
            ttsOverrideIn = AppSettings.getTtsOverride(),
            probe = probe,
            savedRegion = AppSettings.getDetectedRegion().takeIf { it.isNotBlank() } ?: current.detectedRegion,
            savedIp = AppSettings.getDetectedIpCountry().takeIf { it.isNotBlank() } ?: current.ipCountry,
            proxySplit = current.isProxySplit,
            everestIn = current.everestReachable,
            ttsIn = current.ttsReachable,
            savedTimestamp = current.lastCheckedAt,
            checkedAt = current.lastCheckedAt,
        )
        AppSettings.setShowTts(rebuilt.ttsVisible)
        // buildState always returns detecting=false, so the in-progress flag is carried over from
        // the old snapshot.
        state.value = rebuilt.copy(detecting = current.detecting)
    }

    /**
     * Default before init: auto mode, region cn, TTS and Everest hidden, nothing probed.
     */
    private fun initialSnapshot() = RegionSnapshot(
        mode = "auto",
        effectiveRegion = "cn",
        detectedRegion = "cn",
        ttsVisible = false,
        ttsOverride = "auto",
        showEverest = false,
        detecting = false,
        isOffline = false,
        ipCountry = null,
        isProxySplit = false,
        everestReachable = null,
        everestLatencyMs = null,
        ttsReachable = null,
        ttsLatencyMs = null,
        source = NetworkMode.OFFLINE_FALLBACK,
        lastCheckedAt = 0L,
    )

    /** Scores locale country, language and time zone; three or more points mean "cn". */
    fun inferRegion(country: String, language: String, timeZoneId: String): String {
        // E.g. country CN with language en in UTC scores 2 and gives intl; language zh with
        // Asia/Shanghai scores 3 and gives cn.
        var score = if (country.equals("CN", ignoreCase = true)) 2 else 0
        if (language.equals("zh", ignoreCase = true)) score++
        if (timeZoneId in setOf("Asia/Shanghai", "Asia/Chongqing", "Asia/Urumqi", "Asia/Harbin", "PRC")) {
            score += 2
        }
        return if (score >= 3) "cn" else "intl"
    }

    /**
     * Reads no state apart from its default arguments. Unknown mode and override strings become
     * "auto". A manual mode fixes the effective region, but the detected region is still computed,
     * and source becomes MANUAL in every branch.
     */
    fun buildState(
        mode: String,
        ttsOverrideIn: String,
        probe: ProbeOutcome,
        savedRegion: String?,
        savedIp: String?,
        proxySplit: Boolean,
        everestIn: Boolean?,
        ttsIn: Boolean?,
        savedTimestamp: Long,
        localeCountry: String = Locale.getDefault().country,
        localeLanguage: String = Locale.getDefault().language,
        timeZoneId: String = TimeZone.getDefault().id,
        checkedAt: Long = System.currentTimeMillis(),
    ): RegionSnapshot {
        val modeN = mode.takeIf { it == "cn" || it == "intl" } ?: "auto"
        val ttsN = ttsOverrideIn.takeIf { it == "on" || it == "off" } ?: "auto"
        val executionRegion: String
        val ipCountry: String?
        val everest: Boolean?
        val tts: Boolean?
        val source: NetworkMode
        val lastChecked: Long
        val split: Boolean
        // Probe branch: used only when online and at least one probe field came back; otherwise
        // the saved or inferred values below apply.
        if (!probe.isOffline && (probe.cnIpCountry != null || probe.intlIpCountry != null || probe.everestReachable != null || probe.ttsReachable != null)) {
            val cn = probe.cnIpCountry
            val intl = probe.intlIpCountry
            // A split needs the cn lookup to report CN while the intl lookup reports another
            // country, e.g. cn "CN" with intl "US" gives split true and ipCountry "US".
            split = cn == "CN" && intl != null && intl != "CN"
            ipCountry = intl ?: cn
            // && binds tighter than ||. A non-CN intl country or a reachable Everest gives intl;
            // failing that, an intl CN, a lone cn CN or an unreachable Everest gives cn; otherwise
            // the saved region, then locale scoring, decide. E.g. intl "CN" with Everest reachable
            // gives intl, because the first case is checked first.
            executionRegion = when {
                intl != null && intl != "CN" || probe.everestReachable == true -> "intl"
                intl == "CN" || intl == null && cn == "CN" || probe.everestReachable == false -> "cn"
                else -> savedRegion?.takeIf { it.isNotBlank() } ?: inferRegion(localeCountry, localeLanguage, timeZoneId)
            }
            everest = probe.everestReachable
            tts = probe.ttsReachable
            source = if (modeN == "auto") NetworkMode.LIVE_PROBE else NetworkMode.MANUAL
            lastChecked = checkedAt
        } else {
            // Both fallback cases keep the persisted split flag, reachability and IP country; they
            // differ only in region, source and timestamp.
            split = proxySplit
            if (!savedRegion.isNullOrBlank()) {
                executionRegion = savedRegion
                everest = everestIn
                tts = ttsIn
                ipCountry = savedIp
                source = if (modeN == "auto") NetworkMode.CACHED else NetworkMode.MANUAL
                lastChecked = savedTimestamp
            } else {
                executionRegion = inferRegion(localeCountry, localeLanguage, timeZoneId)
                everest = everestIn
                tts = ttsIn
                ipCountry = savedIp
                source = if (modeN == "auto") NetworkMode.OFFLINE_FALLBACK else NetworkMode.MANUAL
                // Zero marks the result as never checked.
                lastChecked = 0L
            }
        }
        val effective = when (modeN) {
            "cn" -> "cn"
            "intl" -> "intl"
            else -> executionRegion
        }
        // Everest shows in intl mode, never in cn mode, and in auto mode only when the region is
        // intl or Everest was reachable.
        val showEverest = modeN != "cn" && (modeN == "intl" || effective == "intl" || everest == true)
        // The TTS override wins first, then manual mode, then probed reachability, then the
        // region; e.g. auto mode with tts null and effective cn hides TTS.
        val visibleTts = when {
            ttsN == "on" -> true
            ttsN == "off" -> false
            modeN == "cn" -> false
            modeN == "intl" -> true
            tts != null -> tts
            else -> effective == "intl"
        }
        return RegionSnapshot(
            mode = modeN,
            effectiveRegion = effective,
            detectedRegion = executionRegion,
            ttsVisible = visibleTts,
            ttsOverride = ttsN,
            showEverest = showEverest,
            detecting = false,
            isOffline = probe.isOffline,
            ipCountry = ipCountry,
            isProxySplit = split,
            everestReachable = everest,
            everestLatencyMs = probe.everestLatencyMs,
            ttsReachable = tts,
            ttsLatencyMs = probe.ttsLatencyMs,
            source = source,
            lastCheckedAt = lastChecked,
        )
    }

    /** GETs [url] and returns at most [maxBodyBytes] characters of a 200 response, or null. */
    fun fetchText(timeoutMs: Int, url: String): String? {
        // Any failure while building the connection, such as a malformed URL, returns null.
        val connection = try {
            (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = timeoutMs
                readTimeout = timeoutMs
                instanceFollowRedirects = true
                setRequestProperty("User-Agent", userAgent)
            }
        } catch (t: Throwable) {
            return null
        }
        return try {
            // Returning here still runs the finally block, so the connection is disconnected.
            if (connection.responseCode != 200) return null
            connection.inputStream.bufferedReader(Charsets.UTF_8).use { reader ->
                val buffer = CharArray(maxBodyBytes)
                val builder = StringBuilder(256)
                // Reads until end of stream or until maxBodyBytes chars are held, asking each time
                // only for the room left, so a 3000-char body is cut to its first 2048 chars.
                while (builder.length < maxBodyBytes) {
                    val read = reader.read(buffer, 0, minOf(maxBodyBytes, maxBodyBytes - builder.length))
                    if (read < 0) break
                    builder.append(buffer, 0, read)
                }
                builder.toString()
            }
        } catch (t: Throwable) {
            // Network and read errors, timeouts included, also give null.
            null
        } finally {
            connection.disconnect()
        }
    }

    /** Extracts the country from a "loc=" line of a trace response. */
    fun parseTraceLocation(body: String?): String? {
        // Only the first line starting with "loc=" counts: a body with "loc=us" gives "US", and an
        // invalid value on that line gives null without later lines being checked.
        if (body.isNullOrBlank()) return null
        for (line in body.lineSequence()) {
            val trimmed = line.trim()
            if (trimmed.startsWith("loc=", ignoreCase = true)) {
                return normalizeCountry(trimmed.substring(4))
            }
        }
        return null
    }

    /**
     * Returns an uppercase two-letter code or null, e.g. " gb " becomes "GB" while "xx" and "USA"
     * become null.
     */
    fun normalizeCountry(value: String?): String? {
        if (value.isNullOrBlank()) return null
        val trimmed = value.trim()
        if (!countryCodePattern.matches(trimmed)) return null
        val upper = trimmed.uppercase(Locale.US)
        if (upper in ignoredCountries) return null
        return upper
    }

    /**
     * The four tasks run at once on a four-thread pool, and each is awaited in turn against one
     * deadline, so the call lasts about probeHardTimeoutMs plus at most 50 ms for each later wait.
     * A result that times out, throws or fails its cast comes back null. isOffline is always false
     * here.
     */
    fun probeAll(): ProbeOutcome {
        val executor = Executors.newFixedThreadPool(4, NamedThreadFactory(1))
        return try {
            val deadline = System.currentTimeMillis() + probeHardTimeoutMs
            // Clamps the time left to at least 50 ms and at most the ceiling; e.g. if the intl
            // wait ends 4_000 ms in, the cn IP wait gets 500 ms, and past the deadline each wait
            // still gets 50 ms.
            fun remaining(ceiling: Long) = (deadline - System.currentTimeMillis()).coerceIn(50L, ceiling)
            val intlIpFuture = executor.submit(ProbeTask(2))
            val cnIpFuture = executor.submit(ProbeTask(3))
            val everestFuture = executor.submit(ProbeTask(4))
            val ttsFuture = executor.submit(ProbeTask(5))
            val intlIp = runCatching { intlIpFuture.get(remaining(probeHardTimeoutMs), TimeUnit.MILLISECONDS) as String? }.getOrNull()
            val cnIp = runCatching { cnIpFuture.get(remaining(ipCountryProbeTimeoutMs), TimeUnit.MILLISECONDS) as String? }.getOrNull()
            val everest = runCatching { everestFuture.get(remaining(probeHardTimeoutMs), TimeUnit.MILLISECONDS) as Pair<Boolean, Long?>? }.getOrNull()
            val tts = runCatching { ttsFuture.get(remaining(probeHardTimeoutMs), TimeUnit.MILLISECONDS) as Pair<Boolean, Long?>? }.getOrNull()
            ProbeOutcome(
                isOffline = false,
                cnIpCountry = cnIp,
                intlIpCountry = intlIp,
                everestReachable = everest?.first,
                everestLatencyMs = everest?.second,
                ttsReachable = tts?.first,
                ttsLatencyMs = tts?.second,
            )
        } finally {
            // Interrupts tasks still running and drops any queued ones.
            executor.shutdownNow()
        }
    }

    /**
     * A missing ConnectivityManager or a failed registration clears the flag, so a later call can
     * try again.
     */
    private fun registerNetworkWatcher() {
        if (!watcherRegistered.compareAndSet(false, true)) return
        val manager = runCatching { appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager }.getOrNull()
        if (manager == null) {
            watcherRegistered.set(false)
            return
        }
        runCatching {
            manager.registerDefaultNetworkCallback(RegionNetworkCallback(this, manager, appContext))
        }.onFailure {
            watcherRegistered.set(false)
            Log.d(profile, "registerNetworkWatcher skipped: ${it.message}")
        }
    }

    /**
     * A missing ConnectivityManager or any exception counts as online, but no active network or no
     * capabilities counts as offline; otherwise the validated capability decides.
     */
    fun isOnline(context: Context): Boolean = runCatching {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return true
        val network = manager.activeNetwork ?: return false
        val capabilities = manager.getNetworkCapabilities(network) ?: return false
        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }.getOrDefault(true)

    /** Re-probe only when the default network object, VPN capability, or transport actually changes. */
    fun onNetworkChanged(manager: ConnectivityManager, network: Network, capabilities: NetworkCapabilities?) {
        // Takes the callback's capabilities if given, else queries them; the event is ignored if
        // neither exists or the network isn't validated.
        val current = capabilities ?: runCatching { manager.getNetworkCapabilities(network) }.getOrNull() ?: return
        if (!current.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) return
        // Network identity plus VPN, Wi-Fi and cellular flags; a change in any of these counts as
        // a new network.
        val key = buildString {
            append(network.hashCode())
            append(":vpn=")
            append(!current.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN))
            append(":wifi=")
            append(current.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
            append(":cell=")
            append(current.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
        }
        if (key == lastNetworkKey) return
        val previous = lastNetworkKey
        lastNetworkKey = key
        // The first validated network only sets the baseline, since init already forced a probe.
        if (previous == null) return
        // Also clears the debounce time, so an unforced startProbe before the scheduled one isn't
        // blocked.
        lastProbeMillis = 0
        // A burst of changes within 1.5 s ends in a single forced probe, scheduled after the last
        // change.
        synchronized(lock) {
            pendingProbe?.cancel(false)
            pendingProbe = scheduler.schedule({ startProbe(appContext, force = true) }, networkDebounceMs, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Decodes stored tri-state ints: 1 is true, 0 is false, and anything else, such as the -1
     * default, is null.
     */
    fun Int.toBoolean(): Boolean? = when (this) {
        1 -> true
        0 -> false
        else -> null
    }

}
