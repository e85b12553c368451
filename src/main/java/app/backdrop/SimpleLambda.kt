package app.backdrop

import androidx.compose.runtime.State
import app.download.ui.AudioDisposable

/**
 * Any kind other than 0 to 2 expects a State. Any other input throws ClassCastException.
 */
public class SimpleLambda (public val kind : Int) : Function1<Any?,Any?> { override operator fun invoke(p0: Any?): Any? { when (kind) {
    0 -> { return (p0) as Long }
    1 -> { return AudioDisposable() }
    2 -> { return Unit }
    else -> { val it = (p0) as State<*>
        return it.value } } } }
