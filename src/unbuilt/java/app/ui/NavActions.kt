/*
 * One function object serves two navigation callbacks, and the kind picks which one. It casts its
 * argument to the builder type that the kind expects. The route strings registered here are the
 * names that navigation calls must use.
 */
package app.ui

import androidx.compose.runtime.currentComposer
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable

// kind 0 configures tab navigation options; any other kind builds the nav graph
class NavActions(private val navController: NavHostController, private val kind: Int) : Function1<Any?, Unit> {
    /**
     * An argument of the wrong type for the kind throws ClassCastException.
     */
    override fun invoke(p1: Any?) {
        if (kind == 0) {
            val options = p1 as NavOptionsBuilder
            // Popping to the start destination with saved state, plus single-top and restore, lets
            // tab switches keep each tab's back stack without stacking copies.
            options.popUpTo(navController.graph.findStartDestination().id) { saveState = true }
            options.launchSingleTop = true
            options.restoreState = true
        } else {
            val builder = p1 as NavGraphBuilder
            builder.composable("read", content = NavScreens.readScreen)
            // player, plan, marks and settings each get a NavRouteContent of kind 0 to 3, called
            // with the current composer.
            val playerContent = NavRouteContent(navController, 0)
            builder.composable("player") { playerContent(this, it, currentComposer, 0) }
            builder.composable("voice", content = NavScreens.voiceScreen)
            val planContent = NavRouteContent(navController, 1)
            builder.composable("plan") { planContent(this, it, currentComposer, 0) }
            val marksContent = NavRouteContent(navController, 2)
            builder.composable("marks") { marksContent(this, it, currentComposer, 0) }
            val settingsContent = NavRouteContent(navController, 3)
            builder.composable("settings") { settingsContent(this, it, currentComposer, 0) }
        }
    }
}
