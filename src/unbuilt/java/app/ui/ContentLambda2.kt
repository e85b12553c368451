/*
 * Picks one of several small Compose bodies by the integer kind and casts content to the type that
 * branch needs. Kind 0 draws the play or pause icon for a PlaybackState2, 1 wraps a ColumnScope
 * body in ResponsiveSelectionColumnBody, 2 centers a Snackbar, 3 draws the composable held in a
 * State, and any other kind wraps content in MaterialTheme with the dark or light scheme chosen by
 * isDarkTheme().
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.components.PlayIcon
import app.components.ResponsiveSelectionColumnBody
import app.icons.AppIcons
import app.player.PlaybackState2
import app.theme.DarkColorScheme
import app.theme.LightColorScheme
import app.theme.isDarkTheme

/**
 * Composable content bodies selected by [kind]; [content] is the value the body works on.
 */
class ContentLambda2(val kind: Int, val content: Any) {

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (kind) {
            2 -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                Snackbar(content as SnackbarData)
            }
            // Reading value during composition subscribes this scope to the State, so replacing
            // the held composable recomposes here with the new one.
            3 -> (content as State<@Composable () -> Unit>).value()
            0 -> {
                val state = content as PlaybackState2
                // Icon and description share one test: only playing and not paused shows Pause,
                // while paused or stopped shows PlayIcon.
                Icon(
                    imageVector = if (state.isPlaying && !state.isPaused) AppIcons.Pause else PlayIcon,
                    contentDescription = if (state.isPlaying && !state.isPaused) "\u6682\u505c" else "\u64ad\u653e",
                    tint = MaterialTheme.colorScheme.primary
                )
            }
            1 -> ResponsiveSelectionColumnBody(content as @Composable ColumnScope.() -> Unit)

            else -> MaterialTheme(
                colorScheme = if (isDarkTheme()) DarkColorScheme else LightColorScheme,
                content = content as @Composable () -> Unit
            )
        }
    }

}
