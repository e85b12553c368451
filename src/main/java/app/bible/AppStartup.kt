package app.bible

import android.content.Context

/** Work started once per process at the end of BibleApp.onCreate. */
object AppStartup {
    fun init(context: Context) {
        // Region / online-TTS detection: saved state, network watcher and the first probe.
        RegionDetector.init(context)
    }
}
