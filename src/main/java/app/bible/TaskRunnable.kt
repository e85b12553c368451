package app.bible

import activity.FragmentHost
import activity.FragmentTask
import activity.PendingRunnable
import android.os.Trace
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.B_2
import androidx.lifecycle.Lifecycle
import app.bible.ui.refreshWidgets
import app.draw.KeyboardHelper
import app.narration.AudioCache
import capture.SemanticsHost
import com.telrivia.bible.BibleApp
import emoji.MetadataRepo
import fonts.FontRequestLoader
import input.KeyboardAction
import input.TextFieldState
import keyboard.HolderRef
import metadata.MetadataParser
import platform.AndroidComposeView
import platform.LayoutHelper
import platform.SemanticsEntry
import platform.SemanticsWrapper
import runtime.MutableState
import semantics.SemanticsProperties
import semantics.getOrNull
import text.SemanticsRole
import typeface.TypefaceBuilder
import util.MathUtils

/**
 * kind selects the task, and owner must be the type that branch casts to; any kind above 12 is
 * treated as a BibleApp.
 */
class TaskRunnable(
    @JvmField val kind: Int,
    @JvmField val owner: Any?,
) : Runnable {
    private fun loadFont() {
        val fontRequestLoader = owner as FontRequestLoader
        // With no callback registered there is nobody to tell, so the fetch is skipped.
        synchronized(fontRequestLoader.lock) {
            if (fontRequestLoader.callback == null) {
                return
            }
        }
        try {
            val fetchFonts = fontRequestLoader.retrieveFontInfo()
            val resultCode = fetchFonts.resultCode
            if (resultCode == 2) {
                synchronized(fontRequestLoader.lock) {}
            }
            // Any non-zero result goes through the catch block and reaches onFailed.
            if (resultCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
            }
            // Each Trace section is closed in a finally block so sections stay paired even when
            // building the repo throws.
            val metadataRepo = try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val typeface = TypefaceBuilder.instance.createTypeface(fontRequestLoader.context, arrayOf(fetchFonts))
                val mapByteBufferFromFontInfo = MathUtils.mapFile(fontRequestLoader.context, fetchFonts.uri)
                if (mapByteBufferFromFontInfo == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    MetadataRepo(typeface, MetadataParser.read(mapByteBufferFromFontInfo))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }
            // The callback is read again under the lock because it was checked before the slow
            // fetch.
            synchronized(fontRequestLoader.lock) {
                val obj2 = fontRequestLoader.callback
                if (obj2 != null) {
                    obj2.onLoaded(metadataRepo)
                }
            }
            // cleanUp runs on both the success and the failure path.
            fontRequestLoader.cleanUp()
        } catch (th: Throwable) {
            synchronized(fontRequestLoader.lock) {
                val obj3 = fontRequestLoader.callback
                if (obj3 != null) {
                    obj3.onFailed(th)
                }
            }
            fontRequestLoader.cleanUp()
        }
    }

    override fun run() {
        when (kind) {
            0 -> {
                val this0 = owner as MutableState<Any?>
                // The state must hold a Number; it is stored back as an Int one higher.
                this0.value = (this0.value as Number).toInt() + 1
            }
            1 -> {
                // Trims the audio cache to 320 MB once it grows past 400 MB.
                synchronized(owner as AudioCache) {
                    AudioCache.rootDir?.takeIf { directory ->
                        directory.exists()
                    }?.let { directory ->
                        val files = directory.walkTopDown().filter { it.isFile }.toList()
                        // Sizes are summed over every file in nested folders.
                        var totalLength = 0L
                        for (file in files) {
                            totalLength += file.length()
                        }
                        if (totalLength > 419430400L) {
                            // Oldest files by lastModified are deleted first, and only while the
                            // running total is above the lower bound.
                            for (file in files.sortedBy { it.lastModified() }) {
                                if (!(totalLength <= 3.3554432E8)) {
                                    totalLength -= file.length()
                                    file.delete()
                                }
                            }
                        }
                    }
                }
            }
            2 -> {
                KeyboardHelper.refresh(owner as KeyboardHelper)
            }
            3 -> {
                val this3 = owner as TextFieldState
                this3.pendingRunnable = null
                val queue = this3.commandQueue
                var needInput: Boolean? = null
                var shouldBeExpanded: Boolean? = null
                if (queue.size > 0) {
                    val list = queue.content
                    var index = 0
                    // A continue inside do-while still evaluates ++index, so every queued action
                    // is visited.
                    do {
                        val action = list[index] as KeyboardAction
                        when (action.ordinal) {
                            0 -> {
                                needInput = true
                                shouldBeExpanded = needInput
                                continue
                            }
                            1 -> {
                                needInput = false
                                shouldBeExpanded = needInput
                                continue
                            }
                            2, 3 -> {}
                            else -> {
                                continue
                            }
                        }
                        // Show and hide actions only set the expanded state while input is not
                        // being stopped.
                        if (needInput != false) {
                            shouldBeExpanded = action == KeyboardAction.ShowKeyboard
                        }
                    } while (++index < queue.size)
                }
                // The queue is cleared after folding, so each command takes effect once; only the
                // final needInput and shouldBeExpanded matter.
                queue.clear()
                val text = this3.imeHelper
                // Input is restarted before showing the keyboard when input starts, and after
                // hiding it when input stops.
                if (needInput?.equals(true) == true) {
                    (text.inputMethodManager as Lazy<InputMethodManager>).value.restartInput(text.view as View)
                }
                if (shouldBeExpanded != null) {
                    if (shouldBeExpanded) {
                        ((text.keyboardController as HolderRef).delegate as HolderRef).show()
                    } else {
                        ((text.keyboardController as HolderRef).delegate as HolderRef).hide()
                    }
                }
                if (needInput?.equals(false) == true) {
                    (text.inputMethodManager as Lazy<InputMethodManager>).value.restartInput(text.view as View)
                }
            }
            4 -> {
                val this4 = owner as B_2
                // ON_STOP requires i, which the pause branch may have just set, so the pause check
                // must stay first.
                if (this4.h == 0) {
                    this4.i = true
                    this4.l.d(Lifecycle.Event.ON_PAUSE)
                }
                if (this4.e == 0 && this4.i) {
                    this4.l.d(Lifecycle.Event.ON_STOP)
                    this4.j = true
                }
            }
            5 -> {
                val this5 = owner as PendingRunnable
                val task = this5.task
                // task is cleared only after run returns; if run throws, it stays set.
                if (task != null) {
                    task.run()
                    this5.task = null
                }
            }
            6 -> {
                val host = owner as FragmentHost
                try {
                    // Only these two exact messages are swallowed; any other exception propagates.
                    FragmentHost.performPendingAction(host)
                } catch (e: IllegalStateException) {
                    val cause = e
                    if (cause.message != "Can not perform this action after onSaveInstanceState") {
                        throw cause
                    }
                } catch (e: NullPointerException) {
                    val cause = e
                    if (cause.message != "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference") {
                        throw cause
                    }
                }
            }
            7 -> {
                FragmentTask.execute(owner as FragmentTask)
            }
            8 -> {
                // Reports text changes of semantics nodes against the previous snapshot, then stores a new one.
                val host = owner as SemanticsHost
                if (host.isEnabled()) {
                    val view = host.view
                    view.measureAndLayout(true)
                    host.compareStructure(view.getSemanticsOwner().rootNode(), host.previousRoot)
                    host.compareContent(view.getSemanticsOwner().rootNode(), host.previousRoot)
                    val nodes = host.currentNodes()
                    val keys = nodes.keys
                    val metaData = nodes.metadata
                    // Metadata packs eight slots per Long, one byte each. A byte below 128 marks
                    // an occupied slot, and the key index is i * 8 + j.
                    val last = metaData.size - 2
                    val newNodes = host.previousNodes
                    if (last >= 0) {
                        var i = 0
                        loop@ while (true) {
                            var metaDataBits = metaData[i]
                            // Groups whose bytes show no occupied slot are skipped whole.
                            if ((metaDataBits.inv().shl(7) and metaDataBits and -9187201950435737472L) != -9187201950435737472L) {
                                // Gives 8 for every group before the last and 7 for the last, e.g.
                                // i = 0 with last = 1 gives 8, and i = last gives 7. The last
                                // group ends the loop.
                                val bitCount = 8 - (i - last).inv().ushr(31)
                                var j = 0
                                while (j < bitCount) {
                                    if (metaDataBits and 255 < 128) {
                                        val key = keys[(i shl 3) + j]
                                        val oldEntry = newNodes.get(key) as SemanticsEntry?
                                        val element = nodes.get(key) as SemanticsWrapper?
                                        val node = element?.node ?: MetadataParser.fail("no value for specified key")
                                        val id = node.id
                                        val childrenConfig = node.config
                                        val id2 = SemanticsProperties.text
                                        // A node new since the last snapshot reports its text
                                        // unconditionally, while a known node reports only when
                                        // its first text element differs.
                                        if (oldEntry == null) {
                                            for ((child, _) in childrenConfig) {
                                                if (child == id2) {
                                                    host.notifyTextChanged(
                                                        id,
                                                        (
                                                            childrenConfig.props.get(id2) as List<*>?
                                                        )?.let { children ->
                                                            children.firstOrNull() as SemanticsRole?
                                                        }.toString(),
                                                    )
                                                }
                                            }
                                        } else {
                                            for ((child, _) in childrenConfig) {
                                                if (child == id2) {
                                                    val old = (oldEntry.config.getOrNull(id2) as List<*>?)?.let { children ->
                                                        children.firstOrNull() as SemanticsRole?
                                                    }
                                                    val new = (
                                                        childrenConfig.props.get(id2) as List<*>?
                                                    )?.let { children ->
                                                        children.firstOrNull() as SemanticsRole?
                                                    }
                                                    if (old == new) {
                                                    } else {
                                                        host.notifyTextChanged(
                                                            id,
                                                            new.toString(),
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    metaDataBits = metaDataBits shr 8
                                    j++
                                }
                                if (bitCount != 8) {
                                    break@loop
                                }
                            }
                            if (i == last) {
                                break@loop
                            }
                            ++i
                        }
                    }
                    // The snapshot is rebuilt from the current nodes so the next run compares
                    // against this state.
                    newNodes.clear()
                    val currentNodes = host.currentNodes()
                    val currentKeys = currentNodes.keys
                    val currentValues = currentNodes.values
                    val currentMetaData = currentNodes.metadata
                    val currentLast = currentMetaData.size - 2
                    if (currentLast >= 0) {
                        var i = 0
                        loop@ while (true) {
                            var metaDataBits = currentMetaData[i]
                            if ((metaDataBits.inv().shl(7) and metaDataBits and -9187201950435737472L) != -9187201950435737472L) {
                                val bitCount = 8 - (i - currentLast).inv().ushr(31)
                                var j = 0
                                while (j < bitCount) {
                                    if (metaDataBits and 255 < 128) {
                                        val index = (i shl 3) + j
                                        newNodes.set(currentKeys[index], SemanticsEntry((currentValues[index] as SemanticsWrapper).node, host.currentNodes()))
                                    }
                                    metaDataBits = metaDataBits shr 8
                                    j++
                                }
                                if (bitCount != 8) {
                                    break@loop
                                }
                            }
                            if (i == currentLast) {
                                break@loop
                            }
                            ++i
                        }
                    }
                    // previousRoot is replaced only after both comparisons and the node snapshot
                    // are done.
                    host.previousRoot = SemanticsEntry(view.getSemanticsOwner().rootNode(), host.currentNodes())
                    // If anything above throws, checkPending stays as it was.
                    host.checkPending = false
                }
            }
            9 -> {
                val this9 = owner as View
                // "input_method" is the input method service name.
                val obj = this9.context.getSystemService("input_method") as InputMethodManager
                obj.showSoftInput(this9, 0)
            }
            10 -> {
                loadFont()
            }
            11 -> {
                val androidComposeView = owner as AndroidComposeView
                androidComposeView.hoverExitPending = false
                // Throws if no hover event was stored. Only ACTION_HOVER_EXIT (action 10) is
                // forwarded; any other pending event is an error.
                val motionEvent = androidComposeView.lastHoverEvent!!
                if (motionEvent.getActionMasked() == 10) {
                    androidComposeView.sendHoverEvent(motionEvent)
                } else {
                    throw IllegalStateException("The ACTION_HOVER_EXIT event was not cleared.".toString())
                }
            }
            12 -> {
                val layoutHelper = owner as LayoutHelper
                Trace.beginSection("measureAndLayout")
                try {
                    val composeView = layoutHelper.view
                    composeView.measureAndLayout(true)
                } finally {
                    Trace.endSection()
                }
                Trace.beginSection("checkForSemanticsChanges")
                try {
                    layoutHelper.checkForSemanticsChanges()
                } finally {
                    Trace.endSection()
                }
                // Reset only after both steps succeed; if either throws, checkScheduled stays set.
                layoutHelper.checkScheduled = false
            }
            else -> {
                refreshWidgets(owner as BibleApp)
            }
        }
    }
}
