package app.ui.player

import androidx.compose.runtime.MutableState
import app.bible.AppSettings
import app.player.PlayerController

/**
 * A speed-menu item (SettingsSectionLambda kind 1): saves [speed], applies it to the running
 * session and closes the menu. Narration changes the MediaPlayer's speed in place (or parks it
 * while paused); online voices synthesize at the speed, so they restart at the current verse.
 */
class StopPlaybackAction(private val speed: Float, private val menuOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        menuOpen.value = false
        AppSettings.setSpeed(speed)
        val state = PlayerController.stateFlow.value
        PlayerController.stateFlow.value = state.copy(speed = speed)
        if (!state.active) return
        if (state.usesMediaPlayer) {
            synchronized(PlayerController.playerLock) {
                val player = PlayerController.mediaPlayer
                if (player != null && state.playing && !state.paused) {
                    runCatching { player.playbackParams = player.playbackParams.setSpeed(speed) }
                } else {
                    PlayerController.pendingSpeed = speed
                }
            }
        } else if (!PlayerController.idle && !PlayerController.paused) {
            PlayerController.playChapter(state.book, state.chapter, state.verse)
        }
    }
}
