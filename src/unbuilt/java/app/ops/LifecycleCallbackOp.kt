/*
 * Operation whose applyChange casts node.g() to ComposeNodeLifecycleCallback and calls b() on it;
 * a failed cast throws.
 */
package app.ops

import E.n_2
import N.K0_2
import N.e_2
import N.u_2
import androidx.compose.runtime.ComposeNodeLifecycleCallback

internal class LifecycleCallbackOp(intParam: Int = 0, objParam: Int = 0) :
    ParameterizedOp(intParam, objParam) {
    override fun applyChange(
        target: n_2,
        node: e_2,
        slots: K0_2,
        tracker: u_2
    ) {
        (node.g() as ComposeNodeLifecycleCallback).b()
    }

    companion object {
        /**
         * Shared instance with both parameters 0.
         */
        val DEFAULT: LifecycleCallbackOp =
            LifecycleCallbackOp()
    }
}
