package app.bible

import android.content.Context
import app.bible.ui.scheduleReminder

/** Work started once per process at the end of BibleApp.onCreate. */
object AppStartup {
    fun init(context: Context) {
        // Region / online-TTS detection: saved state, network watcher and the first probe.
        RegionDetector.init(context)
        // Alarms do not survive a reboot or an app update, so an enabled reminder is armed again.
        if (AppSettings.isReminderOn()) scheduleReminder(context)
    }
}
