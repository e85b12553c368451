/*
 * Describes one tab: the route it navigates to, its label and icon.
 */
package app.ui

import androidx.compose.ui.graphics.vector.ImageVector

data class Tab(val route: String, val label: String, val icon: ImageVector)
