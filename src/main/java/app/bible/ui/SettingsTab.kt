package app.bible.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.backup.BackupScreen
import app.picker.PickerScreens
import com.telrivia.bible.MainActivity

/**
 * The settings tab (我的): BackupScreen, whose onBack opens the bookmarks-and-notes list (the older
 * graph's "marks" route); opening a mark goes to the read tab at that verse.
 */
@Composable
fun SettingsContent(bottomPadding: PaddingValues) {
    val showMarks = remember { mutableStateOf(false) }
    Box(Modifier.fillMaxSize().padding(bottomPadding)) {
        if (showMarks.value) {
            PickerScreens.showList(onBack = { showMarks.value = false }) { book, chapter, verse ->
                showMarks.value = false
                MainActivity.openInReader(book, chapter, verse)
            }
        } else {
            BackupScreen(onBack = { showMarks.value = true })
        }
    }
}
