/*
 * Serves two callers through one constructor shape, with the meaning of each slot set by mode.
 * Mode 0 returns a ListStateDisposable built from the list state and five other states. Any other
 * mode reads the current result list from resultState and adds one lazy-list item per result,
 * rendered by PackItemContent, then returns Unit.
 */
package app.bible2

import app.optical.SanctuaryTokens
import app.picker.IndexedItemMapper
import app.shared.ItemContentTypeLambda

/**
 * The slots are typed Any? because each mode casts them differently; resultState, for example, is
 * a t.z_2 in mode 0 but an N.e0_2 otherwise. A slot of the wrong type for its mode makes the cast
 * throw when invoke runs.
 */
class ListEffectLambda(
    private val resultState: Any?,
    private val keyboardController: Any?,
    private val keyword: Any?,
    private val onBackClick: Any?,
    private val palette: Any?,
    private val resultHeight: N.d1_2<*>,
    private val mode: Int
) : Function1<Any, Any> {

    override fun invoke(lazyListScope: Any): Any {
        when (mode) {
            0 -> {
                // In mode 0 the slots hold the list state and the states handed to the DisposableEffect.
                return ListStateDisposable(
                    resultState as t.z_2,
                    keyboardController as N.e0_2<*>,
                    keyword as N.e0_2<*>,
                    onBackClick as N.e0_2<*>,
                    palette as N.e0_2<*>,
                    resultHeight as N.e0_2<*>
                )
            }
            else -> {
                // The list is read once per invoke, so count and all three providers see the same
                // snapshot of the results.
                val results = (resultState as N.e0_2<*>).value as List<Any?>
                val itemKey = ItemKeyLambda(2)
                val count = results.size
                val keyProvider = IndexedItemMapper(itemKey, results, 8)
                val contentType = ItemContentTypeLambda(results, 11)
                // Here keyboardController, keyword and onBackClick are cast to a click handler, a
                // String and a three-argument function. resultHeight is cast to N.j0_2, and the
                // trailing 0 is passed as given.
                val contentProvider = PackItemContent(
                    results,
                    keyboardController as y0.N0_2,
                    keyword as String,
                    onBackClick as Function3<*, *, *, *>,
                    palette as SanctuaryTokens,
                    resultHeight as N.j0_2,
                    0
                )
                (lazyListScope as t.i_2).J(
                    count,
                    keyProvider,
                    contentType,
                    V.b_2(
                        contentProvider,
                        true,
                        -632812321
                    )
                )
                // The non-zero mode returns Unit, since its work is done by adding items to the
                // scope.
                return Unit
            }
        }
    }
}
