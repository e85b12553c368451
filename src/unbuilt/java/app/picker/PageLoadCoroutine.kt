package app.picker

// Coroutine body: passes the page index to the pager state's suspending call.
suspend fun PageLoadCoroutine(state: w.d_2, page: Int) {
    // Forwards the page unchanged; no range check happens here.
    w.E_2.g(state, page)
}
