/*
 * Lays out a bottom-anchored dock over a full-size box: a tappable scrim and an item panel that
 * both fade with visible, and a bar beneath them that is always shown. Every argument is forwarded
 * to DockScrim, DockItemsPanel or BottomDockBar, and nothing is held here.
 */
package app.bible2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

@Composable
fun BottomDockContent(
    modifier: Modifier,
    visible: Boolean,
    topContent: () -> Unit,
    items: List<DockItem>,
    onItemClick: (DockItem) -> Unit,
    expanded: Boolean,
    onToggle: (Boolean) -> Unit,
    onAction: () -> Unit,
    count: Int,
    onClear: () -> Unit,
    editing: Boolean,
    elevation: Float,
    onConfirm: () -> Unit,
    title: String,
) {
    Box(modifier.fillMaxSize()) {
        // The scrim is drawn first so the column stacks above it; topContent serves as its tap
        // handler and is also handed to the bar.
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            DockScrim(onClick = topContent)
        }
        // Because widthIn comes before fillMaxWidth, the fill is capped: a 900 dp parent gives a
        // 680 dp column, while a 360 dp parent gives a full 360 dp one, minus 12 dp padding on
        // each side for content.
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .widthIn(max = 680.dp)
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The slide offset equals the panel's own height, so it enters from and leaves to just
            // below where it rests; as the first child in the column, it sits above the bar with 8
            // dp between them.
            AnimatedVisibility(
                visible = visible,
                enter = slideInVertically { it } + fadeIn(),
                exit = slideOutVertically { it } + fadeOut(),
            ) {
                DockItemsPanel(items, onItemClick, expanded, onToggle, onAction, count, onClear, editing)
            }
            Surface(
                modifier = Modifier.fillMaxWidth().testTag("pickBottomDock"),
                shape = RoundedCornerShape(20.dp),
                color = MaterialTheme.colorScheme.surface,
                shadowElevation = 12.dp,
                border = BorderStroke(1.2.dp, MaterialTheme.colorScheme.secondary.copy(alpha = 0.35f)),
            ) {
                BottomDockBar(count, topContent, elevation, onConfirm, title, visible)
            }
        }
    }
}
