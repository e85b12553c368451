/*
 * Fills a LazyListScope in a fixed order: senior play button, daily verse card, navigation header,
 * chapter parts, then footer. The first two items are conditional, and both are left out while
 * readFlag(parseResult) is true; the rest are always added. Most constructor states are passed
 * straight to the child composables, and verseStyle and pageLabel reach every one of them.
 */
package app.bible2

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.bible.BookInfo
import app.optical.SanctuaryTokens
import app.chapter.ChapterNavigationHeader
import app.chapter.HtmlRenderer
import app.chapter.SeniorPlaybackControl
import app.ui.AppSettings

/**
 * Items of the chapter screen's lazy column: optional senior play button and daily verse card,
 * the navigation header, one item per chapter part and the colophon footer.
 */
internal class ChapterScreenContent(
    val htmlParts: List<Any>,
    val parseResult: MutableState<Boolean>,
    val verseStyle: MutableIntState,
    val pageLabel: MutableIntState,
    val isDragging: MutableState<Boolean>,
    val unknownState: MutableState<String>,
    val isAccounted: MutableIntState,
    val progress: MutableIntState,
    val insetType: MutableState<Boolean>,
    val label: MutableState<Any?>,
    val hint: MutableState<String>,
    val parse_is_page_indexed: MutableState<String>,
    val selectionAnimator: MutableState<String>,
    val backgroundStyle: SanctuaryTokens,
    val activity: BookInfo,
    val rowWidth: Map<Any, Any>,
    val emojiLrmIndex: Int,
    val verseLegacyAbsIndex: Map<Any, Any>,
    val chaptersGridState: Set<Any>,
    val context: Context,
    val verseLegacySource: TextMeasureCache,
    val Source: MutableState<Any?>,
    val wordCount: MutableState<Int>
) : (LazyListScope) -> Unit {
    override fun invoke(dest: LazyListScope) {
        val isSenior = AppSettings.isSeniorMode()
        // With senior mode on and the parseResult flag false, the play button is added. With the
        // flag true, it is dropped even in senior mode.
        if (isSenior && !readFlag(parseResult)) {
            dest.item(key = "senior_play_btn") {
                SeniorPlaybackControl(verseStyle, pageLabel)
            }
        }
        val showVerseCard = isDragging.value

        // The verse card depends only on isDragging's value plus the same parseResult check,
        // independent of senior mode.
        if (showVerseCard && !readFlag(parseResult)) {
            dest.item(key = "daily_verse_card") {
                DailyVerseCard(
                    unknownState, isDragging, verseStyle, pageLabel,
                    isAccounted, progress, insetType, label,
                    hint, parse_is_page_indexed
                )
            }
        }

        dest.item(key = "chapter_nav_header") {
            ChapterNavigationHeader(
                verseStyle, selectionAnimator, backgroundStyle,
                activity, pageLabel,
            )
        }

        // An HtmlRenderer built from 1, verseStyle and pageLabel is passed as the key selector for
        // the chapter parts, so each part's key comes from it.
        val onPageStart = HtmlRenderer(
            1,
            verseStyle,
            pageLabel,
        )
        // Emits one item per entry of htmlParts. An empty list leaves just the header and footer,
        // plus any optional items.
        dest.items(htmlParts, key = onPageStart) { part ->
            ChapterTextContent(
                part,
                rowWidth,
                emojiLrmIndex,
                verseLegacyAbsIndex,
                chaptersGridState,
                context,
                activity,
                verseLegacySource,
                Source,
                verseStyle,
                pageLabel,
                parseResult,
                selectionAnimator,
                unknownState,
                wordCount,
                label,
                insetType
            )
        }

        // The footer is always added last, and it receives parseResult too.
        dest.item(key = "chapter_colophon_footer") {
            SeniorNavControls(backgroundStyle, verseStyle, pageLabel, context, isAccounted, progress, parseResult)
        }
    }
}
