package app.bible.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.bible2.ReadScreenRoot
import app.download.ui.VoiceSelectionPage

// The tab bodies MainScreen's NavHost shows.

// The read tab (阅读): the read screen.
@Composable
fun BibleContent(bottomPadding: PaddingValues) {
    Box(Modifier.fillMaxSize().padding(bottomPadding)) { ReadScreenRoot() }
}

// The voice tab (声音): the narration packs and the online voices.
@Composable
fun VoiceContent(bottomPadding: PaddingValues) {
    Box(Modifier.fillMaxSize().padding(bottomPadding)) { VoiceSelectionPage() }
}
