package cbol.ui

// The smoothstep the pour drawing (app.picker.ScreenActionHandler) calls.
/** 0 at or below [edge0], 1 at or above [edge1], and the cubic 3t² − 2t³ between. */
fun smoothstep(edge0: Float, edge1: Float, x: Float): Float {
    val t = ((x - edge0) / (edge1 - edge0)).coerceIn(0f, 1f)
    return t * t * (3f - 2f * t)
}
