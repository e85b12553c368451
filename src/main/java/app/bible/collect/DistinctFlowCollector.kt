package app.bible.collect

import app.backdrop.BackdropController
import androidx.compose.runtime.snapshotFlow
import com.telrivia.bible.MainActivity
import kotlinx.coroutines.flow.distinctUntilChanged

// Observes the controller's state and forwards each distinct value to the activity.
suspend fun collectDistinct(store: BackdropController, activity: MainActivity) {
    // Repeated equal values are dropped, so the activity sees only changes; this suspends until
    // the flow ends or is cancelled.
    snapshotFlow { store.isDark }
        .distinctUntilChanged()
        .collect { activity.applySystemBars(it) }
}
