/*
 * Picks its behavior by kind: 0 builds an EffectDisposer, 1 calls the held function with true, and
 * any other kind calls it with no arguments.
 */
package app.eldalor

import androidx.compose.runtime.MutableState
import app.common.EffectDisposer

class EffectCallback(
    private val kind: Int,
    private val valueHolder: MutableState<Any?>,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> EffectDisposer(2, valueHolder)
        1 -> { (valueHolder.value as Function1<Boolean, Unit>).invoke(true); Unit }
        else -> { (valueHolder.value as Function0<Unit>).invoke(); Unit }
    }
}
