/*
 * Supplies the body of a composable destination: kind 0 shows ShowPlaceholder, and any other kind
 * shows DownloadPreview.
 */
package app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.bible2.ShowPlaceholder
import app.download.ui.DownloadPreview

class NavGraphContent(private val kind: Int) {
    companion object {
        /**
         * firstScreen and secondScreen are shared instances using kinds 0 and 1.
         */
        val firstScreen = NavGraphContent(0)
        val secondScreen = NavGraphContent(1)
    }

    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        if (kind == 0) {
            ShowPlaceholder()
        } else {
            DownloadPreview()
        }
    }
}
