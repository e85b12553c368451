/*
 * Draws one verse as a custom `Layout` with no children: `RubyMeasurePolicy` does the measuring
 * and `PinyinLineDrawer` paints in `drawBehind`. Both are built around the same one-slot `layout`
 * array, so the drawer works from the layout held in that shared slot. Colours come from the
 * Material scheme and are converted to ARGB ints for the drawer's `Paint`.
 */
package app.bible2.pinyin

import android.graphics.Paint
import android.graphics.RectF
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.bible2.PinyinLineDrawer
import app.bible2.PinyinVerseLayout
import app.bible2.RubyMeasurePolicy
import app.bible2.TextMeasureCache

/**
 * One verse in pinyin mode: each character with its pinyin above it, laid out by
 * [RubyMeasurePolicy] and drawn by [PinyinLineDrawer]; [matches] are the search hits to box.
 */
@Composable
fun PinyinVerseText(
    verseSn: Int,
    text: String,
    syllables: List<Pair<Char, String>>,
    matches: List<Pair<Int, Int>>,
    showNumber: Boolean,
    blank: Boolean,
    cacheKey: String,
    metrics: TextMeasureCache,
    selectionColor: Color,
    modifier: Modifier,
) {
    val density = LocalDensity.current
    val colors = MaterialTheme.colorScheme
    // A new slot is made whenever the text, syllables, matches, number flag or metrics change, and
    // since the policy and the drawer are keyed on it, both are rebuilt then too.
    val layout = remember(text, syllables, matches, showNumber, metrics) { arrayOfNulls<PinyinVerseLayout>(1) }
    val policy = remember(layout, density) {
        RubyMeasurePolicy(metrics, layout, verseSn, text, syllables, matches, showNumber, density, cacheKey)
    }
    // Blank verses are drawn at 55% alpha of `onSurface`.
    val body = if (blank) colors.onSurface.copy(alpha = 0.55f) else colors.onSurface
    val drawer = remember(layout, body, colors, selectionColor) {
        PinyinLineDrawer(
            layout, metrics, colors.secondary.toArgb(), body.toArgb(), colors.primary.toArgb(),
            colors.onSurfaceVariant.toArgb(), selectionColor.toArgb(), with(density) { 3.dp.toPx() },
            Paint(Paint.ANTI_ALIAS_FLAG), RectF(),
        )
    }
    // The empty content lambda leaves nothing to place: the policy alone sets the size and the
    // drawer paints everything.
    Layout({}, modifier.fillMaxWidth().drawBehind(drawer), policy)
}
