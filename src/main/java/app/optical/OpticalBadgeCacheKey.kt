/*
 * Data class key, equal only when text, fontPxTenths and serif all match.
 */
package app.optical

data class OpticalBadgeCacheKey(
    val text: String,
    val fontPxTenths: Int,
    val serif: Boolean,
)
