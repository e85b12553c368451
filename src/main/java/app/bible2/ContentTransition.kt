/*
 * Builds a horizontal slide-and-fade transition when kind is 0, and otherwise stores an Int
 * argument as the selected page. Both paths use the same MutableIntState: it sets the slide
 * direction in the first case and receives the new page in the second.
 */
package app.bible2

import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.MutableIntState
import kotlin.jvm.functions.Function1

/**
 * kind 0：AnimatedContent 的 ContentTransform；其他：把選中的頁寫入 pager。
 */
class ContentTransition(
    val pager: androidx.compose.runtime.MutableIntState,
    val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(page: Any?): Any? {
        return when (kind) {
            0 -> {
                val duration = 180
                // The page is read once, when invoke runs, so both offset lambdas below use that
                // value and not any later one.
                val initialPage = pager.intValue
                val enterFade = fadeIn(animationSpec = tween(durationMillis = 160))
                // On page 0 the new content comes in from the right (+width) and the old content
                // leaves to the left. On any other page both directions are reversed.
                val enterSlide = slideInHorizontally(animationSpec = tween(durationMillis = duration)) { width -> if (initialPage == 0) width else -width }
                val exitFade = fadeOut(animationSpec = tween(durationMillis = 120))
                val exitSlide = slideOutHorizontally(animationSpec = tween(durationMillis = duration)) { width -> if (initialPage == 0) -width else width }
                val enter = enterFade + enterSlide
                val exit = exitFade + exitSlide
                enter togetherWith exit
            }
            else -> {
                // Throws ClassCastException if the argument is not an Int.
                val targetPage = page as Int
                pager.intValue = targetPage
                // Unit is returned only to fill the Any? return type.
                Unit
            }
        }
    }
}
