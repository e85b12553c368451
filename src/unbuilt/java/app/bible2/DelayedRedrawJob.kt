/*
 * Waits 300 ms then calls onStateChanged with the given states, but only when bvr.e is false.
 */
package app.bible2

import kotlinx.coroutines.delay

internal suspend fun runDelayedRedraw(
    bvr: Q1.n_2,
    scrollState: t.z_2,
    vrsText: N.d1_2,
    vrsNum: N.d1_2,
    chStr: N.d1_2,
    bkStr: N.d1_2,
    bvrShow: N.d1_2,
) {
    // 首项为 false 时延迟 300ms 后再刷新
    if (!(bvr.e as Boolean)) {
        delay(300)
        onStateChanged(scrollState, vrsText, vrsNum, chStr, bkStr, bvrShow)
    }
}
