/*
 * A one-argument callback whose behavior is chosen by caseId, with scope and arg holding per-case
 * objects. Its cases launch coroutines for backup export and pager scrolling, update font-size and
 * senior-mode state, build a verse key, and register effects or a lifecycle observer. Cases 2, 3
 * and the else branch return a DisposeAction, DisposeCallback or BackdropObserverDisposer, case 1
 * returns a string, and the rest return Unit.
 */
package app.picker

import app.backdrop.BackdropCaptureController
import app.backup.exportBackup
import app.bible.AppSettings
import app.bible.Verse
import app.effects.DisposeAction
import app.effects.DisposeCallback
import app.observers.BackdropLifecycleObserver
import app.observers.BackdropObserverDisposer
import app.settings.StateReceiver
import app.ui.DisplayPrefs
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class ReaderCallback(
    private val caseId: Int,
    private val scope: Any?,
    private val arg: Any?
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (caseId) {
            5 -> {
                val uri = p1 as Uri?
                if (uri != null) {
                    val context = arg as Context
                    val scope = scope as CoroutineScope
                    scope.launch {
                        exportBackup(
                            context, uri
                        )
                    }
                }
                return Unit
            }
            6 -> {
                // The value is rounded to a whole size, so 17.6 becomes 18.0.
                val roundToInt = (p1 as Float).roundToInt().toFloat()
                val fontSize = scope as MutableFloatState
                fontSize.floatValue = roundToInt
                // In senior mode the rounded size is also copied into arg's state.
                if (DisplayPrefs.isSeniorMode()) {
                    @Suppress("UNCHECKED_CAST")
                    (arg as MutableState<Any?>).value = fontSize.floatValue
                }
                return Unit
            }
            7 -> {
                val seniorMode = p1 as Boolean
                AppSettings.setSeniorMode(seniorMode)
                // Turning senior mode on raises the font to at least 22, so 18 becomes 22, while
                // turning it off leaves the size unchanged.
                if (seniorMode && AppSettings.getFontSize() < 22f)
                    AppSettings.setFontSize(22f)
                scope as MutableFloatState
                scope.floatValue = AppSettings.getFontSize()
                // After any raise, the stored size is pushed to both scope and the shared
                // DisplayPrefs state, and the counter in arg is bumped on every call.
                DisplayPrefs.fontSize.floatValue = AppSettings.getFontSize()
                DisplayPrefs.seniorMode.value = seniorMode
                (arg as MutableIntState).intValue++
                return Unit
            }
            0 -> {
                val pageIndex = p1 as Int
                val scope = scope as CoroutineScope
                val pagerState = arg as PagerState
                scope.launch {
                    pagerState.animateScrollToPage(pageIndex)
                }
                return Unit
            }
            1 -> {
                val verse = p1 as Verse
                // With counters 1 and 3 and verse 16, the key is "1:3:16".
                return "${(scope as MutableIntState).intValue}:${(arg as MutableIntState).intValue}:${verse.number}"
            }
            2 -> {
                val target = arg as MutableFloatState
                @Suppress("UNCHECKED_CAST")
                val value = scope as MutableState<Any?>
                return DisposeAction(2, value, target)
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val old = arg as MutableState<Any?>
                val listener = StateReceiver(old, 2)
                @Suppress("UNCHECKED_CAST")
                val register = scope as (Any?) -> Any?
                register(listener)
                return DisposeCallback(3, register)
            }
            4 -> {
                val context = scope as MutableIntState
                val success = p1 as Boolean
                // The counter is bumped before the result is stored in arg's state.
                context.intValue++
                @Suppress("UNCHECKED_CAST")
                (arg as MutableState<Any?>).value = success
                return Unit
            }
            else -> {
                val target = arg as BackdropCaptureController
                val observer = BackdropLifecycleObserver(1, target)
                val target2 = scope as LifecycleOwner
                // The observer is attached now, and the returned disposer holds the owner, the
                // observer and the controller.
                target2.lifecycle.addObserver(observer)
                return BackdropObserverDisposer(target2, observer, target)
            }
        }
    }
}
