package app.download.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.bible.VoiceProfile
import app.ui.ToastHelper

/**
 * A voice sample's end, on the main thread (PostOnMainThreadAction): unless a newer sample took
 * over, the preview mark clears, with a toast when nothing could be played.
 */
class ProfileUpdateRunnable(
    val profile: VoiceProfile,
    val played: Boolean,
    val superseded: Boolean,
    val context: Context,
    val state: MutableState<Any?>,
) : Runnable {
    override fun run() {
        if (superseded) return
        if (state.value == profile.id) state.value = null
        if (!played) ToastHelper.showToast(context, "试听失败，请检查网络后重试", false)
    }
}
