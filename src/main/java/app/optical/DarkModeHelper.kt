package app.optical

import N.Y_2
import N.m0_2

object DarkModeHelper {
    /**
     * Starts as "system", so the system setting decides until the state is changed.
     */
    @JvmField
    val themeModeState: m0_2 = N.d_2.J("system", Y_2.l);

    @JvmStatic
    fun isDarkTheme(composer: N.q_2): Boolean {
        // b0 and r(false) bracket the read and must stay paired.
        composer.b0(2138398080);
        val isDark =
            resolveDarkMode(
                themeModeState.getValue() as String,
                a.a_2.s(composer)
            );
        composer.r(false);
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

}
