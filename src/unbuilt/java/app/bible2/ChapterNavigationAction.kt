/*
 * Click action whose behavior is fixed by the constructor used. Each constructor stores the state
 * holders its mode needs and leaves the rest null. invoke relies on that pairing for its !!
 * dereferences: a mode-0 instance never touches context, uri or scope, and a mode-1 instance never
 * touches the list or page neighbours.
 */
package app.bible2

import android.content.Context
import android.net.Uri
import app.backup.RestoreBackupAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Mode 0 navigates to the first result, mode 1 starts the restore job.
class ChapterNavigationAction private constructor(
    private val mode: Int,
    private var hasResult: N.e0_2<Boolean?>,
    private var isLoading: N.e0_2<Boolean>?,
    private var statusText: N.e0_2<String>?,
    private var resultList: N.e0_2<List<Any?>>?,
    private var currentPage: N.j0_2,
    private var previousPage: N.j0_2?,
    private var nextPage: N.j0_2?,
    private var lastPage: N.j0_2?
) : Function0<Unit> {

    /**
     * Filled only by the mode-1 constructor; they stay null for mode 0.
     */
    private var context: Context? = null
    private var uri: Uri? = null
    private var scope: CoroutineScope? = null
    private var sizeState: N.i0_2? = null
    private var spacingState: N.i0_2? = null
    private var marginState: N.i0_2? = null

    /**
     * Mode-0 constructor: supplies the result list and the three neighbouring page states used for
     * navigation.
     */
    constructor(
        hasResult: N.e0_2<Boolean?>,
        isLoading: N.e0_2<Boolean>,
        statusText: N.e0_2<String>,
        resultList: N.e0_2<List<Any?>>,
        currentPage: N.j0_2,
        previousPage: N.j0_2,
        nextPage: N.j0_2,
        lastPage: N.j0_2
    ) : this(
        mode = 0,
        hasResult = hasResult,
        isLoading = isLoading,
        statusText = statusText,
        resultList = resultList,
        currentPage = currentPage,
        previousPage = previousPage,
        nextPage = nextPage,
        lastPage = lastPage
    )

    /**
     * Mode-1 constructor: the list, loading and neighbour slots are null. The restore inputs are
     * assigned in the body, because the primary constructor has no parameters for them.
     */
    constructor(
        hasResult: N.e0_2<Boolean?>,
        sizeState: N.i0_2,
        spacingState: N.i0_2,
        marginState: N.i0_2,
        currentPage: N.j0_2,
        context: Context,
        uri: Uri,
        scope: CoroutineScope
    ) : this(
        mode = 1,
        hasResult = hasResult,
        isLoading = null,
        statusText = null,
        resultList = null,
        currentPage = currentPage,
        previousPage = null,
        nextPage = null,
        lastPage = null
    ) {
        this.sizeState = sizeState
        this.spacingState = spacingState
        this.marginState = marginState
        this.context = context
        this.uri = uri
        this.scope = scope
    }

    override fun invoke() {
        when (mode) {
            0 -> {
                hasResult.value = false
                isLoading!!.value = true
                ChapterNavigation.clearCache(statusText!!)

                // An empty list skips navigation, but the hasResult, isLoading and cache changes
                // above have already been applied. A first element that is not a PageRecord makes
                // the cast throw.
                val currentResult = resultList!!.value.firstOrNull() as PageRecord?
                if (currentResult != null) {
                    val displayedPage = currentPage.g()
                    val previousPageState = previousPage!!
                    // nextChapter is skipped only when both page and end match. For example, with
                    // result page 5, current page 5, end 12 and previousPage 12, nothing happens.
                    // With previousPage 10, or with a result page of 4, nextChapter is called with
                    // the result's page, end and index.
                    if (currentResult.page == displayedPage) {
                        if (currentResult.end != previousPageState.g()) {
                            ChapterNavigation.nextChapter(
                                currentPage,
                                previousPageState,
                                nextPage!!,
                                lastPage!!,
                                currentResult.page,
                                currentResult.end,
                                currentResult.index
                            )
                        }
                    } else {
                        ChapterNavigation.nextChapter(
                            currentPage,
                            previousPageState,
                            nextPage!!,
                            lastPage!!,
                            currentResult.page,
                            currentResult.end,
                            currentResult.index
                        )
                    }
                }
            }
            else -> {
                // hasResult is set to null here, a value distinct from the false written in mode
                // 0.
                hasResult.value = null
                val action = RestoreBackupAction(
                    context!!,
                    uri!!,
                    sizeState!!,
                    spacingState!!,
                    marginState!!,
                    currentPage,
                    null
                )
                // launch returns at once; the restore runs later inside scope, using the size,
                // spacing and margin states and currentPage given at construction.
                scope!!.launch(block = action)
            }
        }
    }
}
