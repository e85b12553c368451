/*
 * Robolectric Compose tests for the study screen that opens from a verse's action sheet. @Before
 * answers the mode prompt, taps Genesis 1:1, scrolls the sheet to the dictionary button and taps
 * it. shows() polls through PlayerTestSupport.waitFor until a node with the given tag, or a node
 * under it, has text containing the wanted string. The tests cover the verse's tags and meta line,
 * stepping between verses, the dictionary and parsing tabs, and the font size being kept.
 */
package app.eldalor

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import app.bible.AppSettings
import com.telrivia.bible.MainActivity
import com.telrivia.bible.player.PlayerTestSupport
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The CBOL study screen, each from the app's start: tap Genesis 1:1 and open the study from its sheet. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class StudyScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun start() {
        compose.onNodeWithText("标准模式", substring = true).performClick()
        compose.onNodeWithContentDescription("起初，神创造天地。", substring = true).performClick()
        compose.waitForIdle()
        // The dictionary button may lie below the visible part of the sheet, so the sheet is
        // scrolled to it before the click.
        compose.onNodeWithTag("verseActionSheet").performScrollToNode(hasContentDescription("打开 CBOL 原文字典"))
        compose.onNodeWithContentDescription("打开 CBOL 原文字典").performClick()
    }

    /**
     * Matches a node when any of its Text values contains the substring; nodes without a Text
     * value never match.
     */
    private fun textIn(text: String) = SemanticsMatcher("text has $text") { node ->
        node.config.getOrNull(SemanticsProperties.Text)?.any { text in it.text } == true
    }

    /** Waits until a node tagged [tag] (on the page shown, for the panes) holds [text]. */
    private fun shows(tag: String, text: String) = PlayerTestSupport.waitFor(compose) {
        // Kotlin's infix and/or are applied left to right, so this reads as (under tag and has
        // text) or (tagged and has text).
        compose.onAllNodes(hasAnyAncestor(hasTestTag(tag)) and textIn(text) or (hasTestTag(tag) and textIn(text)), useUnmergedTree = true)
            .fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Several nodes can carry the same tab tag, and this clicks the last one returned.
     */
    private fun studyTab(tag: String) = compose.onAllNodesWithTag(tag).onLast().performClick()

    @Test
    fun opensOnTheVerseWithItsTagsAndTheMetaLine() {
        shows("cbolDictVerseText", "<7225>")
        shows("cbolDictVerseText", "{<853>}")
        // The meta line under the verse shows this date text.
        shows("cbolDictMetaLine", "2025年3月1日（示例）")
        shows("cbolStudyRoot", "创世记 1:1")
    }

    @Test
    fun stepsToTheNextAndPreviousVerse() {
        shows("cbolStudyRoot", "创世记 1:1")
        // At verse 1 there is no earlier verse, so Previous is disabled.
        compose.onNodeWithTag("cbolStudyPrevious").assertIsNotEnabled()
        compose.onNodeWithTag("cbolStudyNext").performClick()
        shows("cbolStudyRoot", "创世记 1:2")
        shows("cbolDictVerseText", "<8414>")
        compose.onNodeWithTag("cbolStudyPrevious").performClick()
        shows("cbolStudyRoot", "创世记 1:1")
        shows("cbolDictVerseText", "<7225>")
    }

    @Test
    fun switchesBetweenDictionaryAndParsing() {
        shows("cbolDictVerseText", "<7225>")
        // The dictionary file's magic is blanked in DictionaryEntryLoader: the entry reads as missing.
        compose.onNode(hasText("<7225>") and hasClickAction()).performClick()
        // The missing entry is shown with its number padded to five digits.
        shows("cbolDictBottomList", "词条 07225 暂缺")
        // The parsing lexicon's paths are blanked in KanjiReadingLoader: the verse has no parsing.
        studyTab("cbolEntryParse")
        // On the parsing tab the top pane says that this verse has no parsing.
        shows("cbolSplitTopPane", "本节暂无原文解析")
        studyTab("cbolEntryDict")
        shows("cbolSplitTopPane", "<7225>")
    }

    @Test
    fun changesTheStudyFontSizeAndKeepsIt() {
        compose.onNodeWithTag("cbolFontBtn").performClick()
        // The panel starts at 16 sp, and one press of increase raises it by 1 sp.
        shows("cbolFontSizeValue", "16 sp")
        compose.onNodeWithTag("cbolFontIncreaseBtn").performClick()
        shows("cbolFontSizeValue", "17 sp")
        // Pressed again, the button keeps the size and closes the panel.
        compose.onNodeWithTag("cbolFontBtn").performClick()
        compose.waitForIdle()
        // Both the saved preference and the in-memory state hold 17; the 0f default would fail
        // this check if the key were never written.
        assertEquals(17f, AppSettings.sp.getFloat("cbol_font_size", 0f))
        assertEquals(17f, AppSettings.cbolFontSize.floatValue)
        compose.onNodeWithTag("cbolFontPanel").assertDoesNotExist()
    }
}
