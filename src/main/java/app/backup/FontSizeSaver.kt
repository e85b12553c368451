/*
 * Waits 80 ms, then applies a previewed font size to the live scale state and also stores it; a
 * null value does nothing.
 */
package app.backup

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import app.ui.AppSettings
import app.bible.AppSettings as SettingsStore

suspend fun FontSizeSaver(fontSizeState: MutableState<Float?>) {
    fontSizeState.value ?: return
    delay(80)
    AppSettings.fontScaleState.floatValue = fontSizeState.value!!
    SettingsStore.setFontSize(fontSizeState.value!!)
}
