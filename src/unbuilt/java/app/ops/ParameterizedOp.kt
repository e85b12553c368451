/*
 * Base for operations that carry two integer parameters and apply a change through applyChange;
 * default labels may be overridden per index.
 */
package app.ops

import E.n_2
import N.K0_2
import N.e_2
import N.u_2

internal abstract class ParameterizedOp(
    val intParam: Int = 0,
    val objParam: Int = 0
) {
    abstract fun applyChange(
        target: n_2,
        node: e_2,
        slots: K0_2,
        tracker: u_2
    )

    final override fun toString(): String {
        // simpleName is null for anonymous classes, which then print as an empty string.
        return this::class.simpleName ?: ""
    }

    open fun intParameterLabel(index: Int) = "IntParameter($index)"

    open fun objectParameterLabel(index: Int) = "ObjectParameter($index)"
}
