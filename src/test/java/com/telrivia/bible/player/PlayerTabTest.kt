/*
 * Covers the 朗读 tab and the controls around it: the player's title and progress, the reader's
 * follow banner, chapter skips, speed, the sleep timer, the mini player, the playback service's
 * notification and media session, switching the narration source, seeking and tapping a verse.
 * Most tests start Genesis 1 through playGenesis1 and then poll PlayerController.state with
 * waitFor, because playback changes arrive asynchronously. Robolectric stands in for the platform:
 * ShadowMediaPlayer plays narration files, the service is built by hand from the intent that
 * playback started, and the media session's callback is reached by reflection.
 * PlayerTestSupport.reset runs after each test.
 */
package com.telrivia.bible.player

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import app.bible.FavoriteStore
import app.narration.NarrationDownloader
import app.player.PlaybackState2
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import android.os.Looper
import android.app.Application
import android.app.Notification
import android.media.session.MediaSession
import androidx.test.core.app.ApplicationProvider
import app.bible.AppSettings
import app.narration.AudioCache
import org.robolectric.Robolectric
import app.player.PlayerController
import com.telrivia.bible.MainActivity
import com.telrivia.bible.player.PlayerTestSupport.narration
import com.telrivia.bible.player.PlayerTestSupport.openTab
import com.telrivia.bible.player.PlayerTestSupport.waitFor
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import java.util.concurrent.RunnableFuture
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PlayerTabTest {
    /**
     * Launches MainActivity before each test.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = PlayerTestSupport.reset()

    /** Starts Genesis 1 from the 朗读 tab's play button. */
    private fun playGenesis1() {
        AppSettings.savePlayPosition(1, 1, 1)
        narration(1, 1)
        openTab(compose, "朗读")
        compose.onNodeWithContentDescription("播放").performClick()
        // Returns only once the state reports playing, so callers start from a live session.
        waitFor(compose) { PlayerController.state.value.isPlaying }
    }

    @Test
    fun playsAChapterShowsTitleAndProgressPausesAndResumes() {
        playGenesis1()
        // Moves the main looper's clock 2 seconds on, so the shadow player reports a position past
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor(compose) { PlayerController.state.value.position > 0 }
        // The tab's title and the mini player's.
        compose.onAllNodesWithText("创世记 第一章").assertCountEquals(2)
        // The verse counter and the name of the narration version show under the title.
        compose.onNodeWithText("第1节 / 共5节").assertExists()
        compose.onNodeWithText("国语标准朗读版").assertExists()
        compose.onNodeWithContentDescription("暂停").performClick()
        waitFor(compose) { PlayerController.state.value.paused }
        compose.onNodeWithContentDescription("播放").performClick()
        waitFor(compose) { PlayerController.state.value.isPlaying }
        // Checks the MediaPlayer itself, not only the published state.
        assertTrue(PlayerController.mediaPlayer!!.isPlaying)
    }

    @Test
    fun theReadTabFollowsTheChapterBeingRead() {
        playGenesis1()
        // Opens the reader at book 43 while Genesis 1 plays, so the reader and the narration now
        // show different chapters.
        compose.runOnIdle { MainActivity.openInReader(43, 1, 1) }
        waitFor(compose) { compose.onAllNodesWithTag("readFollowReadingBanner").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("正在朗读 创世记 第1章").assertExists()
        // Tapping the banner brings the reader back to the chapter being read, and the banner then
        // goes away.
        compose.onNodeWithTag("readFollowReadingBanner").performClick()
        compose.waitForIdle()
        compose.onNodeWithTag("readTopBookTitle", useUnmergedTree = true).assertTextEquals("创世记")
        compose.onAllNodesWithTag("readFollowReadingBanner").assertCountEquals(0)
    }

    @Test
    fun nextAndPreviousChapterSpeedAndSleepTimer() {
        narration(1, 2)
        playGenesis1()
        compose.onNodeWithContentDescription("下一章").performClick()
        waitFor(compose) { PlayerController.state.value.let { it.chapter == 2 && it.isPlaying } }
        compose.onNodeWithContentDescription("上一章").performClick()
        waitFor(compose) { PlayerController.state.value.let { it.chapter == 1 && it.isPlaying } }

        // The speed chip shows the current speed; picking 1.2× updates its label and the stored
        // speed.
        compose.onNodeWithText("语速 1.0×").performClick()
        compose.onNodeWithText("1.2×").performClick()
        compose.onNodeWithText("语速 1.2×").assertExists()
        assertEquals(1.2f, AppSettings.getSpeed())

        compose.onNodeWithText("睡眠定时").performClick()
        compose.onNodeWithText("15分钟").performClick()
        compose.onNodeWithText("睡眠定时 15分钟").assertExists()
        // The timer is BackgroundTask(3) on the hub's scheduler, 15 minutes out: fire it now.
        (PlayerController.positionFuture as RunnableFuture<*>).run()
        waitFor(compose) { PlayerController.state.value.paused }
        compose.onNodeWithText("睡眠定时").assertExists()
        // The state's text is the failure message, so a failing run shows what the controller
        // held.
        assertFalse(PlayerController.state.value.toString(), PlayerController.mediaPlayer!!.isPlaying)
    }

    @Test
    fun miniPlayerShowsDuringASessionOpensThePlayerAndToggles() {
        playGenesis1()
        // On the 阅读 tab only the mini player carries the chapter title, so the matcher below finds
        // its single clickable control, the play/pause toggle.
        compose.onNodeWithText("阅读", useUnmergedTree = true).performClick()
        val toggle = hasClickAction() and hasAnyAncestor(hasText("创世记 第一章"))
        compose.onNode(toggle).performClick()
        waitFor(compose) { PlayerController.state.value.paused }
        compose.onNode(toggle).performClick()
        waitFor(compose) { PlayerController.state.value.isPlaying }
        // The full player's speed control is absent until the mini player's title is tapped.
        compose.onNodeWithText("语速", substring = true).assertDoesNotExist()
        compose.onNodeWithText("创世记 第一章").performClick()
        compose.onNodeWithText("语速", substring = true).assertExists()
    }

    @Test
    fun playbackServiceNotificationAndMediaSessionDriveThePlayer() {
        narration(1, 2)
        playGenesis1()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Starting playback started PlaybackService; the shadow hands back that intent.
        val started = shadowOf(app).nextStartedService
        assertEquals(PlaybackService::class.java.name, started.component!!.className)
        // Builds the service by hand from that intent and delivers it with start id 1; later
        // commands use ids 2 and 3.
        val controller = Robolectric.buildService(PlaybackService::class.java, started).create().startCommand(0, 1)
        val service = controller.get()
        val notification = shadowOf(service).lastForegroundNotification
        // The actions' order fixes the indexes used below: 1 is play/pause and 2 is next chapter.
        assertEquals(listOf("上一章", "暂停", "下一章", "停止"), notification.actions.map { it.title.toString() })

        // The notification's play-pause and next buttons come back to the service as commands.
        controller.withIntent(shadowOf(notification.actions[1].actionIntent).savedIntent).startCommand(0, 2)
        waitFor(compose) { PlayerController.state.value.paused }
        controller.withIntent(shadowOf(notification.actions[2].actionIntent).savedIntent).startCommand(0, 3)
        waitFor(compose) { PlayerController.state.value.let { it.chapter == 2 && it.isPlaying } }
        // Media-session buttons: Robolectric routes no transport controls to a session, so call the
        // callback the service put on its session.
        val media = sessionCallback(service)
        media.onSkipToPrevious()
        waitFor(compose) { PlayerController.state.value.let { it.chapter == 1 && it.isPlaying } }
        media.onPause()
        waitFor(compose) { PlayerController.state.value.paused }
        media.onPlay()
        waitFor(compose) { PlayerController.state.value.isPlaying }
        media.onStop()
        // Stop ends the session entirely, and the service stops itself.
        waitFor(compose) { !PlayerController.state.value.active }
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun theSourceDialogSwitchesAPlayingSessionToAFavouriteOnlineVoice() {
        // Turns the online voices on and marks "edge_xiaoxiao" as a favourite before playing.
        AppSettings.sp.edit().putString("tts_override", "on").commit()
        FavoriteStore.toggle(ApplicationProvider.getApplicationContext(), "edge_xiaoxiao")
        val seen = mutableListOf<PlaybackState2>()
        // An unconfined collector records every state the flow emits, including short-lived ones a
        // later poll could miss; the list is locked because emissions may come from other threads.
        val watch = CoroutineScope(Dispatchers.Unconfined).launch { PlayerController.state.collect { synchronized(seen) { seen += it } } }
        playGenesis1()
        compose.onNodeWithText("国语标准朗读版").performClick()
        // Each pack's stats, then the favourite voice (keyed fav_) above all voices.
        compose.onNodeWithText("选择真人朗读版本").assertExists()
        // Three packs, each showing zero volumes downloaded.
        waitFor(compose) { compose.onAllNodesWithText("已下载 0 卷 · 0MB").fetchSemanticsNodes().size == 3 }
        // Scrolls the dialog's scrollable list to the favourites section.
        compose.onNode(hasScrollAction() and hasAnyAncestor(isDialog())).performScrollToNode(hasText("收藏"))
        // The first "晓晓" node is the favourite entry, listed above the full voice list.
        compose.onAllNodesWithText("晓晓")[0].performClick()
        // verse >= 2 means verse 1 has already been played by the online voice rather than the
        // MediaPlayer.
        waitFor(compose) { PlayerController.state.value.let { !it.usesMediaPlayer && it.isPlaying && it.verse >= 2 } }
        watch.cancel()
        assertEquals("ai", AppSettings.sp.getString("play_source", null))
        compose.onNodeWithText("晓晓", substring = true).assertExists()
        // 缓冲中… only while no verse is ready: it clears when a verse plays.
        assertTrue(synchronized(seen) { seen.any { !it.usesMediaPlayer && it.isPlaying && !it.buffering && it.verse >= 1 } })
        // Verse 1 came from the socket as audio and went through the PCM cache to the AudioTrack consumer.
        val pcm = AudioCache.readPcm("edge_xiaoxiao", 1f, 1, 1, 1, AppSettings.getBibleVersion())
        // Verse 1's cached PCM must be more than 24,000 / 2 = 12,000 bytes long.
        assertTrue(pcm!!.size > 24_000 / 2)
    }

    @Test
    fun seekDialogDragsTheNarrationForwardAndReplayRestartsAtThatVerse() {
        playGenesis1()
        compose.onNodeWithText("第1节 / 共5节").performClick()
        // Drags the seek track's thumb from its centre to its right edge, past the middle of the
        // chapter.
        compose.onNodeWithTag("seekTrack").performTouchInput { swipeRight(centerX, right) }
        compose.onNode(hasText("跳转") and hasClickAction()).performClick()
        val duration = PlayerController.state.value.duration
        // A jump forward: with a 20,000 ms chapter the position must pass 5,000 ms.
        waitFor(compose) { PlayerController.state.value.let { it.isPlaying && it.position > duration / 4 } }
        val verse = PlayerController.state.value.verse
        // Keeps the current player so the replay can be seen to make a new one.
        val player = PlayerController.mediaPlayer
        compose.onNodeWithContentDescription("从本节重播").performClick()
        // !== compares identity: the replay must build a new MediaPlayer and start at the verse
        // that was playing.
        waitFor(compose) { PlayerController.mediaPlayer !== player && PlayerController.state.value.let { it.isPlaying && it.verse == verse } }
        // The replayed verse is also stored as the play position.
        assertEquals(verse, AppSettings.getPlayVerse())
    }

    @Test
    fun tappingAVerseStartsThereAndWhilePlayingSkipsToIt() {
        // 云扬 speaks Psalm 23:4 and 23:6 as samples that begin like an MP3 frame sync.
        AppSettings.sp.edit().putString("play_source", "ai").putString("voice_id", "edge_yunyang")
            .putString("tts_override", "on").commit()
        AppSettings.savePlayPosition(19, 23, 1)
        openTab(compose, "朗读")
        // "4 " matches the verse whose text starts with its number and a space; tapping it while
        // nothing plays starts playback there.
        compose.onNodeWithText("4 ", substring = true).performClick()
        waitFor(compose) { PlayerController.state.value.let { it.isPlaying && it.verse == 4 } }
        // Tapping verse 6 while verse 4 plays skips straight to it.
        compose.onNodeWithText("6 ", substring = true).performClick()
        waitFor(compose) { PlayerController.state.value.verse == 6 }
        val version = AppSettings.getBibleVersion()
        // Verses 4 and 6 are both synthesized and cached.
        waitFor(compose) { (4..6 step 2).all { AudioCache.readPcm("edge_yunyang", 1f, 19, 23, it, version) != null } }
        // Verse 3 was never cached, because playback began at verse 4.
        assertEquals(null, AudioCache.readPcm("edge_yunyang", 1f, 19, 23, 3, version))
    }

    @Test
    fun theTitleOpensTheChapterPickerWhichPlaysTheDownloadedChapter() {
        // Puts the chapter file of Psalm 23 for the "mandarin" pack on disk, using bytes fetched
        // from the URL that the pack builds for it; !! fails if no URL is built.
        val file = NarrationDownloader.chapterFile(19, 23, "mandarin")
        file.parentFile!!.mkdirs()
        file.writeBytes(URL(NarrationDownloader.buildPackUrl(PlayerController.currentPack(), 19, 23)!!).readBytes())
        // Registers a 5,000 ms clip with no preparation delay for that path, so the shadow player
        // can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), ShadowMediaPlayer.MediaInfo(5000, 0))
        AppSettings.savePlayPosition(1, 1, 1)
        openTab(compose, "朗读")
        compose.onNodeWithText("创世记 第一章").performClick()
        // Both picker lists scroll their item into view before it is tapped.
        compose.onNodeWithTag("pickerBook_19").performScrollTo().performClick()
        compose.onNodeWithTag("pickerChapter_23").performScrollTo().performClick()
        waitFor(compose) { PlayerController.state.value.let { it.book == 19 && it.chapter == 23 && it.isPlaying && it.verse == 1 } }
        // The badge is read from the disk off the main thread.
        waitFor(compose) { compose.onAllNodesWithText("已下载", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // Removes the chapter file written above.
        file.delete()
    }

    /**
     * Reaches the session's callback through private fields: the service's "session", that
     * object's "mCallback", and inside it a second "mCallback" holding the MediaSession.Callback
     * the service set.
     */
    private fun sessionCallback(service: PlaybackService): MediaSession.Callback {
        fun field(owner: Any, name: String) = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)
        return field(field(field(service, "session")!!, "mCallback")!!, "mCallback") as MediaSession.Callback
    }
}
