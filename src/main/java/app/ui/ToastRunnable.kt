package app.ui

import android.content.Context

/**
 * Defers a showToastNow call, so a toast can be posted to the main thread.
 */
class ToastRunnable(private val context: Context, private val message: String, private val isLong: Boolean) : Runnable {
    override fun run() = ToastHelper.showToastNow(context, message, isLong)
}
