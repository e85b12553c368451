/*
 * Failed load carrying a message, printed as Error(message=...).
 */
package app.eldalor

data class ErrorState(val message: String) : CbolLoadState {
    override fun toString(): String = "Error(message=$message)"
}
