package com.telrivia.bible

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import app.backdrop.BackdropCaptureController
import app.backdrop.BackdropHost
import app.bible.AppSettings
import app.bible.ReadingStats
import app.bible2.util.PendingJump
import app.optical.DarkModeHelper
import app.optical.ThemeProvider
import app.player.PlayerController
import app.ui.MainScreen
import kotlinx.coroutines.flow.MutableStateFlow

class MainActivity : ComponentActivity() {
    companion object {
        /** true asks MainScreen to open the 朗读 tab (the reminder's autoplay_today). */
        val openPlayerRequest = MutableStateFlow(false)

        /** (book, chapter, verse) asks MainScreen to open the 阅读 tab at that verse (the widget's tap). */
        val pendingNavRequest = MutableStateFlow<Triple<Int, Int, Int>?>(null)

        /**
         * Opens the reader at a verse (the widget's tap, a plan chapter, a mark). Only book and chapter
         * are saved; the verse reaches the reader through PendingJump.
         */
        fun openInReader(book: Int, chapter: Int, verse: Int) {
            AppSettings.setReadBook(book)
            AppSettings.setReadChapter(chapter)
            val target = Triple(book, chapter, verse)
            PendingJump.target.value = target
            pendingNavRequest.value = target
        }
    }

    /** The theme pour controller of the content; BackdropHost sets it. */
    internal var backdrop: BackdropCaptureController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { ThemeProvider { BackdropHost(this, DarkModeHelper.isDarkTheme()) { MainScreen() } } }
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    /** The system bars follow the pour controller's dark state (collectDistinct). */
    fun applySystemBars(dark: Boolean) {
        WindowCompat.getInsetsController(window, window.decorView).run {
            isAppearanceLightStatusBars = !dark
            isAppearanceLightNavigationBars = !dark
        }
    }

    private fun handleIntent(intent: Intent?) {
        intent ?: return
        val book = intent.getIntExtra("open_book", 0)
        if (book > 0) {
            openInReader(book, intent.getIntExtra("open_chapter", 1), intent.getIntExtra("open_verse", 1))
            intent.removeExtra("open_book")
        }
        if (intent.getBooleanExtra("open_player", false)) {
            // The playback notification's tap.
            intent.removeExtra("open_player")
            openPlayerRequest.value = true
        }
        if (intent.getBooleanExtra("autoplay_today", false)) {
            intent.removeExtra("autoplay_today")
            // Today's plan chapter when a plan runs, else the last session resumes.
            val day = ReadingStats.getPlanPeriod()
            val first = if (day >= 0) ReadingStats.getChunk(day).firstOrNull() else null
            if (first != null) PlayerController.playChapter(first.first, first.second, 1) else PlayerController.resume()
            openPlayerRequest.value = true
        }
    }
}
