/*
 * Robolectric Compose tests for what can be done to a verse: bookmark, highlight, note,
 * annotations, copy, and sharing several verses as text and as an image card. The @Before step
 * answers the mode prompt, and most tests then tap Genesis 1:1 to open its action sheet. Results
 * are read back from BookmarkStore, the system clipboard, AppSettings, or the chooser intent that
 * Robolectric's shadow application records. The share helper runs the whole multi-select flow and
 * hands back the inner send intent, so both share tests check the same path.
 */
package app.bible2

import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.content.FileProvider
import android.os.Looper
import java.io.File
import app.bible.AppSettings
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTouchInput
import android.content.Context
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasText
import androidx.test.core.app.ApplicationProvider
import app.bible.BookmarkStore
import app.bible.MarkType
import com.telrivia.bible.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The verse actions of the 阅读 tab, each from the app's start: tap Genesis 1:1 and use its sheet. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class VerseActionsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun start() {
        // FileProvider keeps each authority's folders in a static cache; every test has its own data folder.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        // Closes the first-run mode prompt; each test waits for idle later, when it opens a verse.
        compose.onNodeWithText("标准模式", substring = true).performClick()
    }

    private fun verse(text: String) = compose.onNodeWithContentDescription(text, substring = true)

    /**
     * Tapping a verse opens its action sheet; waitForIdle makes sure the sheet is there before its
     * buttons are looked up.
     */
    private fun openTheFirstVerse() {
        verse("起初，神创造天地。").performClick()
        compose.waitForIdle()
    }

    /**
     * Looks up the stored mark of this type for book 1, chapter 1, verse 1; the result is null
     * when there is none.
     */
    private fun mark(type: MarkType) = BookmarkStore.find(1, 1, 1, type)

    /**
     * performScrollToNode fails if nothing in the sheet contains the text, so every call also
     * works as an assertion.
     */
    private fun sheetShows(text: String) =
        compose.onNodeWithTag("verseActionSheet").performScrollToNode(hasText(text, substring = true))

    @Test
    fun bookmarkAVerseAndRemoveIt() {
        openTheFirstVerse()
        // The button label changes to 已加书签 once the verse is bookmarked, and tapping it again
        // removes the bookmark.
        compose.onNodeWithText("加书签").performClick()
        compose.waitForIdle()
        // The bookmark stores the verse text.
        assertEquals("起初，神创造天地。", mark(MarkType.BOOKMARK)!!.text)
        compose.onNodeWithText("已加书签").performClick()
        compose.waitForIdle()
        assertNull(mark(MarkType.BOOKMARK))
    }

    @Test
    fun highlightInAColourAndClearIt() {
        openTheFirstVerse()
        compose.onNodeWithContentDescription("荧光绿").performClick()
        compose.waitForIdle()
        // This highlight colour is stored as colour index 1.
        assertEquals(1, mark(MarkType.HIGHLIGHT)!!.color)
        compose.onNodeWithContentDescription("清除高亮").performClick()
        compose.waitForIdle()
        assertNull(mark(MarkType.HIGHLIGHT))
    }

    @Test
    fun writeANoteSeeItUnderTheVerseAndEditIt() {
        openTheFirstVerse()
        compose.onNodeWithText("写笔记").performClick()
        // Save stays disabled while the note field is empty.
        compose.onNodeWithTag("noteSaveBtn").assertIsNotEnabled()
        compose.onNodeWithTag("noteInputField").performTextInput("光从神的话而来")
        compose.onNodeWithTag("noteSaveBtn").performClick()
        compose.waitForIdle()
        assertEquals("光从神的话而来", mark(MarkType.NOTE)!!.note)
        compose.onNodeWithText("改笔记").performClick()
        // performTextInput adds to the text already in the field, so the saved note gains a full
        // stop at its end.
        compose.onNodeWithTag("noteInputField").performTextInput("。")
        compose.onNodeWithTag("noteSaveBtn").performClick()
        compose.waitForIdle()
        assertEquals("光从神的话而来。", mark(MarkType.NOTE)!!.note)
        // Pressing back closes the sheet, so the note text found afterwards is the one shown under
        // the verse.
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
        compose.onNodeWithText("光从神的话而来。").assertExists()
    }

    @Test
    fun annotationsShowTheSectionNotesAndOpenACrossReference() {
        openTheFirstVerse()
        // Verse 1 falls in the section note that covers verses 1–2.
        sheetShows("本段解析（第 1–2 节）")
        sheetShows("创造的开端")
        sheetShows("“起初”指时间的开端")
        sheetShows("创世记 · 书卷导读")
        sheetShows("In the beginning God created the heaven and the earth.")
        sheetShows("约翰福音 1:1")
        // Tapping the cross-reference opens John in the reader.
        compose.onNodeWithText("约翰福音 1:1").performClick()
        compose.waitForIdle()
        compose.onNodeWithTag("readTopBookTitle", useUnmergedTree = true).assertTextEquals("约翰福音")
    }

    @Test
    fun copyAVersesText() {
        openTheFirstVerse()
        compose.onNodeWithText("复制").performClick()
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)
        // The copied text is the verse followed by its reference in full-width brackets.
        assertEquals("起初，神创造天地。（创世记 1:1）", clipboard!!.primaryClip!!.getItemAt(0).text.toString())
    }

    /** Long-press verse 3, add verse 1, and share the selection from its card. */
    private fun shareVersesThreeAndOne(): Intent {
        // A long press on verse 3 starts multi-select, and a tap then adds verse 1.
        verse("神说").performTouchInput { longClick() }
        verse("起初，神创造天地。").performClick()
        compose.onNodeWithTag("multiSelectTopBar").assertExists()
        compose.onNodeWithTag("basketPreview").performClick()
        // Each poll idles the main looper so that work posted there runs, and the wait ends when
        // the preparing text has gone.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("正在准备…").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithTag("shareTheme_xuan").performClick()
        compose.onNodeWithText("分享长图").performClick()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Waits until the shadow application has recorded an activity start; nextStartedActivity
        // then removes that start from the record and returns it.
        compose.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); shadowOf(app).peekNextStartedActivity() != null }
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real send intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    }

    @Test
    fun selectedVersesAreSharedAsTextInBibleOrder() {
        val send = shareVersesThreeAndOne()
        // The verses were picked in the order 3 then 1, yet the text and its reference 1:1,3
        // follow the Bible's order.
        assertEquals("起初，神创造天地。神说：“要有光”，就有了光。（创世记 1:1,3）", send.getStringExtra(Intent.EXTRA_TEXT))
        // Sharing ends the selection.
        compose.waitUntil(5_000) { compose.onAllNodesWithTag("multiSelectTopBar").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun theShareCardIsSavedAndSharedThroughTheFileProvider() {
        val send = shareVersesThreeAndOne()
        // The chosen card theme is saved under share_card_theme.
        assertEquals("xuan", AppSettings.sp.getString("share_card_theme", null))
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.telrivia.bible.fileprovider", uri.authority)
        // Finds the image under cache/share by the URI's last path segment.
        val file = File(ApplicationProvider.getApplicationContext<Context>().cacheDir, "share/" + uri.lastPathSegment)
        val image = BitmapFactory.decodeFile(file.path)
        // decodeFile returns null for a file that is missing or cannot be read, so this line also
        // checks that the image exists.
        assertTrue(image.width > 0 && image.height > 0)
    }
}
