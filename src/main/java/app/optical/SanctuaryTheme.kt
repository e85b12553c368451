/*
 * Holds the app's light and dark Material 3 colour schemes and a composable that sets the font
 * scale for senior mode. ThemeProvider in Components.kt picks one scheme by the dark-mode flag,
 * and the matching token set is built from that same scheme by toTokens. It then wraps its content
 * in applyThemeScope, so every screen inside sees both the colours and the scaled text.
 */
package app.optical

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import app.ui.AppSettings

// Plain Compose form of the decompiled SanctuaryTheme.java (kept in src/unbuilt/java as its spec).
object SanctuaryTheme {
    /**
     * Roles not named here keep the defaults of lightColorScheme. toTokens reads its roles from
     * this scheme, so changing a colour here also changes every token taken from that role.
     */
    @JvmField
    val lightColors: ColorScheme = lightColorScheme(
        primary = Color(0xFF1B3A6B), onPrimary = Color.White, primaryContainer = Color(0xFFD9E2F5), onPrimaryContainer = Color(0xFF0E2140),
        secondary = Color(0xFFB08828), onSecondary = Color.White, secondaryContainer = Color(0xFFF7EAC8), onSecondaryContainer = Color(0xFF3D2E05),
        tertiary = Color(0xFF5C7A5A), background = Color(0xFFFDFAF3), onBackground = Color(0xFF26221A), surface = Color(0xFFFDFAF3),
        onSurface = Color(0xFF26221A), surfaceVariant = Color(0xFFF0E9DA), onSurfaceVariant = Color(0xFF5A5240), outline = Color(0xFF8C826F),
        outlineVariant = Color(0xFFD8CEBC), surfaceContainer = Color(0xFFF4EDE0), surfaceContainerHigh = Color(0xFFEEE6D6),
        surfaceContainerHighest = Color(0xFFE8DFCC), surfaceContainerLow = Color(0xFFF9F4E8), surfaceContainerLowest = Color(0xFFFFFDF8)
    )

    // The remaining roles keep the Material 3 dark tokens.
    @JvmField
    val darkColors: ColorScheme = darkColorScheme(
        primary = Color(0xFFA8C0F0), onPrimary = Color(0xFF10264A), primaryContainer = Color(0xFF2A4066), onPrimaryContainer = Color(0xFFD9E2F5),
        secondary = Color(0xFFDDBB66), onSecondary = Color(0xFF3D2E05), secondaryContainer = Color(0xFF584415), onSecondaryContainer = Color(0xFFF7EAC8),
        tertiary = Color(0xFF9FBE9C), background = Color(0xFF141210), onBackground = Color(0xFFE8E2D5), surface = Color(0xFF141210),
        onSurface = Color(0xFFE8E2D5), surfaceVariant = Color(0xFF2A261F), onSurfaceVariant = Color(0xFFCFC4AE), surfaceTint = Color(0xFFA8C0F0),
        outline = Color(0xFF968C79), outlineVariant = Color(0xFF474035), surfaceContainer = Color(0xFF211E19), surfaceContainerHigh = Color(0xFF2A2620),
        surfaceContainerHighest = Color(0xFF342F27), surfaceContainerLow = Color(0xFF1B1815), surfaceContainerLowest = Color(0xFF0F0D0B)
    )

    /**
     * Only the font scale is replaced; the screen density is passed through unchanged, so dp sizes
     * stay the same while sp text grows or shrinks.
     */
    @JvmStatic
    @Composable
    fun applyThemeScope(content: @Composable () -> Unit) {
        val density = LocalDensity.current
        // Font scale follows the stored text size, clamped to 0.85..1.6; otherwise 1
        val fontScale = if (AppSettings.isSeniorMode()) (AppSettings.fontScaleState.floatValue / 19.0f).coerceIn(0.85f, 1.6f) else 1.0f
        // Example: a stored size of 24 gives 24 / 19 ≈ 1.26, and 30 gives 1.58. A size of 12 gives
        // 0.63, which is raised to 0.85, and 35 gives 1.84, which is capped at 1.6. Outside senior
        // mode the stored size is ignored and the scale stays 1.
        CompositionLocalProvider(LocalDensity provides Density(density.density, fontScale)) { content() }
    }
}
