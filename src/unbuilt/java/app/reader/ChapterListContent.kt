/*
 * Builds the reader's lazy chapter list by adding items to a LazyListScope in a fixed order: an
 * optional play button, an optional daily verse card, a navigation header, one row per chapter,
 * and a colophon footer. The constructor's states and callbacks are only forwarded to each item's
 * content object, so the same onChapterClick and onBookmarkClick reach every section. Both
 * optional items are left out whenever isOverlayOpen reports true for loadState.
 */
package app.reader

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import common.ContentTypeForIndex
import config.Capabilities
import model.BookInfo
import theme.ReaderColors
import widgets.ChapterKey
import widgets.ChapterNavHeader
import widgets.KeyForIndex
import widgets.PlayButtonContent

/**
 * Because it is a function of LazyListScope, an instance can be passed directly as a lazy list's
 * content block. The captured fields are read each time invoke runs.
 */
class ChapterListContent(
    val chapters: List<*>,
    val loadState: MutableState<*>,
    val onChapterClick: L.j0_2,
    val onBookmarkClick: L.j0_2,
    val showDailyVerse: MutableState<Boolean>,
    val verseText: MutableState<*>,
    val onVerseShare: L.j0_2,
    val onVerseCopy: L.j0_2,
    val verseHighlight: MutableState<*>,
    val verseFont: MutableState<*>,
    val verseColor: MutableState<*>,
    val verseBackground: MutableState<*>,
    val currentChapter: MutableState<*>,
    val bookmarks: ReaderColors,
    val chapterMarkers: BookInfo,
    val fontActions: Map<*, *>,
    val fontSize: Int,
    val expandedSections: Map<*, *>,
    val expandedChapters: Set<*>,
    val onVerseClick: Context,
    val paragraphBreaks: Navigator,
    val scrollSync: State<*>,
    val initialIndex: MutableState<*>,
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        // The play button is added only when the capability check enables senior mode and
        // isOverlayOpen(loadState) is false.
        val seniorModeEnabled = Capabilities.isSeniorModeEnabled()
        if (seniorModeEnabled && !isOverlayOpen(loadState)) {
            listScope.item(
                key = "senior_play_btn",
                content = composableLambdaInstance(
                    726989174,
                    true,
                    PlayButtonContent(1, onChapterClick, onBookmarkClick),
                ),
            )
        }

        // The card appears only while showDailyVerse holds true, and the same state object is
        // handed to the card along with the verse styling states.
        if (showDailyVerse.value && !isOverlayOpen(loadState)) {
            listScope.item(
                key = "daily_verse_card",
                content = composableLambdaInstance(
                    -1914705633,
                    true,
                    DailyVerseCard(
                        verseText,
                        showDailyVerse,
                        onChapterClick,
                        onBookmarkClick,
                        onVerseShare,
                        onVerseCopy,
                        verseHighlight,
                        verseFont,
                        verseColor,
                        verseBackground,
                    ),
                ),
            )
        }

        // The header is added unconditionally, whatever the senior mode or verse flags say.
        listScope.item(
            key = "chapter_nav_header",
            content = composableLambdaInstance(
                -1305757903,
                true,
                ChapterNavHeader(onChapterClick, currentChapter, bookmarks, chapterMarkers, onBookmarkClick),
            ),
        )

        // Each chapter row takes its key from KeyForIndex built with chapterKey and its content
        // type from ContentTypeForIndex. The count follows chapters.size, so an empty list adds no
        // rows while the header and footer still appear.
        val chapterKey = ChapterKey(1, onChapterClick, onBookmarkClick)
        val chapterItems = chapters
        // scrollSync is declared as State but is cast to MutableState for the row content, so the
        // object passed in must be mutable at runtime or the cast throws ClassCastException.
        listScope.items(
            count = chapterItems.size,
            key = KeyForIndex(chapterKey, chapterItems, 6),
            contentType = ContentTypeForIndex(chapterItems, 9),
            itemContent = composableLambdaInstance(
                -632812321,
                true,
                ChapterItemContent(
                    chapterItems,
                    fontActions,
                    fontSize,
                    expandedSections,
                    expandedChapters,
                    onVerseClick,
                    chapterMarkers,
                    paragraphBreaks,
                    scrollSync as MutableState<*>,
                    onChapterClick,
                    onBookmarkClick,
                    loadState,
                    currentChapter,
                    verseText,
                    initialIndex,
                    verseFont,
                    verseHighlight,
                ),
            ),
        )

        // The footer is added last and unconditionally, so it always follows the final chapter
        // row.
        listScope.item(
            key = "chapter_colophon_footer",
            content = composableLambdaInstance(
                -1174526950,
                true,
                ChapterColophonFooter(
                    bookmarks,
                    onChapterClick,
                    onBookmarkClick,
                    onVerseClick,
                    onVerseShare,
                    onVerseCopy,
                    loadState,
                ),
            ),
        )
    }
}
