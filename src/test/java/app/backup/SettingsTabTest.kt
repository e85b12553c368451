/*
 * Exercises the settings tab from the UI: font slider, reading switches, senior mode, listening
 * stats, the marks list, clearing the audio cache, the about footer, and backup export and restore
 * through the document pickers. It also calls the backup functions directly to check their rules.
 * @Before empties the bookmark store and resets the theme; @After clears MainActivity's static
 * navigation and jump flows. Picker results are fed back through answerPicker, and toasts are read
 * with latestToast.
 */
package app.backup

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.performSemanticsAction
import app.bible.AppSettings
import androidx.compose.ui.test.isSelected
import app.bible.BookmarkStore
import app.bible.ListeningStats
import app.bible.Mark
import app.bible.MarkType
import app.bible.ReadChapterStore
import app.narration.AudioCache
import app.optical.DarkModeHelper
import com.telrivia.bible.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import app.bible2.util.PendingJump
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTabTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun clean() {
        // The bookmark store and theme state outlast a single test, so each test starts with no
        // marks and the "system" theme.
        BookmarkStore.replaceAll(ArrayList())
        DarkModeHelper.themeModeState.value = "system"
    }

    @After
    fun forgetTheJump() {
        // MainActivity's request flows are static: a left-over jump would reach the next test's start.
        MainActivity.pendingNavRequest.value = null
        PendingJump.target.value = null
    }

    private fun openSettings() {
        compose.onNodeWithText("标准模式", substring = true).performClick()
        compose.onNodeWithText("我的", useUnmergedTree = true).performClick()
        compose.waitForIdle()
    }

    /**
     * Scrolls the only scrollable container to the first node whose text contains the given
     * string. It fails if there is none, so it also serves as an assertion.
     */
    private fun scrollTo(text: String) =
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text, substring = true))

    // The sizes load off the main thread.
    private fun waitForText(text: String) = compose.waitUntil(5_000) {
        compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun latestToast(): String? {
        // Searches depth-first and returns the first TextView's text in a custom toast view.
        fun find(v: View?): String? = when (v) {
            is TextView -> v.text.toString()
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // Runs the paused main looper first, so toasts posted from other threads are shown. If the
        // toast has no view, its plain text is used; the result is null when no toast was shown.
        shadowOf(getMainLooper()).idle()
        return ShadowToast.getLatestToast()?.let { find(it.view) } ?: ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun fontSliderSavesWhereTheReaderReadsIt() {
        openSettings()
        // The first node with SetProgress is taken as the font slider, and it is set to 26. Both
        // settings objects must then report the same 26.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).onFirst()
            .performSemanticsAction(SemanticsActions.SetProgress) { it(26f) }
        compose.waitForIdle()
        assertEquals(26f, AppSettings.getFontSize())
        assertEquals(26f, app.ui.AppSettings.fontScaleState.floatValue)
    }

    @Test
    fun readingSwitchesAndSeniorMode() {
        openSettings()
        val serif = AppSettings.isSerif()
        compose.onNodeWithTag("serifSwitch").performScrollTo().performClick()
        compose.onNodeWithTag("pinyinSwitch").performScrollTo().performClick()
        compose.waitForIdle()
        assertEquals(!serif, AppSettings.isSerif())
        assertTrue(AppSettings.isPinyin())
        compose.onNodeWithTag("seniorModeSwitch").performScrollTo().performClick()
        compose.waitForIdle()
        assertTrue(app.ui.AppSettings.isSeniorMode())
        // Turning on senior mode raises the font size to at least 22.
        assertTrue(AppSettings.getFontSize() >= 22f)
        // Senior mode keeps only the senior and pinyin switches and shows the records shortcut.
        compose.onNodeWithTag("serifSwitch").assertDoesNotExist()
        scrollTo("查看我的书签与笔记")
    }

    @Test
    fun statsCardShowsRecordedListening() {
        // 600,000 ms is 10 minutes, all of it today, so today is 100% of the week. The same 10
        // minutes appear as three labels.
        ListeningStats.add(600_000)
        openSettings()
        compose.onNodeWithText("今日占本周 100%").assertExists()
        // Today, the last seven days and the total.
        compose.onAllNodesWithText("10 分").assertCountEquals(3)
    }

    @Test
    fun marksListOpensDeletesOneAndAll() {
        BookmarkStore.replaceAll(arrayListOf(
            Mark(MarkType.BOOKMARK, 43, 3, 16, "神爱世人"), Mark(MarkType.NOTE, 1, 1, 1, "起初", "创造"),
            Mark(MarkType.HIGHLIGHT, 19, 23, 1, "耶和华是我的牧者")))
        openSettings()
        // Senior mode is needed to reach the "查看我的书签与笔记" shortcut.
        compose.onNodeWithTag("seniorModeSwitch").performScrollTo().performClick()
        scrollTo("查看我的书签与笔记")
        compose.onNodeWithText("查看我的书签与笔记").performClick()
        compose.onNodeWithText("神爱世人").performClick()
        compose.waitForIdle()
        compose.onNodeWithTag("readTopBookTitle", useUnmergedTree = true).assertTextEquals("约翰福音")
        compose.onNodeWithTag("readTopChapterLabel", useUnmergedTree = true).assertTextEquals("第 3 章")
        // Opening a mark also switches the selected bottom tab to 阅读.
        compose.onNode(hasText("阅读") and isSelected()).assertExists()
        compose.onNodeWithText("我的", useUnmergedTree = true).performClick()
        scrollTo("查看我的书签与笔记")
        compose.onNodeWithText("查看我的书签与笔记").performClick()
        // Delete tags follow "deleteMark_" plus TYPE:book:chapter:verse. The 取消书签 confirmation
        // must be tapped before the store shrinks from 3 to 2.
        compose.onNodeWithTag("deleteMark_BOOKMARK:43:3:16").performClick()
        compose.onNodeWithText("取消书签").performClick()
        compose.waitForIdle()
        assertEquals(2, BookmarkStore.getAll().size)
        compose.onNodeWithTag("deleteAllMarks").performClick()
        compose.onNodeWithText("删除选中的 2 项？").assertExists()
        compose.onNodeWithText("删除").performClick()
        compose.waitForIdle()
        assertTrue(BookmarkStore.getAll().isEmpty())
    }

    @Test
    fun marksAreListedByBookThenChapterThenVerse() {
        // Psalm 119 has 176 verses and Psalms 150 chapters.
        BookmarkStore.replaceAll(arrayListOf(
            Mark(MarkType.BOOKMARK, 20, 1, 1, "箴言 1:1"), Mark(MarkType.BOOKMARK, 19, 150, 1, "诗篇 150:1"),
            Mark(MarkType.BOOKMARK, 19, 120, 1, "诗篇 120:1"), Mark(MarkType.BOOKMARK, 19, 119, 176, "诗篇 119:176")))
        // The order is numeric by book, then chapter, then verse, whatever the insertion order. So
        // 19:119:176 comes first and book 20 comes last.
        assertEquals(listOf("诗篇 119:176", "诗篇 120:1", "诗篇 150:1", "箴言 1:1"),
            BookmarkStore.getByType(MarkType.BOOKMARK).map { it.text })
    }

    @Test
    fun cacheSizeAndClear() {
        // Writes a 3 MiB file under the cache root, which the tab shows as "3 MB" and, after
        // clearing, as "0 MB".
        val file = File(AudioCache.rootDir, "p_v_1.00/b1_c1_v1.pcm").also { it.parentFile!!.mkdirs() }
        file.writeBytes(ByteArray(3 * 1024 * 1024))
        openSettings()
        scrollTo("清空")
        waitForText("朗读缓存 3 MB")
        compose.onNodeWithTag("clearCacheBtn").performClick()
        compose.waitUntil(5_000) { latestToast() != null }
        assertEquals("缓存已清空", latestToast())
        assertFalse(file.exists())
        waitForText("朗读缓存 0 MB")
    }

    @Test
    fun backupExportsAndRestoresThroughThePickers() {
        BookmarkStore.replaceAll(arrayListOf(Mark(MarkType.BOOKMARK, 43, 3, 16, "神爱世人")))
        val uri = Uri.parse("content://docs/backup.json")
        val out = java.io.ByteArrayOutputStream()
        openSettings()
        // The shadow resolver hands out this in-memory stream for the uri, so the export lands in
        // out.
        shadowOf(compose.activity.contentResolver).registerOutputStream(uri, out)
        scrollTo("导出本地备份")
        compose.onNodeWithTag("backupExportBtn").performClick()
        answerPicker(uri)
        compose.waitUntil(5_000) { latestToast() != null }
        assertEquals("备份文件已导出保存", latestToast())
        assertTrue(out.toString("UTF-8").contains("神爱世人"))
        // The store is emptied before import, so the single mark counted afterwards can only come
        // from the backup.
        BookmarkStore.replaceAll(ArrayList())
        // The exported bytes are served back as the picked file's input, which makes this a round
        // trip.
        shadowOf(compose.activity.contentResolver).registerInputStream(uri, out.toByteArray().inputStream())
        compose.onNodeWithTag("backupImportBtn").performScrollTo().performClick()
        answerPicker(uri)
        compose.onNodeWithText("从备份文件恢复数据？").assertExists()
        compose.onNodeWithText("确认恢复").performClick()
        compose.waitUntil(5_000) { latestToast()?.startsWith("恢复成功") == true }
        assertEquals(1, BookmarkStore.getAll().size)
        assertEquals("恢复成功：1 条书签/笔记/高亮、0 章已读记录", latestToast())
    }

    /**
     * Waits until the picker launch has happened, then answers the next activity started for a
     * result with RESULT_OK and the uri. It then waits again so the result is handled before
     * returning.
     */
    private fun answerPicker(uri: Uri) {
        compose.waitForIdle()
        val shadow = shadowOf(compose.activity)
        val started = shadow.nextStartedActivityForResult
        shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
        compose.waitForIdle()
    }

    @Test
    fun aboutFooterShowsTheVersion() {
        openSettings()
        // A null versionName falls back to "", so the expected label becomes "版本 ".
        val version = compose.activity.packageManager.getPackageInfo(compose.activity.packageName, 0).versionName ?: ""
        scrollTo("版本")
        compose.onNodeWithText("版本 $version").assertExists()
        compose.onNodeWithTag("colophonHeader").performClick()
        // Tapping the colophon header adds a second node containing "版本".
        compose.onAllNodesWithText("版本", substring = true).assertCountEquals(2)
    }

    // ── rules ──

    @Test
    fun backupRoundTripBringsEverythingBack() {
        BookmarkStore.replaceAll(arrayListOf(Mark(MarkType.NOTE, 1, 1, 1, "起初", "创造")))
        ReadChapterStore.markChapterRead(1, 1)
        ListeningStats.add(120_000)
        AppSettings.savePlan(180, "2026-01-01", setOf("0", "1"))
        // The font size is set to 23 before export and 19 after, so reading 23 again proves the
        // setting was restored.
        AppSettings.setFontSize(23f)
        val json = exportBackupJson()
        BookmarkStore.replaceAll(ArrayList())
        ReadChapterStore.saveProgress(LinkedHashSet(), ArrayList())
        ListeningStats.restore(emptyMap())
        AppSettings.setFontSize(19f)
        val summary = importBackupJson(json).getOrThrow()
        assertEquals(1, summary.marksCount)
        assertEquals(1, summary.readChaptersCount)
        assertEquals(1, summary.statsDaysCount)
        assertTrue(summary.planRestored)
        assertEquals("创造", BookmarkStore.getAll().single().note)
        assertEquals(setOf("1:1"), ReadChapterStore.getReadChapters())
        // The 120,000 ms of listening comes back as 120 seconds.
        assertEquals(120, ListeningStats.secondsByDate().values.sum())
        assertEquals(setOf("0", "1"), AppSettings.getPlanDone())
        assertEquals(23f, AppSettings.getFontSize())
    }

    @Test
    fun aFileThatIsNoBackupFailsAndChangesNothing() {
        BookmarkStore.replaceAll(arrayListOf(Mark(MarkType.BOOKMARK, 43, 3, 16, "神爱世人")))
        val uri = Uri.parse("content://docs/notes.json")
        // The input is valid JSON but not a backup, so the test checks content and not just parse
        // errors.
        shadowOf(compose.activity.contentResolver).registerInputStream(uri, "{\"hello\": 1}".byteInputStream())
        val state = androidx.compose.runtime.mutableFloatStateOf(0f)
        val counter = androidx.compose.runtime.mutableIntStateOf(0)
        // One float state is passed for all three float arguments. A counter still at 0 shows the
        // restore counted nothing.
        runBlocking { restoreBackupAction(compose.activity, uri, state, state, state, counter) }
        assertEquals("恢复失败：不是本应用的备份文件", latestToast())
        assertEquals(0, counter.intValue)
        assertEquals(1, BookmarkStore.getAll().size)
        // Input that is not JSON yields a failed Result rather than throwing.
        assertFalse(importBackupJson("not json").isSuccess)
    }
}
