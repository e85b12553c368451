/*
 * Successful load wrapping data of any type, printed as Ready(data=...).
 */
package app.eldalor

data class ReadyState<out T>(val data: T) : CbolLoadState {
    override fun toString(): String = "Ready(data=$data)"
}
