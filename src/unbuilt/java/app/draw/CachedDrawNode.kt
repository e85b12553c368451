package app.draw

import kotlinx.coroutines.launch

/**
 * Modifier node that draws shapes for interactions. Interactions pending before the
 * node has been measured are replayed once its size is known.
 */
abstract class CachedDrawNode(
    val shape: r.l_2,
    val fillBounds: Boolean,
    val preferredWidth: Float,
    colorSource: K.j0_2,
    defaultSupplier: K.k0_2,
) : Z.p_2(),
    x0.l_2,
    x0.o_2,
    x0.v_2 {

    val colorSource: g0.w_2 = colorSource
    val defaultSupplier: () -> Any? = defaultSupplier

    var shadow: RegionState? = null
    var resolvedWidth = 0f
    var laidOut = false
    var cachedSize = 0L
    val pendingCommands = j.x_2()

    final override fun C0() {
        y0().launch {
            drawLoop(this@CachedDrawNode)
        }
    }

    final override fun I(size: Long) {
        laidOut = true
        val density = x0.f_2.v(this).w
        cachedSize = R1.B_2.l0(size)
        val width = preferredWidth
        // A NaN width means no explicit width was given
        resolvedWidth = if (width.isNaN()) PourState.defaultWidth(density, fillBounds, cachedSize) else density.R(width)
        with(pendingCommands) {
            val array = a
            val count = b
            for (index in 0 until count) {
                dispatchCommand(array[index] as r.q_2)
            }
            R1.l_2.Y(0, b, null, a)
            b = 0
        }
    }

    abstract fun drawShape(
        outline: r.o_2,
        size: Long,
        shadowSize: Float,
    )

    abstract fun drawContent(scope: i0.d_2)

    fun dispatchCommand(command: r.q_2) {
        when (command) {
            is r.o_2 -> {
                drawShape(
                    command,
                    cachedSize,
                    resolvedWidth,
                )
            }
            is r.p_2 -> drawOutline(command.a)
            is r.n_2 -> drawOutline(command.a)
        }
    }

    abstract fun drawOutline(outline: r.o_2)

    /**
     * scope.b() runs first, then the shadow if one is set, and drawContent runs last.
     */
    final override fun c(scope: x0.F) {
        scope.b()
        shadow?.draw(
            scope,
            resolvedWidth,
            colorSource.a(),
        )
        drawContent(scope)
    }

    final override fun z0(): Boolean = false
}
