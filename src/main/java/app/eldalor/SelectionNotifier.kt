/*
 * Binds a key and flags to a callback fired later.
 */
package app.eldalor

class SelectionNotifier(
    private val callback: (String, Boolean, Boolean) -> Unit,
    private val key: String,
    private val enabled: Boolean,
    private val selectedFlag: Boolean?,
) {
    /**
     * The third argument is true exactly when selectedFlag is null.
     */
    fun notifySelected(it: Any) = callback(key, enabled, selectedFlag == null)
}
