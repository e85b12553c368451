/*
 * Builds the home screen's lazy-list content as a LazyListScope lambda that adds one item per
 * section in a fixed order: header, reading settings, voice mode, a divider, general settings,
 * optional extra entries, backup and the version footer. The lambda runs only when the list builds
 * its items, so showExtraSections() is checked at that point.
 */
package app.backup

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import kotlinx.coroutines.CoroutineScope

internal fun ListeningHomeContent(
    onOpen: (() -> Unit)?,
    versionName: String,
    scope: CoroutineScope,
    fontSize: MutableFloatState,
    selectedSetting: MutableState<TypesetSlider?>,
    sliderState: MutableIntState,
    settingState: MutableState<Any?>,
    lineSpacing: MutableFloatState,
    margin: MutableFloatState,
    readingState: MutableIntState,
    cacheCounter: MutableIntState,
    context: Context,
    onOpenPage: ActivityResultLauncher<String>,
    onOpenShare: ActivityResultLauncher<Array<String>>,
): LazyListScope.() -> Unit = {
    item {
        HomeSectionItem(versionName, 0)
    }

    item {
        SettingsPanel(
            scope,
            fontSize,
            selectedSetting,
            sliderState,
            settingState,
            lineSpacing,
            margin,
            readingState,
        )
    }

    item {
        VoiceModeCard(context)
    }

    item {
        HomeDivider()
    }

    item {
        SettingsContent(cacheCounter, context, scope)
    }

    if (showExtraSections()) {
        // A null onOpen drops only the shortcut; the spacer after it is still added whenever the
        // extra sections are shown.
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
        // The same versionName feeds both ends of the list: kind 0 shows it in the header pill and
        // kind 1 in the footer.
        HomeSectionItem(versionName, 1)
    }
}
