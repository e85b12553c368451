/*
 * Jumps a lazy list straight back to its first item, with no animation.
 */
package app.eldalor

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToTop(scrollState: LazyListState) {
    scrollState.scrollToItem(0)
}
