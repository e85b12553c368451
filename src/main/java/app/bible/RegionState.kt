package app.bible

/**
 * Result of RegionDetector.buildState. A null reachability field means unknown and is stored as
 * -1.
 */
data class RegionState(
    val mode: String,
    val effectiveRegion: String,
    val detectedRegion: String,
    val ttsVisible: Boolean,
    val ttsOverride: String,
    val showEverest: Boolean,
    val detecting: Boolean,
    val isOffline: Boolean,
    val ipCountry: String?,
    val isProxySplit: Boolean,
    val everestReachable: Boolean?,
    val everestLatencyMs: Long?,
    val ttsReachable: Boolean?,
    val ttsLatencyMs: Long?,
    val source: NetworkMode,
    val lastCheckedAt: Long
)

/** RegionSnapshot is the name the detector and the settings page use for [RegionState]. */
typealias RegionSnapshot = RegionState
