/*
 * Lays out the settings screen as a full-size Box, with a LazyColumn whose rows come from
 * backupSettingsItems and a reading preview drawn over it. The same mutable states go to both the
 * rows and the preview, so a value changed in a row is read by the preview when it recomposes. The
 * launchers, scope and context are passed straight through to the rows.
 */
package app.backup

import app.optical.background
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.bible.AppSettings
import app.bible.ui2.BibleUiUtils
import app.bible.ui.AdjustValueOverlay as FontSizeSelector
import app.optical.SanctuaryTokens
import kotlinx.coroutines.CoroutineScope
import kotlin.math.roundToInt

// Settings list with the reading-font preview pinned to the bottom.

@Composable
fun BackupSettingsPanel(
    tokens: SanctuaryTokens,
    title: String,
    scope: CoroutineScope,
    context: Context,
    onAction: () -> Unit,
    exportLauncher: ActivityResultLauncher<String>,
    importLauncher: ActivityResultLauncher<Array<String>>,
    fontScale: MutableFloatState,
    fontSizeState: MutableState<FontSize?>,
    themeIndex: MutableIntState,
    showDialog: MutableState<Any?>,
    lineSpacing: MutableFloatState,
    pageMargin: MutableFloatState,
    fontIndex: MutableIntState,
    colorIndex: MutableIntState,
) {
    // Children of a Box are drawn in order, so the preview declared after the list sits on top of
    // it.
    Box(modifier = Modifier.fillMaxSize().background(tokens.background)) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 36.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // backupSettingsItems returns a block that takes a LazyListScope; calling it with this
            // adds its rows to this list.
            backupSettingsItems(
                onAction, title, scope, fontScale, fontSizeState, themeIndex, showDialog,
                lineSpacing, pageMargin, fontIndex, colorIndex, context, exportLauncher, importLauncher
            )(this)
        }
        // Base text size is 22 on large screens and 19 otherwise, and the page margin is rounded
        // to whole units, so 12.6 becomes 13. The serif and verse-number flags are read straight
        // from AppSettings rather than from the passed states.
        FontSizeSelector(
            fontSizeState.value,
            fontScale.floatValue,
            if (BibleUiUtils.isLargeScreen()) 22f else 19f,
            lineSpacing.floatValue,
            pageMargin.floatValue.roundToInt(),
            AppSettings.isSerif(),
            AppSettings.isVerseNumbers(),
            Modifier.align(Alignment.BottomCenter)
        )
    }
}
