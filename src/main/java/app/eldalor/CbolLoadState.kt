package app.eldalor

/**
 * Every load result is either an ErrorState or a ReadyState, both defined in this package, and
 * Loading while it is not known yet.
 */
sealed interface CbolLoadState

/** The load has not finished yet. */
object Loading : CbolLoadState
