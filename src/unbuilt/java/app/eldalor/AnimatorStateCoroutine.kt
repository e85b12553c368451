/*
 * Calls g when system animators are enabled and s otherwise, passing the same scroller and index
 * to either.
 */
package app.eldalor

suspend fun animatorStateCoroutine(scroller: w.E_2, index: Int) {
    if (android.animation.ValueAnimator.areAnimatorsEnabled()) {
        w.E_2.g(scroller, index)
    } else {
        w.E_2.s(scroller, index)
    }
}
