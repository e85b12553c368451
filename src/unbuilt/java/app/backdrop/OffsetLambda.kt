package app.backdrop

import S0.j_2
import f0.c_2
import v0.r_2

public class OffsetLambda (public val owner: PourState, public val kind : Int) : Function1<Any,Any> { override operator fun invoke(p0: Any): Any {
    // Kind 0 handles a size change. Any other kind records the window position.
    if (kind == 0) { val newSize = ((p0) as j_2).a
        val previousSize = owner.size
        owner.size = newSize
        // Restart only when a known, non-empty size actually changed.
        if (owner.isStarted() && !j_2.a(previousSize, 0L) && !j_2.a(previousSize, newSize)) {
            owner.restart(); }
        return Unit }
    else { val it = (p0) as r_2
        val position = it.I(0L)
        owner.positionInWindow = R1.o_2.h(g2.a_2.K(c_2.d(position)), g2.a_2.K(c_2.e(position))) ; return Unit } }
}
