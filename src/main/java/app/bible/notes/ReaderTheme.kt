package app.bible.notes

import androidx.compose.ui.graphics.Color

/** Colours of the reader's note and picker surfaces. */
data class ReaderTheme(
    val textPrimary: Color,
    val textSecondary: Color,
    val border: Color,
    val bookmarkBackground: Color,
    val noteBackground: Color,
    val noteContent: Color,
    val buttonBackground: Color,
    val noteBorder: Color,
    val iconTint: Color,
    val isDark: Boolean
)
