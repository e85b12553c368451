package app.optical

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.geometry.Offset
import app.backdrop.BackdropController
import app.backdrop.OffsetF
import app.bible.AppSettings

object DarkModeHelper {
    /**
     * Starts as "system", so the system setting decides until the state is changed.
     */
    @JvmField
    val themeModeState: MutableState<String> = mutableStateOf("system", structuralEqualityPolicy());

    @JvmStatic
    @Composable
    fun isDarkTheme(): Boolean {
        val isDark =
            resolveDarkMode(
                themeModeState.value,
                isSystemInDarkTheme()
            );
        return isDark;
    }

    // "light" and "dark" override the system setting; any other mode follows it.
    @JvmStatic
    fun resolveDarkMode(mode: String, isSystemDark: Boolean): Boolean {
        if (mode == "light") {
            return false;
        }

        if (mode == "dark") {
            return true;
        }

        return isSystemDark;
    }

    /**
     * Hands the change to the pour [controller], poured from the chip's [origin]: it applies the
     * state the theme reads and then stores theme_mode.
     */
    @JvmStatic
    fun changeTheme(mode: String, systemDark: Boolean, controller: BackdropController, origin: Offset?) {
        controller.update(resolveDarkMode(mode, systemDark), origin?.let { OffsetF(it.x, it.y) },
            { themeModeState.value = mode }, { AppSettings.setThemeMode(mode) })
    }

}
