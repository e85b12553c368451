/*
 * start opens the app through the package manager's launch intent, so the activity reached is
 * whichever one the manifest marks as launcher, then it visits the first-run screen and each
 * bottom tab in turn. After each step, show waits for the UI to settle, collects every Text
 * semantic from every compose root breadth-first, and draws the decor view, plus any dialog that
 * is showing, into a PNG named after that step.
 */
package com.telrivia.bible

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The app's start on this machine (Robolectric is its host): launches the manifest's launcher activity,
 * prints the texts on screen and saves a screenshot of each tab to target/screens/.
 * Run: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    /**
     * An empty rule launches no activity; the test launches its own through ActivityScenario, and
     * the rule still finds its compose hierarchy.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // !! fails the test if the manifest declares no launcher activity for the package.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // NEW_TASK because the start comes from the application context; use closes the scenario
        // when the walk ends.
        ActivityScenario.launch<MainActivity>(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).use { scenario ->
            show(scenario, "first-run")
            // Leaves the mode-choice screen so the tab bar appears.
            compose.onNodeWithText("标准模式", substring = true).performClick()
            // The index names the screenshots tab0 to tab4, in tab order.
            for ((i, tab) in listOf("阅读", "朗读", "声音", "灵修", "我的").withIndex()) {
                compose.onNodeWithText(tab, useUnmergedTree = true).performClick()
                show(scenario, "tab$i")
            }
        }
    }

    private fun show(scenario: ActivityScenario<MainActivity>, name: String) {
        compose.waitForIdle()
        // generateSequence walks one tree level at a time: it starts with the root, maps each
        // level to all children of its nodes, and stops when a level is empty, because ifEmpty
        // returns null then. Nodes with no Text are dropped, and a node's several text parts are
        // joined with spaces.
        val texts = compose.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { root ->
            generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
                .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") }
        }
        println("== $name: " + texts.joinToString(" | "))
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // The bitmap matches the decor view in pixels, 1233 by 2673 for 411dp by 891dp at
            // xxhdpi's factor of 3; the class's NATIVE graphics mode is what makes the drawing
            // real.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            // A dialog is a window of its own: draw it over the screen, centred.
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { d ->
                canvas.save()
                // Centres the dialog: a 900-pixel-wide dialog on the 1233-pixel screen is shifted
                // right by (1233 - 900) / 2 = 166.5 pixels.
                canvas.translate((view.width - d.width) / 2f, (view.height - d.height) / 2f)
                d.draw(canvas)
                canvas.restore()
            }
            // A relative path, resolved against the JVM's working directory; a second run
            // overwrites the earlier PNG.
            val out = File("target/screens/$name.png")
            // Creates target/screens if it does not exist yet.
            out.parentFile!!.mkdirs()
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
