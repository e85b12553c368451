/*
 * Runs one of five actions chosen by type, casting target and payload to what that action expects.
 * The actions are setting a state value, closing connections and interrupting threads, registering
 * a DispatchTask with a host's registry, passing a sparse array to LongSparseUtils, or posting a
 * delayed task to the main looper. If target or payload has the wrong type, the cast throws
 * ClassCastException.
 */
package app.bible

import activity.DispatchTask
import activity.Dispatcher
import activity.FragmentHost
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.LongSparseArray
import androidx.profileinstaller.ProfileInstallerInitializer
import capture.LongSparseUtils
import capture.SemanticsHost
import java.net.HttpURLConnection
import java.util.Random
import profile.DelayedTask
import profile.HandlerCompat
import runtime.MutableState

class DispatchRunnable(
    @JvmField val type: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
) : Runnable {
    override fun run() {
        if (type != 0) {
            if (type == 1) {
                // Each disconnect and interrupt is wrapped on its own, so one failure does not
                // stop the rest.
                for (connection in target as List<HttpURLConnection>) {
                    runCatching { connection.disconnect() }
                }
                for (thread in payload as List<Thread>) {
                    runCatching { thread.interrupt() }
                }
            } else {
                if (type == 2) {
                    val host: FragmentHost = target as FragmentHost
                    val dispatcher: Dispatcher = payload as Dispatcher
                    host.registry.register(DispatchTask(dispatcher, host))
                } else {
                    if (type == 3) {
                        val receiver = target as SemanticsHost
                        val list = payload as LongSparseArray<*>
                        LongSparseUtils.dispatch(receiver, list)
                    } else {
                        target as ProfileInstallerInitializer
                        // From API 28 the main-thread handler is asynchronous, so its messages are
                        // not held back by sync barriers.
                        val handler: Handler = if (Build.VERSION.SDK_INT >= 28) {
                            HandlerCompat.createAsync(Looper.getMainLooper())
                        } else {
                            Handler(Looper.getMainLooper())
                        }
                        // Random delay of 5 to 6 seconds before the deferred work runs.
                        val delay: Long = (Random().nextInt(Math.max(1000, 1)) + 5000).toLong()
                        val applicationContext = payload as Context
                        handler.postDelayed(DelayedTask(applicationContext, 0), delay)
                    }
                }
            }
        } else {
            val state = target as MutableState<Any?>
            state.value = payload
        }
    }
}
