package app.bible

/** Where a [RegionState] came from: a live probe, the saved result, a manual mode, or locale inference. */
enum class RegionSource {
    LIVE_PROBE,
    CACHED,
    MANUAL,
    OFFLINE_FALLBACK,
}

/** NetworkMode is the name RegionState and the detector use for [RegionSource]. */
typealias NetworkMode = RegionSource
