/*
 * Tests run in name order, so the region test, which needs the detector's first registration,
 * precedes the widget test. The region test starts StandInServer, launches MainActivity, then
 * steers RegionDetector by rewriting the Hosts.PROPERTY system property, which holds an HTTP host
 * and a WebSocket host, and by feeding Robolectric network capabilities to ConnectivityManager; it
 * restores the property in finally. The widget test writes its own row for today's verse into
 * kjv_v2.db, creates the widget through Robolectric's AppWidgetManager shadow, reads its views
 * after settings change, and finally launches the intent the widget's tap started.
 */
package com.telrivia.bible

import android.app.Application
import android.appwidget.AppWidgetManager
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.bible.AppSettings
import app.bible.BibleDatabase
import app.bible.BibleDatabase2
import app.bible.DailyEntries
import app.bible.RegionDetector
import app.bible.RegionSource
import app.bible2.TextFormatter
import app.narration.Hosts
import com.telrivia.bible.widget.VerseWidgetProvider
import java.io.File
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.StandInServer

/**
 * Region first: RegionDetector (a process-wide object) registers its network watcher at the first
 * app start of this JVM only, and Robolectric starts a new app for each test.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class WidgetAndRegionTest {
    /**
     * The rule opens no activity; each test launches MainActivity through ActivityScenario.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Read on each use, so it is always the application of the running test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Each poll first runs the work queued on the main looper, then checks the condition; after 15
     * seconds waitUntil fails the test.
     */
    private fun waitFor(what: () -> Boolean) =
        compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); what() }

    @Test
    fun regionDetectionFallsBackOfflineAtStartAndProbesOnANetworkChangeAndOnReDetect() {
        // By the next read of Hosts.PROPERTY it must hold a value, or the !! there throws.
        StandInServer.start()
        ActivityScenario.launch(MainActivity::class.java)
        // Started with the app; Robolectric's network is not validated, so it falls back offline.
        waitFor { RegionDetector.state.value.isOffline }
        assertEquals(RegionSource.OFFLINE_FALLBACK, RegionDetector.state.value.source)
        // The offline fallback stores an empty detected region.
        assertEquals("", AppSettings.getDetectedRegion())

        val hosts = System.getProperty(Hosts.PROPERTY)!!
        // The property holds two space-separated parts, an HTTP host and a WebSocket host; fewer
        // than two parts makes this destructuring throw.
        val (http, ws) = hosts.split(' ')
        // The probe hosts see the requests come from China.
        System.setProperty(Hosts.PROPERTY, "$http/CN $ws")
        // finally puts the original hosts back, so a failure here cannot point later code at the
        // country paths.
        try {
            val cm = app.getSystemService(ConnectivityManager::class.java)!!
            // Builds capabilities marked validated with the given transport, the state the watcher
            // reacts to.
            fun validated(transport: Int) = ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                shadowOf(it).addTransportType(transport)
            }
            // Idling after the Wi-Fi update delivers it to the watcher first, so the cellular
            // update below arrives as a change of transport.
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, validated(NetworkCapabilities.TRANSPORT_WIFI))
            shadowOf(Looper.getMainLooper()).idle()
            // Wi-Fi to mobile data: the watcher probes again.
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, validated(NetworkCapabilities.TRANSPORT_CELLULAR))
            // Waits until a live probe has both set the source and finished detecting, not just
            // started.
            waitFor { RegionDetector.state.value.source == RegionSource.LIVE_PROBE && !RegionDetector.state.value.detecting }
            // The stored region is "cn", while the country the probe saw is stored separately as
            // the code "CN".
            assertEquals("cn", AppSettings.getDetectedRegion())
            assertEquals("CN", AppSettings.getDetectedIpCountry())
            // tts_override auto: the speech host answered, so the online voices show.
            assertEquals(1, AppSettings.sp.getInt("detected_tts_ok", -1))
            assertTrue(AppSettings.sp.getBoolean("show_tts", false))

            // The settings page's re-detect, now from the US.
            System.setProperty(Hosts.PROPERTY, "$http/US $ws")
            // Leaves the mode-choice screen, then opens the "我的" tab, where the re-detect button
            // sits.
            compose.onNodeWithText("标准模式", substring = true).performClick()
            compose.onNodeWithText("我的", useUnmergedTree = true).performClick()
            // onNode needs exactly one scrollable node on that tab; it is scrolled until the
            // tagged button is composed and visible.
            compose.onNode(hasScrollAction()).performScrollToNode(hasTestTag("regionRedetectBtn"))
            compose.onNodeWithTag("regionRedetectBtn").performClick()
            // The detector stores the result before it publishes it: wait for the card, then read the store.
            waitFor { compose.onAllNodesWithText("自动识别：国际网络").fetchSemanticsNodes().isNotEmpty() }
            // A US answer maps to the "intl" region.
            assertEquals("intl", AppSettings.getDetectedRegion())
            assertEquals("US", AppSettings.getDetectedIpCountry())
        } finally {
            System.setProperty(Hosts.PROPERTY, hosts)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun widgetShowsTodaysVerseInTheChosenVersionAndOpensTheAppAtIt() {
        // Today's day of the year chooses the verse, destructured as book, chapter and verse
        // numbers.
        val (book, chapter, verse) = DailyEntries.entryForDay(LocalDate.now().dayOfYear)
        // The sample CKJV holds few verses: give today's one a text of its own (Latin letters show the font).
        BibleDatabase2.openDatabase()
        SQLiteDatabase.openDatabase(File(app.filesDir, "kjv_v2.db").path, null, SQLiteDatabase.OPEN_READWRITE).use {
            // Deleting first leaves exactly one row for the verse; the insert fills the four
            // columns in table order, the verse numbers first and then the text.
            it.execSQL("DELETE FROM BibleCn WHERE VolumeSN=? AND ChapterSN=? AND VerseSN=?", arrayOf(book, chapter, verse))
            it.execSQL("INSERT INTO BibleCn VALUES(?,?,?,?)", arrayOf(book, chapter, verse, "CKJV今日经文"))
        }
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // Creating the widget runs the provider's update, which fills in the layout given here.
        val id = widgets.createWidget(VerseWidgetProvider::class.java, R.layout.widget_verse)
        // Each call fetches the widget's current view, so the helpers below see the result of
        // every redraw; !! fails if the id is missing from it.
        fun <T : View> view(viewId: Int) = widgets.getViewFor(id).findViewById<T>(viewId)!!
        fun image() = view<ImageView>(R.id.widget_image)
        fun bitmap() = (image().drawable as BitmapDrawable).bitmap
        // Typeset into the image, the text view hidden.
        assertEquals(View.VISIBLE, image().visibility)
        assertEquals(View.GONE, view<View>(R.id.widget_text).visibility)
        // The image's content description carries today's verse text, with its punctuation
        // normalized, for accessibility.
        assertEquals(TextFormatter.normalizePunctuation(DailyEntries.today(false).first), image().contentDescription)
        assertTrue(hasInk(bitmap()))
        // The source line is the reference that today(false) pairs with the text, after a "—— "
        // prefix.
        assertEquals("—— ${DailyEntries.today(false).second}", view<TextView>(R.id.widget_source).text.toString())

        // Version and font changes redraw it.
        AppSettings.setBibleVersion("kjv")
        // After the switch to kjv the widget shows the row written above, so it re-read the verse
        // from that database.
        assertEquals("CKJV今日经文", image().contentDescription)
        // Keeps the current bitmap so the one drawn after the font change can be compared with it
        // pixel by pixel.
        val bold = bitmap()
        AppSettings.setSerif(false)
        assertFalse(bitmap().sameAs(bold))

        // The tap starts the app at that verse.
        view<View>(R.id.widget_root).performClick()
        // The widget's click recorded an activity start; launching that intent opens the app as
        // the tap would.
        ActivityScenario.launch<MainActivity>(shadowOf(app).nextStartedActivity)
        compose.onNodeWithText("标准模式", substring = true).performClick()
        compose.waitForIdle()
        compose.onNodeWithTag("readTopBookTitle", useUnmergedTree = true).assertTextEquals(BibleDatabase.getBookOrDefault(book).fullName)
        // Book 19 is Psalms, whose chapters are labelled "篇"; every other book uses "章".
        compose.onNodeWithTag("readTopChapterLabel", useUnmergedTree = true).assertTextEquals("第 $chapter ${if (book == 19) "篇" else "章"}")
    }

    /**
     * Looks at every second pixel in each direction, so a 100 by 100 bitmap checks 2,500 pixels;
     * ushr 24 leaves the alpha byte of the ARGB value, and any non-zero alpha counts as ink.
     */
    private fun hasInk(b: Bitmap) = (0 until b.width step 2).any { x -> (0 until b.height step 2).any { y -> b.getPixel(x, y) ushr 24 != 0 } }
}
