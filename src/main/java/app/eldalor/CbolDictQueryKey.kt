/*
 * Data-class key; equality and hash cover bookSn, nullable code, override and fallback together.
 */
package app.eldalor

data class CbolDictQueryKey(
    val bookSn: Int,
    val code: String?,
    val isOtOverride: Boolean?,
    val allowCrossTestamentFallback: Boolean,
)
