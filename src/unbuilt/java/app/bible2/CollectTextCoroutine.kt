/*
 * Returns at once when LineBreaker.shouldSkip is true for listState. Otherwise it builds a swipe
 * action, a toggle handler and a delta action over scrollState and hands all three with the scope
 * to p.L_2.e.
 */
package app.bible2

import app.ui.player.StateDeltaAction

suspend fun collectText(scope: r0.C_2, listState: N.e0_2, threshold: Float, scrollState: N.e0_2, chapterState: N.j0_2, verseState: N.j0_2, fontState: N.j0_2, themeState: N.j0_2) {
    if (LineBreaker.shouldSkip(listState)) return
    val swipeAction = SwipeThresholdAction(threshold, scrollState, chapterState, verseState, fontState, themeState)
    val toggleHandler = PickToggleHandler(scrollState, 16)
    val deltaAction = StateDeltaAction(scrollState, 1)
    p.L_2.e(scope, swipeAction, toggleHandler, deltaAction)
}
