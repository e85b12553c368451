/*
 * Shows toasts with a rounded dark custom view and moves calls made off the main thread onto the
 * main looper. show and showToast both end in showToastNow, called directly or through a posted
 * ToastRunnable. currentToast is the shared state: each new toast cancels the one stored there
 * before replacing it.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

object ToastHelper {
    /**
     * Holds the last toast shown, so the next call can cancel it first.
     */
    @Volatile
    var currentToast: Toast? = null
    fun dpToPx(context: Context, dp: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
    @JvmStatic
    fun show(context: Context, msg: String, long: Boolean) = showToast(context, msg, long)
    @JvmStatic
    fun showToast(context: Context, msg: String, long: Boolean) {
        val appContext = context.applicationContext
        // Off the main thread the toast is posted to the main looper; on the main thread, or if
        // the looper can't be got, it is shown at once.
        runCatching { Looper.getMainLooper() }.getOrNull()?.takeIf { it != Looper.myLooper() }?.let { Handler(it).post(ToastRunnable(appContext, msg, long)) } ?: showToastNow(appContext, msg, long)
    }
    fun showToastNow(context: Context, s: String, long: Boolean) {
        runCatching {
            // The outer runCatching swallows any failure, so a toast that can't be shown is
            // silently dropped.
            currentToast?.cancel()
            // Falls back to a plain system toast if the custom view can't be built
            (runCatching {
                val fontSize = dpToPx(context, 15f)
                val screenWidth = (context.resources.displayMetrics.widthPixels * 0.80f).toInt()
                // The width cap is 80% of the screen but never under 200dp; for example, 1080px at
                // density 3 gives 864px, above the 600px floor.
                val maxWidth = screenWidth.coerceAtLeast(dpToPx(context, 200f))
                val textView = TextView(context).apply { text = s; setTextColor(0xFFFFFFFF.toInt()); setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.toFloat()); setLineSpacing(dpToPx(context, 3f).toFloat(), 1f); setPadding(dpToPx(context, 20f), dpToPx(context, 13f), dpToPx(context, 20f), dpToPx(context, 13f)); gravity = Gravity.CENTER; this.maxWidth = maxWidth }
                val container = FrameLayout(context).apply { background = GradientDrawable().apply { setColor(0xE62B2B2B.toInt()); cornerRadius = dpToPx(context, 24f).toFloat() }; addView(textView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)) }
                Toast(context).apply { duration = if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT; view = container; setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, dpToPx(context, 110f)) }
            }.getOrNull() ?: Toast.makeText(context, s, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)).also { currentToast = it }.show()
        }
    }
}
