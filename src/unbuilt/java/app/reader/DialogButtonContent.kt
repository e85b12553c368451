/*
 * Renders the inside of a dialog button row in one of two forms chosen by the constructor: a
 * cancel label coloured from ReaderColors, or a share icon followed by a label that follows a
 * loading state. The private primary constructor stores a mode number and an untyped source, and
 * invoke casts source back according to that mode. Each public constructor therefore pairs the
 * right source type with its mode. isLongImage changes the cancel text size and the share wording.
 */
package app.reader

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import icons.AppIcons
import theme.ReaderColors
import theme.textStyleFor

class DialogButtonContent private constructor(
    val mode: Int,
    val isLongImage: Boolean,
    val source: Any?,
) : (RowScope, Composer, Int) -> Unit {
    /**
     * Mode 0: source is the colour scheme whose textSecondary colours the cancel text.
     */
    constructor(
        colors: ReaderColors,
        isLongImage: Boolean,
    ) : this(0, isLongImage, colors)

    /**
     * Mode 1: source is a state whose value must be a Boolean; it is read as the loading flag.
     */
    constructor(
        isLoading: MutableState<*>,
        isLongImage: Boolean,
    ) : this(1, isLongImage, isLoading)

    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // When the change flags report no changed inputs and the composer allows skipping, the
        // previous output is kept and nothing is redrawn.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val content: @Composable () -> Unit = { when (mode) {
                0 -> {
                    // The cancel label is 16sp for a long image and 15sp otherwise.
                    Text(
                        text = "取消",
                        color = (source as ReaderColors).textSecondary,
                        fontSize = if (isLongImage) 16.sp else 15.sp,
                        fontWeight = J0.l_2.j,
                    )
                }

                else -> {
                    val icon = AppIcons.share()
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        modifier = androidx.compose.foundation.layout.a_2.j(Modifier.size(18.dp), -1f),
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    // The loading flag takes priority: while it is true the preparing label shows
                    // regardless of isLongImage. Otherwise the long-image or plain image share
                    // label is chosen.
                    val label = if ((source as MutableState<*>).value as Boolean) {
                        "正在准备…"
                    } else if (isLongImage) {
                        "分享长图"
                    } else {
                        "分享图片"
                    }
                    // The label stays on one line and is cut with an ellipsis. It is tagged
                    // shareConfirmText so tests can find it.
                    Text(
                        text = label,
                        modifier = Modifier.testTag("shareConfirmText"),
                        fontSize = 15.sp,
                        fontWeight = J0.l_2.l,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = textStyleFor(15.sp),
                    )
                }
            } }
            // Compose compiles a composable lambda to a (Composer, Int) -> Unit function.
            @Suppress("UNCHECKED_CAST")
            (content as (Composer, Int) -> Unit).invoke(composer, 0)
        }
    }
}
