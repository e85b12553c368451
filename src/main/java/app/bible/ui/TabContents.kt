package app.bible.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// The tab bodies MainScreen's NavHost shows. Each is an empty frame for now.

// The read tab (阅读): its issue fills it.
@Composable
fun BibleContent(bottomPadding: PaddingValues) {
    Box(Modifier.fillMaxSize().padding(bottomPadding))
}

// The voice tab (声音): its issue fills it.
@Composable
fun VoiceContent(bottomPadding: PaddingValues) {
    Box(Modifier.fillMaxSize().padding(bottomPadding))
}

// The plan tab (灵修): its issue fills it; onSelectPlan opens a day.
@Composable
fun DynamicContent(bottomPadding: PaddingValues, onSelectPlan: (Int) -> Unit) {
    Box(Modifier.fillMaxSize().padding(bottomPadding))
}

// The plan day screen (plan_day/{dayIndex}): its issue fills it.
@Composable
fun SoulDetailScreen(dayIndex: Int, onBack: () -> Unit) {
    Box(Modifier.fillMaxSize())
}

// The settings tab (我的): its issue fills it.
@Composable
fun SettingsContent(bottomPadding: PaddingValues) {
    Box(Modifier.fillMaxSize().padding(bottomPadding))
}
