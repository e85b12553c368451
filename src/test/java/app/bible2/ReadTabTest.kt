/*
 * Robolectric Compose tests that drive MainActivity's reading tab on a 411 by 2000 dp screen and
 * check both what is shown and what is saved in AppSettings and SearchHistory. Every test first
 * calls start() to answer the first-run mode prompt. The helpers find the title and chapter label
 * by test tag, find verse rows by part of their content description, and poll for text that
 * appears later. The tests cover swiping between chapters, the picker, the version switch, pinyin
 * layout, search, the daily card and a pending jump.
 */
package app.bible2

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import app.bible.AppSettings
import app.bible.BibleDatabase
import app.bible.DailyEntries
import app.bible.SearchHistory
import com.telrivia.bible.MainActivity
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The 阅读 tab's jobs, each from the app's start (the read tab is the first one shown). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class ReadTabTest {
    /**
     * Launches MainActivity before each test; the same rule gives node lookups and the activity
     * scenario used for recreate().
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Clicks the standard-mode choice so the prompt closes and the tabs can be reached;
     * waitForIdle lets the reader compose before any lookup.
     */
    private fun start() {
        compose.onNodeWithText("标准模式", substring = true).performClick()
        compose.waitForIdle()
    }

    /**
     * Uses the unmerged tree because these tagged texts can be merged into a parent's semantics
     * and then could not be found by their own tag.
     */
    private fun assertChapter(book: String, chapter: String) {
        compose.onNodeWithTag("readTopBookTitle", useUnmergedTree = true).assertTextEquals(book)
        compose.onNodeWithTag("readTopChapterLabel", useUnmergedTree = true).assertTextEquals(chapter)
    }

    /**
     * Matches on a substring of a verse's content description; onNodeWithContentDescription fails
     * if no node or more than one node matches.
     */
    private fun verse(text: String) = compose.onNodeWithContentDescription(text, substring = true)

    /**
     * Polls for up to 5000 ms until at least one node contains the text, for results that appear
     * after the first idle.
     */
    private fun waitForText(text: String) = compose.waitUntil(5_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun theSavedChapterShowsVerseByVerseAndThePositionIsKept() {
        start()
        // With fresh settings the reader opens at Genesis chapter 1.
        assertChapter("创世记", "第 1 章")
        verse("起初，神创造天地。").assertExists()
        compose.onNodeWithText("第一章").assertExists()
        // Moving on saves the position at once; a new activity opens where reading stopped.
        compose.onNodeWithTag("readTopBar").performTouchInput { swipeLeft() }
        // The saved book and chapter are read right after the swipe, with no wait, so the save has
        // to happen as part of the swipe.
        assertEquals(1 to 2, AppSettings.getReadBook() to AppSettings.getReadChapter())
        assertChapter("创世记", "第 2 章")
        // recreate() destroys and rebuilds the activity, so chapter 2 can only come back from the
        // saved settings.
        compose.activityRule.scenario.recreate()
        compose.waitForIdle()
        assertChapter("创世记", "第 2 章")
    }

    @Test
    fun swipesStepThroughTheChaptersOfTheBook() {
        start()
        val page = compose.onNodeWithTag("readTopBar")
        // Swiping right on chapter 1 leaves the reader on chapter 1, since there is no earlier
        // chapter.
        page.performTouchInput { swipeRight() }
        assertChapter("创世记", "第 1 章")
        page.performTouchInput { swipeLeft() }
        assertChapter("创世记", "第 2 章")
        // The saved chapter follows the swipe.
        assertEquals(2, AppSettings.getReadChapter())
        page.performTouchInput { swipeRight() }
        assertChapter("创世记", "第 1 章")
    }

    @Test
    fun thePickerOpensAnyBookAndChapter() {
        start()
        // Tapping the book title opens the picker.
        compose.onNodeWithTag("readTopBookTitle", useUnmergedTree = true).performClick()
        // The scrollable list is found as the one that contains book 1; scrolling to book 43
        // brings it on screen so it can be clicked.
        compose.onNode(hasScrollToNodeAction() and hasAnyDescendant(hasTestTag("pickerBook_1")))
            .performScrollToNode(hasTestTag("pickerBook_43"))
        compose.onNodeWithTag("pickerBook_43").performClick()
        compose.onNodeWithTag("pickerChapter_1").performClick()
        compose.waitForIdle()
        assertChapter("约翰福音", "第 1 章")
        verse("太初有道").assertExists()
        // The first pair checks that book 43 resolves to sn 43; the saved chapter has to be 1.
        assertEquals(43 to 1, BibleDatabase.getBookOrDefault(43).sn to AppSettings.getReadChapter())
    }

    @Test
    fun theVersionPillSwitchesToTheChineseKjvAndTheComparisonShowsTheEnglish() {
        start()
        // The match needs exactly one Button-role node under the top bar, and that node is the
        // version pill.
        compose.onNode(
            SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and hasAnyAncestor(hasTestTag("readTopBar")),
        ).performClick()
        compose.waitForIdle()
        // The pill saves "kjv" as the Bible version, and the verse text changes with it.
        assertEquals("kjv", AppSettings.getBibleVersion())
        verse("起初上帝创造天和地。").assertExists()
        // The comparison flag is set straight through AppSettings on the UI thread, and the
        // composition is expected to react to it.
        compose.runOnIdle { AppSettings.setCompareKjv(true) }
        compose.waitForIdle()
        compose.onNodeWithText("In the beginning God created the heaven and the earth.").assertExists()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pinyinModeSetsEachCharacterWithItsReading() {
        start()
        compose.onNodeWithContentDescription("拼音标注，已关闭").performClick()
        compose.waitForIdle()
        assertTrue(AppSettings.isPinyin())
        // Finds the pinyin verse for verse 1 and reads its layout through its draw modifier.
        val node = compose.onNodeWithTag("pinyinVerse_1", useUnmergedTree = true).fetchSemanticsNode()
        // The verse's layout, as its drawer paints it.
        val drawer = node.layoutInfo.getModifierInfo().map { it.modifier }
            .firstNotNullOf { m -> m.javaClass.declaredFields.find { it.name == "onDraw" }?.apply { isAccessible = true }?.get(m) as? PinyinLineDrawer }
        // Keeps only glyphs in the CJK Unified Ideographs block, which drops the comma and full
        // stop, so the seven Chinese characters of the verse remain.
        val glyphs = drawer.lines[0]!!.glyphs.filter { it.char.code in 0x4E00..0x9FFF }
        assertEquals("起初神创造天地", glyphs.joinToString("") { it.char.toString() })
        val ink = android.graphics.Rect()
        for (g in glyphs) {
            assertTrue("${g.char} has its reading", g.pinyin.isNotEmpty())
            drawer.paints.measurePaint.getTextBounds(g.pinyin, 0, g.pinyin.length, ink)
            // getTextBounds gives top as a negative offset from the baseline, so baseline plus top
            // is the syllable's highest ink row.
            val syllableTop = g.pinyinBaselineY + ink.top
            val syllableBottom = g.pinyinBaselineY + ink.bottom
            val syllableCentre = g.pinyinDrawX + drawer.paints.measurePaint.measureText(g.pinyin) / 2f
            drawer.paints.regularPaint.getTextBounds(g.char.toString(), 0, 1, ink)
            // The syllable's lowest ink must sit at or above the character's highest ink.
            assertTrue("${g.pinyin} above ${g.char}", syllableBottom <= g.charBaselineY + ink.top)
            // The syllable's centre must lie within 1 px of the character's ink centre.
            assertEquals(g.charDrawX + g.charInkWidth / 2f, syllableCentre, 1f)
            // Both stay inside their own row, so lines never collide.
            assertTrue(syllableTop >= g.lineTop && g.charBaselineY + ink.bottom <= g.lineTop + drawer.lines[0]!!.lineHeightPx)
        }
    }

    @Test
    fun searchFindsVersesOpensAHitAndKeepsTheQuery() {
        start()
        compose.onNodeWithContentDescription("搜索").performClick()
        compose.onNodeWithTag("searchField").performTextInput("太初")
        // Typing the query runs the search, and the count line shows that there are two hits.
        waitForText("共 2 条结果")
        compose.onNodeWithText("约翰福音 1:2").performClick()
        compose.waitForIdle()
        assertChapter("约翰福音", "第 1 章")
        // Opening a hit puts the query at the front of the search history.
        assertEquals("太初", SearchHistory.getHistory().first())
        compose.onNodeWithContentDescription("搜索").performClick()
        compose.onNodeWithText("太初").assertExists()
        // When search is opened again, the query is shown again but the result count is not.
        compose.onNodeWithText("条结果", substring = true).assertDoesNotExist()
    }

    @Test
    fun theDailyVerseCardOpensTodaysVerse() {
        start()
        // Today's entry comes from the day of the year; only its book and chapter are used.
        val (book, chapter, _) = DailyEntries.entryForDay(LocalDate.now().dayOfYear)
        // Goes to the 日诵 tab and uses its card's 读经 button to open the reader.
        compose.onNodeWithText("日诵").performClick()
        compose.onNodeWithText("读经").performClick()
        compose.waitForIdle()
        compose.onNodeWithTag("readTopBookTitle", useUnmergedTree = true).assertTextEquals(BibleDatabase.getBookOrDefault(book).fullName)
        assertEquals(chapter, AppSettings.getReadChapter())
    }

    @Test
    fun aPendingJumpOpensTheReaderAtThatVerse() {
        start()
        compose.onNodeWithText("我的", useUnmergedTree = true).performClick()
        // openInReader runs on the UI thread while another tab is shown, so the jump has to switch
        // tabs itself.
        compose.runOnIdle { MainActivity.openInReader(19, 23, 4) }
        compose.waitForIdle()
        // Psalms use 篇 rather than 章 in the chapter label.
        assertChapter("诗篇", "第 23 篇")
        verse("死荫的幽谷").assertExists()
    }
}
