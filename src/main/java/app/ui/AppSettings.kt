/*
 * Exposes senior mode and font scale as Compose state, seeded once from app.bible.AppSettings when
 * this object first loads.
 */
package app.ui

import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf

object AppSettings {
    val seniorModeState = mutableStateOf(app.bible.AppSettings.sp.getBoolean("senior_mode", false))
    val fontScaleState = mutableFloatStateOf(app.bible.AppSettings.getFontSize())
    fun isSeniorMode() = seniorModeState.value
}
