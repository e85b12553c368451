/*
 * Runs one of several unrelated actions chosen by kind, casting target and argument to the types
 * that action expects. Kind 0 disconnects HTTP connections and interrupts threads. Kind 1 forwards
 * to SparseDispatcher. Kind 2 attaches a BackInvokerObserver to a HostActivity lifecycle. Kind 3
 * schedules a ProfileInstallTask on the main looper. Any other kind stores argument into a
 * MutableTextState. Pairing a kind with the wrong types fails with ClassCastException when run.
 */
package app.audiocache

import activity.BackDispatcher
import activity.BackInvokerObserver
import activity.HostActivity
import dispatch.Listener
import dispatch.SparseDispatcher
import profile.AsyncHandlers
import profile.ProfileInstallTask
import state.MutableTextState

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.LongSparseArray

import java.net.HttpURLConnection
import java.util.Random

class DispatchRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val connections = target as List<HttpURLConnection>
                // Each disconnect and each interrupt is wrapped separately, so one failure does
                // not stop the rest of the list.
                for (connection in connections) {
                    runCatching {
                        connection.disconnect()
                    }
                }
                @Suppress("UNCHECKED_CAST")
                val threads = argument as List<Thread>
                for (thread in threads) {
                    runCatching {
                        thread.interrupt()
                    }
                }
            }
            1 -> SparseDispatcher.dispatch(
                target as Listener,
                argument as LongSparseArray<*>
            )
            2 -> {
                val owner = target as HostActivity
                val dispatcher = argument as BackDispatcher
                val observer = BackInvokerObserver(dispatcher, owner)
                owner.lifecycleRegistry.addObserver(observer)
            }
            3 -> {
                // API 28 and later use an asynchronous main-looper handler; older versions use a
                // plain Handler.
                val handler = if (Build.VERSION.SDK_INT >= 28) {
                    AsyncHandlers.createAsync(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                val context = argument as Context
                val random = Random()
                // nextInt(1000) returns 0 to 999, so the task runs between 5000 and 5999 ms later.
                val ms = 5000 + random.nextInt(1000.coerceAtLeast(1))
                handler.postDelayed(ProfileInstallTask(context, 0), ms.toLong())
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (target as MutableTextState<Any?>).setValue(argument)
            }
        }
    }
}
