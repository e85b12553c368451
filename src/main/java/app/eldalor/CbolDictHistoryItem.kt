/*
 * Value record of a code, its nullable isOtOverride and fallback flag.
 */
package app.eldalor

data class CbolDictHistoryItem(
    val code: String,
    val isOtOverride: Boolean?,
    val allowCrossTestamentFallback: Boolean,
)
