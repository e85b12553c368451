package com.telrivia.bible.player

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.narration.NarrationDownloader
import app.player.PlayerController
import com.telrivia.bible.MainActivity
import java.net.URL
import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.StandInServer

/** What the player tests share: the stand-in server, the app's start and a chapter's narration for the shadowed MediaPlayer. */
object PlayerTestSupport {
    /**
     * MediaPlayer is shadowed under Robolectric and reads no data: fetch the chapter's MP3 from the URL the
     * app builds (served by the stand-in) and register its length for that DataSource.
     */
    fun narration(book: Int, chapter: Int) {
        StandInServer.start()
        val url = NarrationDownloader.buildPackUrl(PlayerController.currentPack(), book, chapter)!!
        val mp3 = URL(url).readBytes()
        assertTrue("an MP3 (ID3 tag or frame sync)", String(mp3, 0, 3, Charsets.ISO_8859_1) == "ID3" ||
            (mp3[0].toInt() and 0xFF) == 0xFF && (mp3[1].toInt() and 0xE0) == 0xE0)
        // The stand-in encodes at 32 kbit/s CBR: 4 bytes a millisecond.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(mp3.size / 4, 0))
    }

    /** The app's start: dismiss the first-run prompt, then open [tab]. */
    fun openTab(compose: ComposeTestRule, tab: String) {
        StandInServer.start()
        compose.onNodeWithText("标准模式", substring = true).performClick()
        compose.onNodeWithText(tab, useUnmergedTree = true).performClick()
        compose.waitForIdle()
    }

    fun waitFor(compose: ComposeTestRule, timeoutMs: Long = 10_000, what: () -> Boolean) {
        try {
            // The hub's threads post to the paused main looper (MediaPlayer events, toasts): run it while waiting.
            compose.waitUntil(timeoutMs) { shadowOf(Looper.getMainLooper()).idle(); what() }
        } catch (e: Throwable) {
            throw AssertionError("state " + PlayerController.state.value, e)
        }
    }

    /** The hub (and MainActivity's open-player request) live for the whole test JVM: end the session after each test. */
    fun reset() {
        runCatching { PlayerController.release() }
        MainActivity.openPlayerRequest.value = false
    }
}
