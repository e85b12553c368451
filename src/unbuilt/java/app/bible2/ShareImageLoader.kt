/*
 * Runs a suspending share-image gesture handler as a coroutine state machine. invoke builds a
 * fresh copy bound to the given r0.C_2 scope through create, then starts it with invokeSuspend.
 * label records progress: 0 means not started, 1 means the handler call has been issued, and any
 * other value throws IllegalStateException.
 */
package app.bible2

import android.content.Context
import app.ui.player.StateDeltaAction

class ShareImageLoader(
    val density: Float,
    val loadingState: N.e0_2<Boolean>,
    val context: Context,
    val dialogState: N.j0_2,
    val visibleState: N.e0_2<Boolean>,
    completion: V1.e_2<Any?>?
) : X1.i_2(2, completion), e2.e_2<Any?, Any?, Any?> {
    var label: Int = 0
    var scope: Any? = null

    /**
     * Every captured field is copied into a new instance, so each invocation keeps its own label
     * and scope.
     */
    override fun create(value: Any?, completion: V1.e_2<*>): V1.e_2<Unit> {
        @Suppress("UNCHECKED_CAST")
        val loader = ShareImageLoader(
            density,
            loadingState,
            context,
            dialogState,
            visibleState,
            completion as V1.e_2<Any?>
        )
        loader.scope = value
        return loader
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as r0.C_2, p2 as V1.e_2<*>) as ShareImageLoader).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = W1.a_2.COROUTINE_SUSPENDED
        val state = label
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // On resumption the result goes through R1.o_2.t0, and the coroutine finishes with
            // Unit without calling the handler again.
            R1.o_2.t0(result)
        } else {
            R1.o_2.t0(result)
            val scope = this.scope as r0.C_2
            val function = ShareHelpers(
                density,
                loadingState,
                context,
                dialogState,
                visibleState
            )
            val pick = PickToggleHandler(loadingState, 17)
            val trailingIconPainter = StateDeltaAction(loadingState, 2)
            // label is set to 1 before the call, so a resumption after suspension takes the state
            // 1 branch instead of starting the handler a second time.
            label = 1
            // Suspends while the pointer gesture detection runs.
            if (p.L_2.e(scope, function, pick, trailingIconPainter, this) === suspended) {
                return suspended
            }
        }
        return Unit
    }
}
