package com.telrivia.bible.player

import android.media.AudioTrack
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import app.bible.AppSettings
import app.bible.BibleDatabase
import app.bible.FavoriteStore
import app.bible.RegionDetector
import app.download.ui.AudioTrackController
import app.narration.AudioCache
import app.narration.AudioFormat
import app.narration.NarrationDownloader
import app.player.PlayerController
import com.telrivia.bible.MainActivity
import com.telrivia.bible.player.PlayerTestSupport.narration
import com.telrivia.bible.player.PlayerTestSupport.openTab
import com.telrivia.bible.player.PlayerTestSupport.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioTrack
import standin.StandInServer

/** The 声音 tab: packs and voices, choosing, favourites, preview, downloads and deleting, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class VoiceTabTest {
    /**
     * The rule launches MainActivity before each test body, so every test meets the first-run
     * prompt that openTab dismisses.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() {
        PlayerTestSupport.reset()
        AudioTrackController.releaseTrack()
        // Downloads are cancelled before their pack flow, per-chapter flows and stats are emptied,
        // so no test starts with another's progress.
        NarrationDownloader.cancelAllDownloads()
        NarrationDownloader.packStateFlow.value = null
        NarrationDownloader.chapterStateFlows.clear()
        NarrationDownloader.packStats.clear()
        StandInServer.start()
    }

    /** Opens the tab once the start's region probe is done, with the network up (Robolectric has no validated network). */
    private fun openVoiceTab() {
        openTab(compose, "声音")
        // Waits for the probe to finish before the region state is edited.
        waitFor(compose) { !RegionDetector.probing.get() }
        RegionDetector.state.value = RegionDetector.state.value.copy(isOffline = false)
        compose.waitForIdle()
    }

    /**
     * Matches nodes inside whatever carries [text]; for example, it finds the star or preview
     * button in one voice's row.
     */
    private fun under(text: String) = hasAnyAncestor(hasText(text))

    /**
     * Matches nodes inside the row tagged "volume" plus the book number, e.g. "volume31", so the
     * same button label in different volumes is told apart.
     */
    private fun inVolume(book: Int) = hasAnyAncestor(hasTestTag("volume$book"))

    /** The pack's 按卷下载 / 按卷管理 dialog, scrolled to [book]. */
    private fun openVolumes(pack: String, book: Int) {
        // Either label is accepted, so the helper finds the pack's volume button in both of its
        // states.
        compose.onNode((hasText("按卷下载") or hasText("按卷管理")) and under(pack)).performClick()
        // The dialog's list is the scrollable node holding Genesis's row; scrolling to the key
        // [book] composes that volume's row before it is matched.
        compose.onNode(hasScrollToKeyAction() and hasAnyDescendant(hasText("创世记（50章）"))).performScrollToKey(book)
    }

    /**
     * A check that returns false instead of throwing, for use inside waitFor, where an assertion
     * failure would end the wait early.
     */
    private fun shows(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()

    /**
     * Counts the chapters of [book] present in [pack]'s cache by checking 1..chapterCount one by
     * one; Genesis is checked 50 times.
     */
    private fun chapters(pack: String, book: Int) =
        (1..BibleDatabase.getBookOrDefault(book).chapterCount).count { NarrationDownloader.isChapterCached(book, it, pack) }

    @Test
    fun listsThePacksAndTheVoicesAndTheFilterNarrowsTheVoices() {
        openVoiceTab()
        for (pack in listOf("国语标准朗读版", "粤语朗读版", "珠峰有声圣经")) compose.onNodeWithText(pack).assertExists()
        compose.onNodeWithText("晓晓").assertExists()
        compose.onNodeWithText("云健").assertExists()
        // The gender filters narrow the voice list: after the first tap only 晓晓 of the two
        // remains, after the second only 云健.
        compose.onNodeWithText("女声").performClick()
        compose.onNodeWithText("晓晓").assertExists()
        compose.onNodeWithText("云健").assertDoesNotExist()
        compose.onNodeWithText("男声").performClick()
        compose.onNodeWithText("晓晓").assertDoesNotExist()
        compose.onNodeWithText("云健").assertExists()
    }

    @Test
    fun aChosenPackOrVoiceIsTheOneThatPlaysAndShowsSelected() {
        openVoiceTab()
        // hasClickAction picks the pack's selectable row out of the nodes that carry its name.
        compose.onNode(hasText("粤语朗读版") and hasClickAction()).performClick()
        compose.onNode(hasText("粤语朗读版") and hasClickAction()).assertIsSelected()
        compose.onNode(hasText("国语标准朗读版") and hasClickAction()).assertIsNotSelected()
        // Choosing the pack writes its id to the narr_pack setting, and the player hub reports the
        // same pack.
        assertEquals("cantonese", AppSettings.sp.getString("narr_pack", null))
        assertEquals("cantonese", PlayerController.currentPack().id)

        compose.onNode(hasText("云健") and hasClickAction()).performClick()
        compose.onNode(hasText("云健") and hasClickAction()).assertIsSelected()
        assertEquals("edge_yunjian", AppSettings.getVoiceId())
        assertEquals("edge_yunjian", PlayerController.currentVoice()!!.id)

        AppSettings.savePlayPosition(1, 1, 1)
        narration(1, 1)
        compose.onNodeWithText("朗读", useUnmergedTree = true).performClick()
        compose.onNodeWithContentDescription("播放").performClick()
        waitFor(compose) { PlayerController.state.value.isPlaying }
        // After playback starts on Genesis 1:1, the player still names the pack chosen on the
        // voice tab.
        compose.onNodeWithText("粤语朗读版").assertExists()
    }

    @Test
    fun aVoiceChosenWhileOnlinePlaybackIsPausedSpeaksOnFromTheCurrentVerse() {
        // The settings put playback on the online voice 晓晓 before the app starts.
        AppSettings.sp.edit().putString("play_source", "ai").putString("voice_id", "edge_xiaoxiao")
            .putString("tts_override", "on").commit()
        AppSettings.savePlayPosition(1, 1, 1)
        openVoiceTab()
        compose.onNodeWithText("朗读", useUnmergedTree = true).performClick()
        compose.onNodeWithContentDescription("播放").performClick()
        waitFor(compose) { PlayerController.state.value.isPlaying }
        compose.onNodeWithContentDescription("暂停").performClick()
        val verse = PlayerController.state.value.verse
        val version = AppSettings.getBibleVersion()
        // The producer has made the next verse in the old voice already.
        waitFor(compose, 30_000) { AudioCache.readPcm("edge_xiaoxiao", 1f, 1, 1, verse + 1, version) != null }
        compose.onNodeWithText("声音", useUnmergedTree = true).performClick()
        compose.onNode(hasText("云健") and hasClickAction()).performClick()
        waitFor(compose, 30_000) { AudioCache.readPcm("edge_yunjian", 1f, 1, 1, verse + 1, version) != null }
    }

    @Test
    fun aVoiceIsMarkedAndUnmarkedAsFavourite() {
        openVoiceTab()
        // One matcher serves both taps, because the star keeps its content description when marked
        // and unmarked.
        val star = hasContentDescription("收藏") and under("晓伊")
        compose.onNode(star).performClick()
        waitFor(compose) { "edge_xiaoyi" in FavoriteStore.getFavorites() }
        // The favourite is checked in the file on disk as well as in memory.
        assertTrue(FavoriteStore.favFile!!.readText().contains("edge_xiaoyi"))
        compose.onNode(star).performClick()
        waitFor(compose) { "edge_xiaoyi" !in FavoriteStore.getFavorites() }
        assertFalse(FavoriteStore.favFile!!.readText().contains("edge_xiaoyi"))
    }

    /** Robolectric's AudioTrack drops 16-bit samples (native_write_short does nothing); this one takes them. */
    @Implements(AudioTrack::class)
    class SampleTakingAudioTrack : ShadowAudioTrack() {
        @Implementation
        protected fun native_write_short(data: ShortArray, offset: Int, size: Int, format: Int, blocking: Boolean): Int = size
    }

    @Test
    @Config(shadows = [SampleTakingAudioTrack::class])
    fun aPreviewSynthesizesAndPlaysASampleAndEndsWhenTheTabIsLeft() {
        openVoiceTab()
        compose.onNode(hasContentDescription("试听") and under("晓晓")).performClick()
        // The sample came from the speech socket and plays on the preview track.
        waitFor(compose) { AudioTrackController.track?.playState == AudioTrack.PLAYSTATE_PLAYING }
        // While the sample plays, the voice's preview button is gone.
        compose.onNode(hasContentDescription("试听") and under("晓晓")).assertDoesNotExist()
        compose.onNodeWithText("朗读", useUnmergedTree = true).performClick()
        compose.waitForIdle()
        // Leaving the tab releases the preview track.
        assertNull(AudioTrackController.track)
    }

    @Test
    fun aBookDownloadsChapterByChapterAndAnEverestBookAsARangedZip() {
        // A broken download's empty .part is no chapter: the book still downloads.
        NarrationDownloader.rootDir.resolve("mandarin/b31_c1.mp3.part").apply { parentFile!!.mkdirs(); createNewFile() }
        openVoiceTab()
        openVolumes("国语标准朗读版", 31)
        compose.onNode(hasText("下载") and inVolume(31)).performClick()
        waitFor(compose) { shows(hasText("已下载 ✓") and inVolume(31)) }
        // Chapter 1 is a valid MP3 despite the empty .part file left there beforehand.
        assertTrue(NarrationDownloader.isValidAudio(NarrationDownloader.chapterFile(31, 1, "mandarin"), AudioFormat.MP3))
        compose.onNodeWithText("关闭").performClick()
        // The pack rows' stats are read off the main thread.
        waitFor(compose) { shows(hasText("已下 1/66 卷", substring = true)) }

        openVolumes("珠峰有声圣经", 7)
        compose.onNode(hasText("下载") and inVolume(7)).performClick()
        waitFor(compose, 30_000) { shows(hasText("已下载 ✓") and inVolume(7)) }
        assertEquals(21, chapters("everest", 7))
        // The zip is not kept once its chapters are on disk.
        assertFalse(NarrationDownloader.rootDir.resolve("everest/book_7.zip").exists())
    }

    @Test
    fun theWholePackDownloadShowsProgressStopsResumesAndCompletes() {
        // Every volume but Genesis and Exodus is on disk already.
        for (book in BibleDatabase.books.filter { it.sn > 2 }) for (c in 1..book.chapterCount) {
            // 10,001 bytes is just over the 10,000-byte floor for a narration file, so each of
            // these counts as a downloaded chapter.
            NarrationDownloader.chapterFile(book.sn, c, "mandarin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(10_001)) }
        }
        openVoiceTab()
        // Books 3 to 66 are on disk, so 64 of the 66 volumes count as done.
        compose.onNodeWithText("已下 64/66 卷", substring = true).assertExists()
        openVolumes("国语标准朗读版", 1)
        compose.onNodeWithText("下载全本").performClick()
        compose.onNodeWithText("关闭").performClick()
        waitFor(compose) { shows(hasText("全本下载中", substring = true)) }
        compose.onNodeWithText("停止").performClick()
        waitFor(compose) { shows(hasText("已停止，可再次点击「下载全本」继续")) }
        // Genesis and Exodus have 50 + 40 = 90 chapters; fewer than 90 shows the stop took effect
        // before the pack was done.
        assertTrue(chapters("mandarin", 1) + chapters("mandarin", 2) < 90)

        openVolumes("国语标准朗读版", 1)
        compose.onNodeWithText("下载全本").performClick()
        compose.onNodeWithText("关闭").performClick()
        waitFor(compose, 60_000) { shows(hasText("全本已完成", substring = true)) }
        // The second run fills in every remaining chapter of both books.
        assertEquals(50 + 40, chapters("mandarin", 1) + chapters("mandarin", 2))
    }

    @Test
    fun aDownloadTheServerRefusesShowsItsError() {
        openVoiceTab()
        // Point the one setting at a path the stand-in does not serve: it answers 404.
        val standIn = StandInServer.start()
        System.setProperty("bible.standin", standIn.httpBase() + "/refused " + standIn.wsBase())
        openVolumes("国语标准朗读版", 31)
        compose.onNode(hasText("下载") and inVolume(31)).performClick()
        waitFor(compose) { shows(hasText("部分章节下载失败（HTTP 404），请重试") and inVolume(31)) }
        // A failed chapter leaves no file behind.
        assertFalse(NarrationDownloader.chapterFile(31, 1, "mandarin").exists())
    }

    @Test
    fun aDownloadedBookIsDeleted() {
        // Book 65 has one chapter, so this single file of 10,001 bytes makes the whole volume show
        // as downloaded.
        NarrationDownloader.chapterFile(65, 1, "mandarin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(10_001)) }
        openVoiceTab()
        openVolumes("国语标准朗读版", 65)
        compose.onNode(hasText("已下载 ✓") and inVolume(65)).assertExists()
        compose.onNode(hasText("删除") and inVolume(65)).performClick()
        // Once the volume is deleted, its row offers the download button again.
        waitFor(compose) { shows(hasText("下载") and inVolume(65)) }
        assertFalse(NarrationDownloader.chapterFile(65, 1, "mandarin").exists())
    }
}
