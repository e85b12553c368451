/*
 * Builds the app's main screen: a bottom bar of route tabs, an optional mini player strip above
 * it, and a NavHost that swaps the matching content in. The tab list depends on senior mode. A
 * first-run dialog is drawn over everything until its callback clears the flag. Two shared flows
 * in MainActivity carry requests from outside the composition. Each is handled by navigating once
 * the back stack exists and then resetting the flow, so the request fires only once. navigateTo is
 * the single path for tab switches, so every tab keeps one copy and its saved state.
 */
@file:JvmName("MainScreenKt")

package app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Headset
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.navigation.navOptions
import app.bible.AppSettings
import app.bible.ui2.BibleUiUtils
import app.player.PlaybackState2
import app.player.PlayerController
import com.telrivia.bible.MainActivity

/**
 * The route must equal a composable route in the NavHost below, because the tab's selected state
 * compares it with the current destination's route.
 */
data class Tab(val route: String, val label: String, val icon: ImageVector)

/**
 * List order is the bottom bar's order, and senior mode filters this list without reordering it.
 */
val navItems = listOf(
    Tab("read", "阅读", BibleUiUtils.getMenuBookIcon()),
    Tab("player", "朗读", Icons.Filled.Headset),
    Tab("voice", "声音", Icons.Filled.Mic),
    Tab("plan", "灵修", Icons.Filled.CalendarMonth),
    Tab("settings", "我的", Icons.Filled.Settings),
)

/**
 * Renders the real MainScreen, so it reads the same shared player, settings and activity state as
 * at runtime.
 */
@Composable
fun MainScreenPreview() {
    MainScreen()
}

@Composable
fun MainScreen() {
    val navController = rememberNavController()
    val backStack by navController.currentBackStackEntryAsState()
    // Is null until the graph is set. It is also null-matching while on "plan_day/{dayIndex}",
    // since that route equals no tab route, so no tab shows as selected there.
    val currentRoute = backStack?.destination?.route

    val playerState by PlayerController.state.collectAsState()
    // Read directly on each recomposition rather than collected as state, so a change only shows
    // when something else recomposes this screen.
    val senior = app.ui.AppSettings.isSeniorMode()

    // Is read from the "senior_asked" preference only on first composition. After that only the
    // dialog's callback changes it.
    var firstRun by remember {
        mutableStateOf(!AppSettings.sp.getBoolean("senior_asked", false))
    }

    // Senior mode hides the plan tab
    val tabs = if (senior) {
        // Keeps every tab except "plan". The NavHost still registers "plan", so the route stays
        // reachable if something navigates to it.
        navItems.filter { listOf("read", "player", "voice", "settings").contains(it.route) }
    } else {
        navItems
    }

    if (firstRun) {
        // Show the prompt at its normal size, whatever the system font scale
        CompositionLocalProvider(LocalDensity provides Density(LocalDensity.current.density, 1f)) {
            SeniorSelectFontsDialog {
                firstRun = false
            }
        }
    }

    val openPlayerRequested by MainActivity.openPlayerRequest.collectAsState()
    // The NavHost sits in the Scaffold's content, which is composed after these effects start, so
    // each request waits for the back stack. A handled request is cleared, so a new activity
    // (e.g. after rotation) does not repeat it.
    val graphReady = backStack != null
    // Restarts whenever either key changes. Resetting the flow to false below restarts it once
    // more, and that pass does nothing.
    LaunchedEffect(openPlayerRequested, graphReady) {
        if (openPlayerRequested && graphReady) {
            navigateTo(navController, "player")
            MainActivity.openPlayerRequest.value = false
        }
    }

    val navRequest by MainActivity.pendingNavRequest.collectAsState()
    // The request's contents are not read here, only whether it is null.
    LaunchedEffect(navRequest, graphReady) {
        // Any non-null request switches to the read tab.
        if (navRequest != null && graphReady) {
            navigateTo(navController, "read")
            MainActivity.pendingNavRequest.value = null
        }
    }

    Scaffold(
        bottomBar = {
            Column {
                // The mini bar is stacked above the NavigationBar inside the Column, so the bottom
                // bar's height, and the padding passed to content, grows while playback is active.
                playerState.takeIf { it.active }?.let { state ->
                    MiniPlayerBar(
                        state = state,
                        onClick = { navigateTo(navController, "player") },
                        onToggle = { PlayerController.toggle() }
                    )
                }
                NavigationBar {
                    tabs.forEach { tab ->
                        NavigationBarItem(
                            selected = currentRoute == tab.route,
                            onClick = { navigateTo(navController, tab.route) },
                            icon = { Icon(tab.icon, contentDescription = tab.label) },
                            label = { Text(tab.label) }
                        )
                    }
                }
            }
        }
    ) { padding ->
        NavHost(navController = navController, startDestination = "read", modifier = Modifier.fillMaxSize()) {
            // NavHost does not apply the Scaffold padding itself. Each screen gets it as
            // bottomPadding and must keep clear of the bars.
            composable("read") { app.bible.ui.BibleContent(bottomPadding = padding) }
            composable("player") { app.bible.ui.AudioPlayerContent(bottomPadding = padding) }
            composable("voice") { app.bible.ui.VoiceContent(bottomPadding = padding) }
            composable("plan") {
                // Navigates directly rather than through navigateTo, so "plan_day/3" is pushed on
                // top of "plan" and popBackStack returns to the plan list.
                app.bible.ui.DynamicContent(bottomPadding = padding, onSelectPlan = { idx ->
                    navController.navigate("plan_day/$idx")
                })
            }
            composable(
                "plan_day/{dayIndex}",
                arguments = listOf(navArgument("dayIndex") { type = NavType.IntType })
            ) { backStackEntry ->
                val dayIndex = backStackEntry.arguments?.getInt("dayIndex") ?: 0
                app.bible.ui.SoulDetailScreen(
                    dayIndex = dayIndex,
                    onBack = { navController.popBackStack() }
                )
            }
            composable("settings") { app.bible.ui.SettingsContent(bottomPadding = padding) }
        }
    }
}

/**
 * Tapping anywhere on the surface opens the player tab. Only the icon button toggles playback.
 */
@Composable
fun MiniPlayerBar(state: PlaybackState2, onClick: () -> Unit, onToggle: () -> Unit) {
    Surface(
        onClick = onClick,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp).fillMaxWidth(),
        shape = RoundedCornerShape(16),
        color = MaterialTheme.colorScheme.primaryContainer,
        border = BorderStroke(0.85.dp, MaterialTheme.colorScheme.outlineVariant)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f lets the title take all remaining width, which pins the play or pause
            // button to the end of the row.
            Text(state.title, modifier = Modifier.weight(1f))
            IconButton(onClick = onToggle) {
                Icon(
                    if (state.isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                    contentDescription = null
                )
            }
        }
    }
}

// Switches tabs keeping one copy of each destination and restoring its saved state
fun navigateTo(navController: NavHostController, route: String) {
    // Example: read → plan → plan_day/3, then tapping "read" pops back to "read" and saves the
    // plan stack. Tapping "plan" later restores plan_day/3 instead of a fresh plan list.
    navController.navigate(route, navOptions {
        // The start destination is "read", so every tab switch leaves at most "read" plus the
        // target tab on the back stack.
        popUpTo(navController.graph.findStartDestination().id) { saveState = true }
        // Tapping the tab already on top does not push a duplicate entry.
        launchSingleTop = true
        restoreState = true
    })
}
