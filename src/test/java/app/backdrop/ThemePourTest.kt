/*
 * Drives the settings screen's theme chips and checks the pour transition run by the activity's
 * BackdropCaptureController. openSettings returns that controller and points its phaseListener at
 * the phases list, so each test can read the PourPhase values in the order they were reported. The
 * main clock is then paused, and the tests step time by hand. One test runs a full pour to dark,
 * then a light pour cut short by dark. The other sets the animator duration scale to zero and
 * expects the switch at once, with no phases.
 */
package app.backdrop

import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Settings
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.bible.AppSettings
import app.optical.DarkModeHelper
import com.telrivia.bible.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ThemePourTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Holds the phases in the order they were reported. JUnit builds a new test instance for each
     * method, so the list starts empty in each test; the first test clears it between its two
     * pours.
     */
    private val phases = mutableListOf<PourPhase>()

    private fun openSettings(): BackdropCaptureController {
        compose.onNodeWithText("标准模式", substring = true).performClick()
        compose.onNodeWithText("我的", useUnmergedTree = true).performClick()
        compose.waitForIdle()
        // The listener is set before any chip is tapped, so the first recorded phase is the one
        // the tap starts. The !! fails the test at once if the activity has no controller.
        return compose.activity.backdrop!!.also { it.phaseListener = { phase -> phases += phase } }
    }

    /**
     * Chips are tagged "themeChip_" plus the mode, so tap("dark") clicks themeChip_dark.
     */
    private fun tap(mode: String) = compose.onNodeWithTag("themeChip_$mode").performClick()

    /**
     * Draws the whole decor view into a bitmap and samples the pixel at the centre column, 4 px
     * below the top edge. Comparing two samples shows the drawn colour changed, not only the
     * stored mode.
     */
    private fun topPixel(): Int {
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap.getPixel(view.width / 2, 4)
    }

    @Test
    fun chipPoursTheThemeOverFramesAndReversesOnInterrupt() {
        val controller = openSettings()
        val light = topPixel()
        // With auto-advance off, the pour only moves when advanceTimeBy is called, so the test can
        // stop it mid-way.
        compose.mainClock.autoAdvance = false
        tap("dark")
        compose.mainClock.advanceTimeBy(1_000)
        // Mid-pour from the tapped chip: the new theme is applied under the captured old screen.
        val chip = compose.onNodeWithTag("themeChip_dark").fetchSemanticsNode().boundsInWindow.center
        // The pour's origin is the tapped chip's centre in window coordinates, within 2 px.
        assertEquals(chip.x, controller.positionState.value.x, 2f)
        assertEquals(chip.y, controller.positionState.value.y, 2f)
        assertTrue(controller.isAnimating)
        assertEquals("dark", DarkModeHelper.themeModeState.value)
        // This brings the total to 4,000 ms, enough for the pour to reach IDLE. The exact list
        // also rules out repeated or skipped phases.
        compose.mainClock.advanceTimeBy(3_000)
        assertEquals(listOf(PourPhase.POUR, PourPhase.SPLASH, PourPhase.RISE, PourPhase.SETTLE, PourPhase.IDLE), phases)
        assertEquals("dark", AppSettings.getThemeMode())
        assertTrue(controller.isDark && !controller.isAnimating)
        assertTrue(light != topPixel())

        // 浅色, then 深色 again while it pours: the pour recedes and dark stays.
        phases.clear()
        tap("light")
        // After 600 ms the light pour is still running, so the next dark tap interrupts it; the
        // mode already reads "light" at this point.
        compose.mainClock.advanceTimeBy(600)
        assertEquals("light", DarkModeHelper.themeModeState.value)
        tap("dark")
        compose.mainClock.advanceTimeBy(3_000)
        assertTrue(PourPhase.RECEDE in phases)
        assertEquals(PourPhase.IDLE, phases.last())
        assertEquals("dark", DarkModeHelper.themeModeState.value)
        assertEquals("dark", AppSettings.getThemeMode())
        assertTrue(controller.isDark && !controller.isAnimating)
    }

    @Test
    fun withAnimationsOffTheThemeSwitchesAtOnce() {
        // This is set before the tap, and the clock is never advanced afterwards. The asserts
        // therefore show that the switch, the save and the controller state all happen within the
        // tap itself.
        Settings.Global.putFloat(compose.activity.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val controller = openSettings()
        compose.mainClock.autoAdvance = false
        tap("dark")
        assertEquals("dark", DarkModeHelper.themeModeState.value)
        assertEquals("dark", AppSettings.getThemeMode())
        assertTrue(controller.isDark)
        assertFalse(controller.isAnimating)
        assertTrue(phases.isEmpty())
    }
}
