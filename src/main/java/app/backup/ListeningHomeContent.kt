package app.backup

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableFloatState as i0_2
import androidx.compose.runtime.MutableIntState as j0_2
import androidx.compose.runtime.MutableState
import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import kotlinx.coroutines.CoroutineScope

internal fun ListeningHomeContent(
    onOpen: (() -> Unit)?,
    versionName: String,
    scope: CoroutineScope,
    updateState: i0_2,
    playCountState: MutableState<TypesetSlider?>,
    sortState: j0_2,
    listState: MutableState<Any?>,
    filterState: i0_2,
    statsState: i0_2,
    historyState: j0_2,
    dailyState: j0_2,
    context: Context,
    onOpenPage: ActivityResultLauncher<String>,
    onOpenShare: ActivityResultLauncher<Array<String>>,
): LazyListScope.() -> Unit = {
    item {
        // Kind 0 renders the header with the listening statistics. It must stay the first item.
        HomeSectionItem(versionName, 0)
    }

    item {
        SettingsPanel(
            scope,
            updateState,
            playCountState,
            sortState,
            listState,
            filterState,
            statsState,
            historyState,
        )
    }

    item {
        VoiceModeCard(context)
    }

    item {
        HomeDivider()
    }

    item {
        SettingsContent(dailyState, context, scope)
    }

    if (showExtraSections()) {
        // The shortcut is added only when a callback exists. The spacer below is still added
        // whenever the extra sections are shown.
        if (onOpen != null) {
            item {
                ShortcutEntry(onOpen)
            }
        }
        item {
            HomeSpacer()
        }
    }

    item {
        BackupSection(onOpenPage, onOpenShare)
    }

    item {
        // Kind 1 falls to the version footer branch, so it must stay the last item.
        HomeSectionItem(versionName, 1)
    }
}
