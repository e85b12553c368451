package app.ui

import androidx.compose.runtime.mutableStateOf

object AppSettings {
    /**
     * Read once at load from the "senior_mode" preference, defaulting to false when unset.
     */
    val seniorModeState = mutableStateOf(app.bible.AppSettings.sp.getBoolean("senior_mode", false))
    val fontScaleState = N.d_2.H(app.bible.AppSettings.getFontSize())
    fun isSeniorMode() = seniorModeState.value
}
