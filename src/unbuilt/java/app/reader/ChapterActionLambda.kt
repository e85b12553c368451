/*
 * Runs one of three chapter actions when called, chosen by the constructor used. One closes a
 * dialog and selects a verse. One closes dialogs and jumps to the last verse of a list. One starts
 * a URI import in a coroutine. Every constructor fills the same loosely typed fields, and invoke
 * casts them back according to type.
 */
package app.reader

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.bible.ChapterItem
import app.io.UriImportTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each instance is a fixed, argument-free callback, so it can be handed to a click handler and
 * invoked repeatedly.
 */
class ChapterActionLambda : Function0<Unit> {
    /**
     * Set only by the constructors: 0, 1 or 2. invoke treats 0 and 1 explicitly, and every other
     * value runs the import branch.
     */
    private val type: Int
    private val dialogState: MutableState<*>
    /**
     * target, subject and detail hold different kinds of value per type. For example, subject is a
     * ChapterItem for type 0, an int state for type 1 and a CoroutineScope for type 2, so invoke's
     * casts must match the constructor used.
     */
    private val target: Any?
    private val selectionState: MutableState<*>
    private val listState: MutableState<*>
    private val bookIndex: MutableIntState
    private val chapterIndex: MutableState<*>
    private val subject: Any?
    private val detail: Any?

    constructor(
        dialogState: MutableState<*>,
        target: MutableState<*>,
        selectionState: MutableState<*>,
        listState: MutableState<*>,
        bookIndex: MutableIntState,
        chapterIndex: MutableIntState,
        subject: MutableIntState,
        detail: MutableIntState
    ) {
        type = 1
        this.dialogState = dialogState
        this.target = target
        this.selectionState = selectionState
        this.listState = listState
        this.bookIndex = bookIndex
        this.chapterIndex = chapterIndex
        this.subject = subject
        this.detail = detail
    }

    constructor(
        dialogState: MutableState<*>,
        selectionState: L.i0_2,
        listState: L.i0_2,
        chapterIndex: L.i0_2,
        bookIndex: MutableIntState,
        detail: Context,
        target: Uri,
        subject: CoroutineScope
    ) {
        type = 2
        this.subject = subject
        this.dialogState = dialogState
        this.detail = detail
        this.target = target
        this.selectionState = selectionState
        this.listState = listState
        this.chapterIndex = chapterIndex
        this.bookIndex = bookIndex
    }

    constructor(
        subject: ChapterItem,
        detail: String,
        dialogState: MutableState<*>,
        bookIndex: MutableIntState,
        chapterIndex: MutableIntState,
        target: MutableState<*>,
        selectionState: MutableState<*>,
        listState: MutableState<*>
    ) {
        type = 0
        this.subject = subject
        this.detail = detail
        this.dialogState = dialogState
        this.bookIndex = bookIndex
        this.chapterIndex = chapterIndex
        this.target = target
        this.selectionState = selectionState
        this.listState = listState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (type) {
            0 -> {
                (dialogState as MutableState<Any?>).value = null
                // The dialog is cleared before the selection is applied, using the book and
                // chapter read at call time plus the item's number.
                selectVerse(
                    target as MutableState<*>,
                    selectionState,
                    listState,
                    bookIndex.intValue,
                    (chapterIndex as MutableIntState).intValue,
                    (subject as ChapterItem).number,
                    detail as String
                )
            }
            1 -> {
                (dialogState as MutableState<Any?>).value = false
                (target as MutableState<Any?>).value = true
                // The selection is reset before the list is inspected, so it is cleared even when
                // the list turns out empty or navigation is skipped.
                resetState(selectionState)
                // An empty list ends the action here, after the dialog flags and selection have
                // already changed.
                val lastVerse = (listState.value as List<VerseEntry>).lastOrNull() ?: return
                val chapter = chapterIndex as MutableIntState
                // Navigation is skipped only when both book and chapter match. A last verse in
                // book 2, chapter 5 while showing book 2, chapter 5 returns; book 2, chapter 6
                // navigates.
                if (lastVerse.bookIndex == bookIndex.intValue) {
                    if (lastVerse.chapter == chapter.intValue) return
                }
                // subject and detail are passed as two further int states, with the last verse's
                // book, chapter and verse as the destination.
                navigateTo(bookIndex, chapter, subject as MutableIntState, detail as MutableIntState, lastVerse.bookIndex, lastVerse.chapter, lastVerse.verse)
            }
            else -> {
                (dialogState as MutableState<Any?>).value = null
                // The task is the coroutine body itself. The dialog is cleared before it is
                // launched in the given scope.
                val task = UriImportTask(detail as Context, target as Uri, selectionState as L.i0_2, listState as L.i0_2, chapterIndex as L.i0_2, bookIndex)
                (subject as CoroutineScope).launch(block = task)
            }
        }
    }
}
