package app.eldalor

/**
 * Every load result is either an ErrorState or a ReadyState, both defined in this package.
 */
sealed interface CbolLoadState
