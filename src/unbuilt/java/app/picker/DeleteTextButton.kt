/*
 * Draws the icon and label of a delete button inside a row, without handling taps itself.
 */
package app.picker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.bible.ui.OutlineIcons
import app.optical.SanctuaryTokens

class DeleteTextButton(val currentDay: Int, val theme: SanctuaryTokens) {

    @Composable
    operator fun invoke(scope: RowScope) {
        val icon = OutlineIcons.getDeleteOutlineIcon()
        // Both icon and label use the danger colour when currentDay is above 0; at 0 or below,
        // they use inkFaint at half opacity.
        val tint = if (currentDay > 0) theme.danger else theme.inkFaint.copy(alpha = 0.5f)
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(17.dp),
            tint = tint
        )
        Spacer(Modifier.width(3.dp))
        Text(
            text = "\u5220\u9664",
            color = if (currentDay > 0) theme.danger else theme.inkFaint.copy(alpha = 0.5f),
            style = MaterialTheme.typography.labelLarge
        )
    }
}
