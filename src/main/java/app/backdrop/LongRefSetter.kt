package app.backdrop

import kotlin.jvm.internal.Ref

/**
 * Callable that writes each Long it receives into the shared LongRef.
 */
public class LongRefSetter (public val ref: Ref.LongRef, public val kind : Int) : Function1<Long,Unit> { override operator fun invoke(p0: Long): Unit {
    val it = (p0) as Long
    ref.element = it
    return Unit }
}
