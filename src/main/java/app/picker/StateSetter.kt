/*
 * Writes a value from a UI callback into one MutableState, with caseId choosing how the value is
 * cast and which side effects go with the write. Some cases also select a voice on
 * PlayerController, reschedule a timed background task, persist the share-card theme or remove
 * items from a list. Case 11 instead sets an accessibility description from the state's Boolean.
 * Every case returns Unit.
 */
package app.picker

import app.bible.AppSettings
import app.bible.BackgroundTask
import app.player.PlayerController
import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.input.TextFieldValue
import android.net.Uri
import java.util.concurrent.TimeUnit

class StateSetter(
    private val state: MutableState<Any?>,
    private val caseId: Int
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (caseId) {
            0 -> {
                state.value = value as String
            }
            1 -> {
                val voiceId = value as String
                state.value = voiceId
                PlayerController.selectVoice(voiceId)
            }
            2 -> {
                val minutes = value as Int
                // Any pending scheduled task is cancelled first, so a new choice replaces the old
                // one, and 0 minutes only cancels.
                PlayerController.positionFuture?.cancel(false)
                PlayerController.positionFuture = null
                if (minutes > 0) {
                    // A value of 15 schedules BackgroundTask(3) to run once after 15 minutes on
                    // the player's scheduler.
                    PlayerController.positionFuture = PlayerController.scheduler.schedule(
                        BackgroundTask(3), minutes.toLong(), TimeUnit.MINUTES)
                }
                val playbackStateRef = PlayerController.stateFlow
                // The chosen minutes are also copied into the player's state flow before the state
                // flag is set to false.
                playbackStateRef.value = playbackStateRef.value.copy(carriedValue = minutes)
                state.value = false
            }
            3 -> {
                val voiceId = value as String
                state.value = voiceId
                PlayerController.selectVoice(voiceId)
            }
            4 -> {
                val newState = value as TextFieldValue
                // Long texts are only accepted when they shrink the current text.
                if (newState.text.length <= 5000 ||
                    newState.text.length < (state.value as TextFieldValue).text.length
                ) {
                    // If the current text has 6000 characters, a 5990-character edit is accepted
                    // and a 6010-character edit is dropped.
                    state.value = newState
                }
            }
            5 -> {
                val removed = value as app.bible2.ShareVerseItem
                @Suppress("UNCHECKED_CAST")
                val current = state.value as List<app.bible2.ShareVerseItem>
                // Items are matched by formatLocation(), so every item that shares the removed
                // item's location is dropped.
                state.value = current.filter { it.formatLocation() != removed.formatLocation() }
            }
            6 -> {
                val theme = value as app.bible2.ShareCardTheme
                state.value = theme
                val themeName = theme.key
                // The theme's key, not the theme object, is saved under share_card_theme.
                AppSettings.sp.edit().putString("share_card_theme", themeName).apply()
                AppSettings.notifyChanged()
            }
            7 -> {
                state.value = value as String
            }
            8 -> {
                state.value = value as Int
            }
            9 -> {
                state.value = value as Int
            }
            10 -> {
                state.value = value as Boolean
            }
            11 -> {
                (value as SemanticsPropertyReceiver).contentDescription =
                    if (state.value as Boolean) "收起关于" else "展开关于"
            }
            12 -> {
                val uri = value as Uri?
                if (uri != null) {
                    state.value = uri
                }
            }
            13 -> {
                state.value = value as androidx.compose.ui.geometry.Offset
            }
            else -> {
                state.value = value as String
            }
        }
        return Unit
    }
}
