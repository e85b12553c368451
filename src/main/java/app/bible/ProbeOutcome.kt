/*
 * Raw results of one probe round; any field left unset stays null.
 */
package app.bible

data class ProbeOutcome(
    val isOffline: Boolean,
    val intlIpCountry: String? = null,
    val cnIpCountry: String? = null,
    val everestReachable: Boolean? = null,
    val everestLatencyMs: Long? = null,
    val ttsReachable: Boolean? = null,
    val ttsLatencyMs: Long? = null
)
